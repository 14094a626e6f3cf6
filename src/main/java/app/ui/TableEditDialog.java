package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/** A dialog for editing the table of a document index's tracker. */

public class TableEditDialog implements CommandOwner {
	private final boolean readOnly;
	private final String title;
	private final JDialog dialog;
	private final ExitListener callback;
	private final JTable table;
	private final DialogTableModel tableModel;
	private final Resolver helper;
	private boolean modified = false;
	private static final String[] strings;

	static {
		// decodes the packed string constants
		final String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0004';
		int pos = -1;
		int key = 106;
		boolean lastBlock = false;
		while (true) {
			if (packedLength == 0) break;
			pos++;
			if (packedLength == 0) break;
			final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 121;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 69;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
			} else if (lastBlock) {
				break;
			} else {
				packed = "";
				packedLength = packed.length();
				partLength = '\n';
				pos = -1;
				key = 107;
				lastBlock = true;
			}
		}
		strings = decoded;
	}

	public Link getSelectedItem() {
		return tableModel.getSelected();
	}

	public void setSelectedItem(final Link item) {
		tableModel.setSelected(item);
	}

	/** Creates and shows a dialog displaying the table data of the index's tracker. */
	public TableEditDialog(final Project context, final Window parent,
			final ExitListener callback, final String option) {
		this.callback = callback;
		this.readOnly = !Project.isWritable(context);
		final NodeTree index = context.getDocumentIndex();
		this.helper = index.getTracker();
		helper.prepare();
		this.title = DialogReporter.combineMessages(option, Messages.getText(strings[1])); 
		this.dialog = new JDialog(parent, this.title);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new MainFrameCloseListener(this, null));
		final Container contentPane = dialog.getContentPane();
		this.tableModel = new DialogTableModel(index, helper);
		this.table = new JTable(tableModel);
		final int rowHeightA = ThemeDefaults.getScaledSizeA();
		table.setRowHeight(rowHeightA);
		table.setGridColor(Color.LIGHT_GRAY);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(String.class, new IntRenderer(2));
		Component scrollPane = new JScrollPane(table);
		contentPane.add(scrollPane, Strings.position(contentPane, scrollPane, strings[3]));
		// --- create toolbar
		JToolBar buttonBar = new JToolBar();		
		buttonBar.setFloatable(false);
		final Action insertAction = new InsertAction(this);
		final Action removeAction = new RemoveAction(this);
		final Action closeAction = new CloseAction(this);
		buttonBar.add(new AddAction());
		buttonBar.add(insertAction);
		buttonBar.add(removeAction);
		buttonBar.add(closeAction);
		contentPane.add(buttonBar, Strings.position(contentPane, buttonBar, strings[4]));
		JToolBar bottomBar = new JToolBar();
		bottomBar.setFloatable(false);
		bottomBar.add(Box.createHorizontalGlue());
		bottomBar.add(new OkAction(this));	
		bottomBar.add(Icons.createToolButton());
		if (!readOnly) {
			bottomBar.add(new HelpAction());
		}
		contentPane.add(bottomBar, Strings.position(contentPane, bottomBar, strings[6]));
		if (!readOnly) {
			// --- short cuts
			String shortcut;		
			KeyStroke keyN = KeyStroke.getKeyStroke(strings[7]);
			shortcut = strings[9];
			table.registerKeyboardAction(closeAction, shortcut, keyN, 
					JComponent.WHEN_FOCUSED);
			KeyStroke keyI = KeyStroke.getKeyStroke(strings[2]);
			shortcut = strings[5];
			table.registerKeyboardAction(insertAction, shortcut, keyI, 
					JComponent.WHEN_FOCUSED);
			KeyStroke keyD = KeyStroke.getKeyStroke(strings[8]);
			shortcut = strings[0];
			table.registerKeyboardAction(removeAction, shortcut, keyD, 
					JComponent.WHEN_FOCUSED);			
		}
		dialog.setSize(Strings.sizeFor(dialog, 50));
		Strings.centerWindow(dialog);
		dialog.setVisible(true);
	} // end Constructor(Project,...)

	/**
	 * Determines if the dialog is editable and has been modified.
	 * @return <code>true</code> if the dialog has been modified, 
	 *     <code>false</code> otherwise.
	 */
	public boolean isEditable() {
		return (!readOnly && modified);
	}	


	// ------------------------------------------------------ event support ---
	
    private void onConfirm() {
        dialog.dispose();
        callback.onExit(0);
    }
    
	private void onCancel() {
		helper.revert();
        dialog.dispose();
        callback.onExit(1);
	}

	
	@Override
	public void perform(Action action) {
		if (action instanceof OkAction) {
			onConfirm();
		} else if (action instanceof CloseAction) {
			onCancel();
		} else if (readOnly) {
			return;
		} else if (action instanceof InsertAction) {
			tableModel.insertAt(Math.max(table.getSelectedRow(), 0));
			modified = true;
		} else if (action instanceof RemoveAction) {
			int row = table.getSelectedRow();
			if (row >= 0) {
				tableModel.removeAt(row);
				modified = true;
			}
		}
	}

	static JDialog getDialog(TableEditDialog owner) {
		return owner.dialog;
	}

	static String getTitle(TableEditDialog owner) {
		return owner.title;
	}

	static void invokeConfirm(TableEditDialog owner) {
		owner.onConfirm();
	}

	static void invokeCancel(TableEditDialog owner) {
		owner.onCancel();
	}

} // end TableEditDialog
