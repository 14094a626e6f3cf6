package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableWindow2 {
	private final Project app;
	private final boolean cancelChanges;
	private String title;
	private JFrame frame;
	private final ExitListener listener;
	private Set<Task2> selection;
	private TaskTableModel model;
	private JTable table;
	private boolean modified = false;

	public TableWindow2(Project app, ExitListener listener, String title, GraphicsConfiguration graphicsConfig) {
		this.app = app;
		this.listener = listener;
		cancelChanges = !Project.isEditable(app);

		app.getSelectionModel().takeSnapshot();
		final SaveAction saveAction = new SaveAction(this);
		final CancelAction cancelAction = new CancelAction(this);

		try {
			this.title = title;

			// Initialize window.
			frame = Messages.createFrame(this.title, graphicsConfig);
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowCloseHandler(this, null));

			final Container container = frame.getContentPane();

			// Create table GUI.
			model = new TaskTableModel(app);
			selection = model.getSelectedTasks();
			table = new JTable(model);

			// Set table row height.
			int rowHeight = ThemeDefaults.getScaledSizeA();
			table.setRowHeight(rowHeight);

			table.putClientProperty(labels[6], Boolean.TRUE);

			// Create editors for group and enumerated values.
			TableColumnModel columnModel = table.getColumnModel();
			Category3[] groupValues = app.getPageList().toArray(new Category3[0]);
			JComboBox groupCombo = new JComboBox(groupValues);
			JComboBox statusCombo = new JComboBox(Status.values());
			columnModel.getColumn(table.convertColumnIndexToView(TaskTableModel.GROUP_COLUMN))
					.setCellEditor(new DefaultCellEditor(groupCombo));
			columnModel.getColumn(table.convertColumnIndexToView(TaskTableModel.STATUS_COLUMN))
					.setCellEditor(new DefaultCellEditor(statusCombo));
			container.add(new JScrollPane(table));

			// Set column widths.
			for (int i = 0, n = columnModel.getColumnCount(); i < n; i++) {
				TableColumn column = columnModel.getColumn(i);
				int modelIndex = table.convertColumnIndexToModel(i);
				if (modelIndex == TaskTableModel.NARROW_COLUMN) {
					column.setMinWidth(20);
					column.setPreferredWidth(20);
					column.setMaxWidth(20);
				}
				if (modelIndex == TaskTableModel.ICON_COLUMN) {
					int iconWidth = 0;
					try {
						iconWidth = TaskTableModel.ICON.getIconWidth();
					} catch (Exception e) {
					}
					if (iconWidth < 20)
						iconWidth = 20;
					column.setMinWidth(iconWidth);
					column.setPreferredWidth(iconWidth);
					column.setMaxWidth(iconWidth);
				}
			}

			// Add mouse listeners.

			table.addMouseListener(new TaskTableMouseHandler(this));
			table.getTableHeader().addMouseListener(new HeaderMouseHandler(this, columnModel));

			// Create menus.
			final SaveCloseAction saveCloseAction = new SaveCloseAction(this);
			final DiscardAction discardAction = new DiscardAction(this);
			final InsertRowAction insertRowAction = new InsertRowAction(this);

			JMenuBar menuBar = new JMenuBar();
			frame.setJMenuBar(menuBar);

			JMenu actionMenu = new JMenu(Messages.get(labels[9], TextStyle.Sentence));
			menuBar.add(actionMenu);
			if (Project.isEditable(app)) {
				actionMenu.add(saveCloseAction);
				actionMenu.add(discardAction);
				actionMenu.add(insertRowAction);
			}

			JMenu extraMenu = new JMenu(Messages.get(labels[0], TextStyle.Sentence));
			menuBar.add(extraMenu);
			extraMenu.add(new MenuAction(this));

			if (Project.isEditable(app)) {
				KeyStroke insertStroke = KeyStroke.getKeyStroke(labels[2]);
				table.registerKeyboardAction(insertRowAction, labels[8], insertStroke, JComponent.WHEN_FOCUSED);

				KeyStroke saveStroke = KeyStroke.getKeyStroke(labels[1]);
				table.registerKeyboardAction(saveAction, labels[4], saveStroke, JComponent.WHEN_FOCUSED);

				KeyStroke discardStroke = KeyStroke.getKeyStroke(labels[3]);
				table.registerKeyboardAction(cancelAction, labels[5], discardStroke, JComponent.WHEN_FOCUSED);
			}

			// Create tool bar.
			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(Box.createHorizontalGlue());

			if (Project.isEditable(app)) {
				toolBar.add(app.getHistory());
				toolBar.add(Box.createHorizontalStrut(10));
			}
			toolBar.add(new ToolBarAction(this));
			toolBar.add(Icons.create(labels[10]));

			if (Project.isEditable(app)) {
				toolBar.add(new EditToolBarAction(this));
			}
			container.add(toolBar, Strings.position(container, toolBar, labels[7]));

			// Layout window.
			Strings.apply(frame);
			LayoutStore.open(app, frame);
		} catch (Exception e) {
			DialogReporter.reportError(title, e);
		}
	}

	private void save() {
		app.getSelectionModel().clearSnapshot();
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		if (Project.isEditable(app)) {
			try {
				if (listener != null)
					listener.onExit(0);
			} catch (Exception e) {
				DialogReporter.reportError(title, e);
			}
		} else if (listener != null)
			listener.onExit(0);
		LayoutStore.close(app);
	}

	private void cancel() {
		app.getSelectionModel().restoreSnapshot();
		if (listener != null)
			listener.onExit(1);
		LayoutStore.close(app);
	}

	public boolean isModified() {
		return Project.isEditable(app) && modified;
	}

	private boolean isContiguous(int[] selection) {
		if (selection == null || selection.length == 0)
			return false;

		for (int i = 1; i < selection.length; ++i)
			if (selection[i] != selection[i - 1] + 1)
				return false;

		return true;
	}

	static boolean getCancelChanges(TableWindow2 window) {
		return window.cancelChanges;
	}

	static JTable getTable(TableWindow2 window) {
		return window.table;
	}

	static Set getSelection(TableWindow2 window) {
		return window.selection;
	}

	static TaskTableModel getModel(TableWindow2 window) {
		return window.model;
	}

	static Project getApp(TableWindow2 window) {
		return window.app;
	}

	static JFrame getFrame(TableWindow2 window) {
		return window.frame;
	}

	static String getTitle(TableWindow2 window) {
		return window.title;
	}

	static boolean checkContiguous(TableWindow2 window, int[] rows) {
		return window.isContiguous(rows);
	}

	static void doSave(TableWindow2 window) {
		window.save();
	}

	static void doCancel(TableWindow2 window) {
		window.cancel();
	}

	private static final String[] labels;
	// Decodes the string table.
	static {
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		String string = "";
		int length = string.length();
		char c = '\u0006';
		int pos = -1;
		int key = 108;
		boolean last = false;

		while (true) {
			if (length == 0) break;
			++pos;
			char[] chars = string.substring(pos, pos + c).toCharArray();
			int i = 0;
			do {
				int v;
				switch (i % 7) {
				case 0:
					v = 16;
					break;
				case 1:
					v = 94;
					break;
				case 2:
					v = 17;
					break;
				case 3:
					v = 23;
					break;
				case 4:
					v = 81;
					break;
				case 5:
					v = 39;
					break;
				default:
					v = 21;
				}
				chars[i] = (char) (chars[i] ^ (key ^ v));
				i++;
			} while (i < chars.length);

			decoded[count++] = new String(chars).intern();
			pos += c;
			if (pos < length) {
				c = string.charAt(pos);
				continue;
			}
			if (last)
				break;
			string = "";
			length = string.length();
			c = '\u0006';
			pos = -1;
			key = 110;
			last = true;
		}
		labels = decoded;
	}
}
