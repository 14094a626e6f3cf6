package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.Box;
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

public class MainWindow9 implements Dismissable {
	private final Project session;
	private final boolean readOnly;
	private String title;
	private JFrame frame;
	private final ExitListener listener;
	private Set<PrimaryKey> items;
	private SelectableTableModel tableModel;
	private JTable table;
	private boolean dirty;
	private ExportAction exportAction;

	public MainWindow9(final Project session, ExitListener listener, String baseTitle,
			GraphicsConfiguration configuration) {
		this.session = session;
		this.listener = listener;
		readOnly = !(Project.isEditable(session));
		session.getStore().begin();
		DeleteAction deleteAction = new DeleteAction(this);
		TableRefreshAction refreshAction = new TableRefreshAction(this);
		try {
			dirty = false;
			title = baseTitle;
			frame = Messages.createFrame(this.title, configuration);
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new MainWindowCloseListener(this, null));
			Container contentPane = this.frame.getContentPane();
			tableModel = new SelectableTableModel(session);
			items = this.tableModel.getSelected();
			table = new JTable(tableModel);
			int rowHeight = (ThemeDefaults.getScaledSizeA());
			table.setRowHeight(rowHeight);
			contentPane.add(new JScrollPane(table));
			TableColumnModel columnModel = table.getColumnModel();
			final int columnCount = columnModel.getColumnCount();
			for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
				TableColumn column = columnModel.getColumn(columnIndex);
				final int modelIndex = table.convertColumnIndexToModel(columnIndex);
				if (modelIndex == SelectableTableModel.selectColumn) {
					column.setMinWidth(20);
					column.setPreferredWidth(20);
					column.setMaxWidth(20);
				}
				if (modelIndex == SelectableTableModel.iconColumn) {
					int iconWidth = 0;
					try {
						iconWidth = (SelectableTableModel.icon).getIconWidth();
					} catch (Exception ignore) {

					}
					if (iconWidth < 20) {
						iconWidth = 20;
					}
					column.setMinWidth(iconWidth);
					column.setPreferredWidth(iconWidth);
					column.setMaxWidth(iconWidth);
				}
			}
			table.addMouseListener(new TableMouseHandler(this, null));
			table.getTableHeader().addMouseListener(new HeaderClickHandler(this, columnModel));
			final NewAction newAction = new NewAction(this);
			exportAction = new ExportAction(this);
			final ImportAction importAction = new ImportAction(this);
			JMenuBar menuBar = new JMenuBar();
			frame.setJMenuBar(menuBar);
			JMenu editMenu = new JMenu(Messages.getStyled(labels[8], TextStyle.Sentence));
			menuBar.add(editMenu);
			if (Project.isEditable(session)) {
				editMenu.add(newAction);
				editMenu.add(exportAction);
				editMenu.add(importAction);
			}
			JMenu fileMenu = new JMenu(Messages.getStyled(labels[0], TextStyle.Sentence));
			menuBar.add(fileMenu);
			fileMenu.add(new CloseAction(this));
			fileMenu.add(new QuitAction());
			if (Project.isEditable(session)) {
				{
					final KeyStroke importKey = KeyStroke.getKeyStroke(labels[1]);
					table.registerKeyboardAction(importAction, labels[7], importKey, JComponent.WHEN_FOCUSED);
				}
				{
					final KeyStroke deleteKey = KeyStroke.getKeyStroke(labels[3]);
					table.registerKeyboardAction(deleteAction, labels[5], deleteKey, JComponent.WHEN_FOCUSED);
				}
				{
					final KeyStroke refreshKey = KeyStroke.getKeyStroke(labels[6]);
					table.registerKeyboardAction(refreshAction, labels[9], refreshKey, JComponent.WHEN_FOCUSED);
				}
			}
			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);
			toolBar.add(Box.createHorizontalGlue());
			if (Project.isEditable(session)) {
				toolBar.add(session.getHistory());
				toolBar.add(Box.createHorizontalStrut(10));
			}
			toolBar.add(new CommitAction(this));
			toolBar.add(Icons.createButton(labels[2]));
			if (Project.isEditable(session)) {
				toolBar.add(new DiscardAction(this));
			}
			contentPane.add(toolBar, Strings.position(contentPane, toolBar, labels[4]));
			Strings.apply(frame);
			LayoutStore.attach(session, frame);
		} catch (Exception ex) {
			DialogReporter.reportError(title, ex);
		}
	}

	private void commitChanges() {
		(session.getStore()).commit();
		try {
			if (listener != null) {
				if (Project.isEditable(session)) {
					listener.onExit(0);
				} else {
					this.listener.onExit(1);
				}
			}
		} catch (Exception ex) {
			DialogReporter.reportError(title, ex);
		}
		(session.getStore()).end();
		LayoutStore.release(session);
	}

	private void discardChanges() {
		(session.getStore()).rollback();
		if (listener != null) {
			listener.onExit(0x1);
		}
		(session.getStore()).end();
		LayoutStore.release(session);
	}

	@Override
	public boolean isDismissed() {
		return (Project.isEditable(session)) && dirty;
	}

	@Override
	public void dismiss() {
		if (Project.isEditable(session)) {
			this.dirty = true;
		}
	}

	private boolean checkSelection(int[] selectedRows) {
		if (selectedRows == null || selectedRows.length == 0) {
			return false;
		} else {
			for (int rowIndex = 1; rowIndex < selectedRows.length; rowIndex++) {
				final int combined = selectedRows[rowIndex];
				if (combined != selectedRows[rowIndex - 1] + 1) {
					return false;
				}
			}
			return true;
		}
	}

	static boolean isReadOnlyFor(MainWindow9 mainWindow9) {
		return mainWindow9.readOnly;
	}

	static Set getItems(MainWindow9 mainWindow9) {
		return mainWindow9.items;
	}

	static SelectableTableModel getTableModelFor(MainWindow9 mainWindow9) {
		return mainWindow9.tableModel;
	}

	static Project getSessionFor(MainWindow9 mainWindow9) {
		return mainWindow9.session;
	}

	static String getTitleFor(MainWindow9 mainWindow9) {
		return mainWindow9.title;
	}

	static JFrame getFrameFor(MainWindow9 mainWindow9) {
		return mainWindow9.frame;
	}

	static JTable getTableFor(MainWindow9 mainWindow9) {
		return mainWindow9.table;
	}

	static boolean checkSelectionFor(MainWindow9 mainWindow9, int[] selectedRows) {
		return mainWindow9.checkSelection(selectedRows);
	}

	static void commitChangesFor(MainWindow9 mainWindow9) {
		mainWindow9.commitChanges();
	}

	static void discardChangesFor(MainWindow9 mainWindow9) {
		mainWindow9.discardChanges();
	}

	static ExportAction getExportAction(MainWindow9 mainWindow9) {
		return mainWindow9.exportAction;
	}

	private static final String[] labels;

	// decodes the label table from two packed blocks of length-prefixed parts
	static {
		String[] strings = new String[10];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int offset = -1;
		int key = 99;
		boolean lastBlock = false;
		while (true) {
			if (packedLength == 0) break;
			offset++;
			char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 65;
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
			partLength = '\u0005';
			offset = -1;
			key = 42;
			lastBlock = true;
		}
		labels = strings;
	}
}
