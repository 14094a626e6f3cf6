package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

class EditDialog3 implements ExitListener {
	private final ExitListener listener;
	private final PrimaryKey model;
	private final boolean readOnly;
	private final String title;
	private final JFrame frame;
	private final Project session;
	private final JTextField nameField;
	private final JTextField summaryField;
	private final JComboBox<LayerName> typeBox;
	private final JTextArea notesArea;
	private final JTextField sourceField;
	private final JTextField targetField;
	private final PageScaleTableModel tableModel;
	private final JTable table;

	EditDialog3(ExitListener listener, final PrimaryKey model, String baseTitle, GraphicsConfiguration configuration) {
		this.listener = listener;
		this.model = model;
		session = model.getContext();
		readOnly = !Project.isEditable(session);
		title = DialogReporter.combineMessages(baseTitle, Messages.get(labels[6]));
		frame = Messages.createFrame(title, configuration);
		frame.addWindowListener(new PreviewWindowCloseListener(this, null));
		Container contentPane = frame.getContentPane();
		nameField = new JTextField(10);
		summaryField = new JTextField(40);
		summaryField.setEditable(false);
		summaryField.setBackground(Color.WHITE);
		summaryField.addMouseListener(new SummaryFieldClickHandler(this, null));
		typeBox = new JComboBox<LayerName>();
		for (LayerName sort : CatalogRegistry.getEntries()) {
			typeBox.addItem(sort);
		}
		notesArea = new JTextArea(5, 40);
		notesArea.setWrapStyleWord(true);
		notesArea.setLineWrap(true);
		sourceField = new JTextField(40);
		sourceField.setEditable(false);
		sourceField.setBackground(Color.WHITE);
		sourceField.addMouseListener(new SourceFieldClickHandler(this, null));
		targetField = new JTextField(40);
		targetField.setEditable(false);
		targetField.setBackground(Color.WHITE);
		targetField.addMouseListener(new TargetFieldClickHandler(this, null));
		JButton actionButton = Messages.createButton(new ImpactsAction(this));
		String[] labelsCopy = labels;
		JRadioButton firstRadio = new JRadioButton(Messages.get(labelsCopy[16]));
		JRadioButton secondRadio = new JRadioButton(Messages.get(labelsCopy[12]));
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(firstRadio);
		radioGroup.add(secondRadio);
		firstRadio.setSelected(model.isFirstMode());
		secondRadio.setSelected(!model.isFirstMode());
		firstRadio.addActionListener(new ModeSelectAction(this, true));
		secondRadio.addActionListener(new ModeSelectAction(this, false));
		nameField.setText(model.getName());
		summaryField.setText(model.getSummary());
		typeBox.setSelectedItem(model.getLayer());
		notesArea.setText(model.getNotes());
		sourceField.setText(model.getSource());
		targetField.setText(model.getTarget());
		JPanel formPanel = new JPanel(new Host());
		String[] fieldLabels = labels;
		formPanel.add("", new JLabel(Messages.get(fieldLabels[10])));
		formPanel.add(fieldLabels[18], nameField);
		formPanel.add(fieldLabels[7], new JLabel(Messages.get(fieldLabels[0])));
		formPanel.add(fieldLabels[3], summaryField);
		formPanel.add(fieldLabels[13], new JLabel(Messages.get(fieldLabels[5])));
		formPanel.add(fieldLabels[3], typeBox);
		formPanel.add(fieldLabels[13], new JLabel(Messages.get(fieldLabels[17])));
		formPanel.add(fieldLabels[3], notesArea);
		formPanel.add(fieldLabels[13], new JLabel(Messages.get(fieldLabels[8])));
		formPanel.add(fieldLabels[3], sourceField);
		formPanel.add(fieldLabels[13], new JLabel(Messages.get(fieldLabels[14])));
		formPanel.add(fieldLabels[3], targetField);
		formPanel.add(actionButton);
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(firstRadio);
		buttonBox.add(Box.createHorizontalStrut(5));
		buttonBox.add(secondRadio);
		formPanel.add(fieldLabels[13], new JLabel(Messages.get(fieldLabels[9])));
		formPanel.add(fieldLabels[3], buttonBox);
		tableModel = new PageScaleTableModel(model);
		table = new JTable(tableModel);
		int rowHeight = (ThemeDefaults.getScaledSizeA());
		table.setRowHeight(rowHeight);
		JComponent tablePanel = new JPanel(new FixedGridLayout(0));
		tablePanel.add(table.getTableHeader());
		tablePanel.add(table);
		formPanel.add("", javax.swing.Box.createHorizontalGlue());
		formPanel.add(fieldLabels[3], tablePanel);
		typeBox.addActionListener((java.awt.event.ActionEvent e) -> {
            model.setLayer((LayerName) typeBox.getSelectedItem());
            model.refresh();
            tableModel.fireTableDataChanged();
        });
		table.addMouseListener(new TableClickHandler(this, model));
		contentPane.add(new JScrollPane(formPanel), Strings.position(contentPane, fieldLabels[2]));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new OkAction(this));
		toolBar.add(Icons.createButton(fieldLabels[1]));
		if (Project.isEditable(session)) {
			toolBar.add(new ClearAction(this));
		}
		contentPane.add(toolBar, Strings.position(contentPane, toolBar, labels[11]));
		LayoutStore.attach(session, frame);
	}

	private void chooseValue() {
		int level = (session.getDocumentState()).getLevel();
		if (level == 2) {
			Scale current = model.getScale();
			JTextField field = new JTextField(30);
			field.setText(current.format(level));
			int result = JOptionPane.showConfirmDialog(frame, field, Scale.getShortName(level),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			Scale parsed = Scale.parse(field.getText());
			model.setScale(parsed);
			model.refresh();
			tableModel.fireTableDataChanged();
			return;
		}
		JComboBox levelBox = new JComboBox();
		levelBox.addItem(Scale.DEFAULT);
		levelBox.addItem(Scale.ZERO);
		LevelName[] levels = Scale.levelsFor(level);
		int count = levels.length;
		int index = 0;
		while (index < count) {
			levelBox.addItem(levels[index]);
			index++;
		}
		int result = JOptionPane.showConfirmDialog(frame, levelBox, Scale.getShortName(level),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		Object selected = levelBox.getSelectedItem();
		if (selected instanceof Scale) {
			model.setScale((Scale) selected);
		}
		model.refresh();
		tableModel.fireTableDataChanged();
	}

	private void editImpacts() {
		final Effect effect = model.getEffect();
		final OptionDialog dialog = new OptionDialog(frame, model.getDescription(), model.getLayer(), effect);
		dialog.show((result) -> {
            if (result == 0) {
                model.setEffect(dialog.getModel());
                model.refresh();
                tableModel.fireTableDataChanged();
            }
        });
	}

	private boolean isSaveBlocked() {
		return false;
	}

	private void save() {
		if (table.isEditing())
			(table.getCellEditor()).stopCellEditing();
		String newName = nameField.getText();
		if (newName.length() == 0) {
			DialogReporter.showWarningFor(title, session, Messages.get(labels[4]));
			return;
		} else if (!newName.equals(model.getName()) && (model.getContext()).getStore().find(newName) != null) {
			DialogReporter.showWarningFor(title, session, Messages.format(labels[15], newName));
			return;
		}
		model.setName(newName);
		model.setLayer((LayerName) typeBox.getSelectedItem());
		model.setNotes(notesArea.getText());
		this.listener.onExit(0);
		LayoutStore.release(model.getContext());
	}

	private void cancel() {
		this.listener.onExit(1);
		LayoutStore.release(model.getContext());
	}

	@Override
	public void onExit(int code) {
		model.refresh();
		tableModel.fireTableDataChanged();
	}

	static PageScaleTableModel getTableModel(EditDialog3 editDialog3) {
		return editDialog3.tableModel;
	}

	static boolean isReadOnly(EditDialog3 editDialog3) {
		return editDialog3.readOnly;
	}

	static void editImpactsFor(EditDialog3 editDialog3) {
		editDialog3.editImpacts();
	}

	static void chooseValueFor(EditDialog3 editDialog3) {
		editDialog3.chooseValue();
	}

	static PrimaryKey getModel(EditDialog3 editDialog3) {
		return editDialog3.model;
	}

	static JTextField getSummaryField(EditDialog3 editDialog3) {
		return editDialog3.summaryField;
	}

	static JTextField getSourceField(EditDialog3 editDialog3) {
		return editDialog3.sourceField;
	}

	static Project getSession(EditDialog3 editDialog3) {
		return editDialog3.session;
	}

	static JTextField getTargetField(EditDialog3 editDialog3) {
		return editDialog3.targetField;
	}

	static JFrame getFrame(EditDialog3 editDialog3) {
		return editDialog3.frame;
	}

	static void saveFor(EditDialog3 editDialog3) {
		editDialog3.save();
	}

	static boolean isSaveBlockedFor(EditDialog3 editDialog3) {
		return editDialog3.isSaveBlocked();
	}

	static String getTitle(EditDialog3 editDialog3) {
		return editDialog3.title;
	}

	static void cancelFor(EditDialog3 editDialog3) {
		editDialog3.cancel();
	}

	static JTextField getNameField(EditDialog3 editDialog3) {
		return editDialog3.nameField;
	}

	static String getPrompt(EditDialog3 editDialog3) {
		return editDialog3.title;
	}

	private static final String[] labels;

	// decodes the label table from two packed blocks of length-prefixed parts
	static {
		String[] strings = new String[19];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0005';
		int offset = -1;
		int key = 93;
		boolean lastBlock = false;
		while (true) {
			if (packedLength == 0) break;
			offset++;
			if (packedLength == 0) break;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 103;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u000b';
			offset = -1;
			key = 100;
			lastBlock = true;
		}
		labels = strings;
	}
}
