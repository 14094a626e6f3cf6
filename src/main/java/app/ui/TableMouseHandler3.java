package app.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class TableMouseHandler3 extends MouseAdapter {
    final TreeTablePanel5 owner;

    @Override
    public void mousePressed(java.awt.event.MouseEvent e) {
        int _flag = AbstractEditorPanel.getFlags();

        pressEvent = e;

        java.awt.Point point = e.getPoint();

        row = TreeTablePanel5.getTable(owner).rowAtPoint(point);

        if (row < 0) {
            return;
        }

        int viewColumn = TreeTablePanel5.getTable(owner).columnAtPoint(point);

        column = TreeTablePanel5.getTable(owner).convertColumnIndexToModel(viewColumn);

        selectedItem = null;

        Object entry = TreeTablePanel5.getRowModelOf(owner).itemAt(row);

        if (entry instanceof Item2) {
            selectedItem = (Item2) entry;
        }

        if (column == TreeTablePanel5.getRowModelOf(owner).extendColumn) {
            extendSelection();

            if (_flag != 0) {
                return;
            }
        }

        if (column == TreeTablePanel5.getRowModelOf(owner).detailColumn) {
            openDetails(e);

            if (_flag != 0) {
                return;
            }
        }

        if (column == TreeTablePanel5.getRowModelOf(owner).valueColumn) {
            handleCellClick();

            if (_flag != 0) {
                return;
            }
        }

        if (column == TreeTablePanel5.getRowModelOf(owner).selectColumn) {
            selectItem();

            if (_flag != 0) {
                return;
            }
        }

        if (column == TreeTablePanel5.getRowModelOf(owner).doubleClickColumn) {
            handleDoubleClick();

            if (_flag != 0) {
                return;
            }
        }

        if (TreeTablePanel5.getRowModelOf(owner).getClassAt(column) != null) {
            onApplies(TreeTablePanel5.getRowModelOf(owner).getClassAt(column).getPresentation(TreeTablePanel5.getSession(owner)));

            if (_flag != 0) {
                return;
            }
        }

        if (column == TreeTablePanel5.getRowModelOf(owner).commentColumn) {
            onComment();

            if (_flag != 0) {
                return;
            }
        }

        if (TreeTablePanel5.getRowModelOf(owner).columnAt(column) != null) {
            showColumnMenu();
        }
    }

    private void extendSelection() {
        int _flag = AbstractEditorPanel.getFlags();

        if ((pressEvent.getModifiersEx() & java.awt.event.MouseEvent.SHIFT_DOWN_MASK) == java.awt.event.MouseEvent.SHIFT_DOWN_MASK) {
            if (anchorRow < 0) {
                return;
            }

            Object entryAtAnchor = TreeTablePanel5.getRowModelOf(owner).itemAt(anchorRow);

            if (entryAtAnchor == null) {
                return;
            }

            if (!(entryAtAnchor instanceof Item2)) {
                return;
            }

            Item2 item2 = (Item2) entryAtAnchor;

            boolean selected = TreeTablePanel5.getRowModelOf(owner).isSelected(item2);

            extend: {
                if (row < anchorRow) {
                    int index = row;
                    do {
                        if (index >= anchorRow) {
                            break;
                        }
                        TreeTablePanel5.getRowModelOf(owner).setSelected(index, selected);
                        index++;
                        if (_flag == 0) {
                            break extend;
                        }
                    } while (_flag != 0);
                }

                if (anchorRow < row) {
                    int index = row;
                    do {
                        if (index <= anchorRow) {
                            break;
                        }
                        TreeTablePanel5.getRowModelOf(owner).setSelected(index, selected);
                        index--;
                        if (_flag == 0) {
                            return;
                        }
                    } while (_flag != 0);
                }
            }

            if (_flag == 0) {
                TreeTablePanel5.getRowModelOf(owner).toggleItem(TreeTablePanel5.getRowModelOf(owner).itemAt(row));

                anchorRow = row;
            }
        } else {
            TreeTablePanel5.getRowModelOf(owner).toggleItem(TreeTablePanel5.getRowModelOf(owner).itemAt(row));

            anchorRow = row;
        }

        TreeTablePanel5.getRowModelOf(owner).fireTableDataChanged();
    }

    private void handleCellClick() {
        int _flag = AbstractEditorPanel.getFlags();

        if (pressEvent.getButton() == java.awt.event.MouseEvent.BUTTON1) {
            if (TreeTablePanel5.getTree(owner).handleClick(pressEvent, TreeTablePanel5.getTable(owner), row)) {
                TreeTablePanel5.getRowModelOf(owner).fireTableDataChanged();
            } else {
                return;
            }

            if (_flag != 0) {
                return;
            }
        }

        if (pressEvent.getButton() == java.awt.event.MouseEvent.BUTTON3) {
            if (selectedItem == null) {
                return;
            }

            TreeTablePanel5.getTree(owner).selectRow(TreeTablePanel5.getTable(owner), row);

            if (rowMenu == null) {
                rowMenu = new JPopupMenu();

                if (!EditionInfo.isTrialEdition()) {
                    rowMenu.add(new EditRowAction(this));
                }

                rowMenu.add(new OpenRowAction(this));

                rowMenu.add(new CustomizeRowAction(this));

                rowMenu.add(new CheckOutRowAction(this));

                rowMenu.add(new CheckInRowAction(this));

                rowMenu.add(new ExpandAllAction(TreeTablePanel5.getTree(owner), TreeTablePanel5.getTable(owner)));

                rowMenu.add(new CollapseAllAction(TreeTablePanel5.getTree(owner), TreeTablePanel5.getTable(owner)));

                rowMenu.add(submenu = new JMenu(labels[2]));

                rowMenu.add(new RowPropertiesAction(this));

                if (allowBulkActions()) {
                    rowMenu.add(new LockRowsAction(this, false));

                    rowMenu.add(new LockRowsAction(this, true));
                }

                if (FeatureFlags.isEnabled(labels[5])) {
                    rowMenu.add(new RowTagsAction(this));
                }
            }

            MenuHelper.populateMenu(submenu, selectedItem, TreeTablePanel5.getSession(owner));

            rowMenu.show(TreeTablePanel5.getTable(owner), pressEvent.getX(), pressEvent.getY());
        }
    }

    // Bulk lock actions are switched off.
    private boolean allowBulkActions() {
        return false;
    }

    private void selectItem() {
        if (selectedItem == null) {
            return;
        }

        if (TreeTablePanel5.isEditable(owner)) {
            return;
        }

        TreeTablePanel5.getRowModelOf(owner).removeItem(selectedItem);

        TreeTablePanel5.setDisposed(owner, true);
    }

    private void handleDoubleClick() {
        int _flag = AbstractEditorPanel.computeFlags();

        if (pressEvent.getButton() == java.awt.event.MouseEvent.BUTTON1) {
            if ((pressEvent.getClickCount() >= 2) && (selectedItem != null)) {
                CardSet section = selectedItem.getCardSet(TreeTablePanel5.getSession(owner));

                boolean valid = section.checkValid();

                ClickResult panel = new ClickResult(selectedItem.toString(), TreeTablePanel5.getProject(owner), section.getItems(), !valid, Messages.describeEvent(pressEvent));

                if (valid && panel.isConfirmed()) {
                    selectedItem.getCardSet(TreeTablePanel5.getSession(owner)).remove((Card) panel.getValue());

                    owner.validateState();
                }
            } else {
                return;
            }

            if (_flag == 0) {
                return;
            }
        }

        if (pressEvent.getButton() == java.awt.event.MouseEvent.BUTTON3) {
            if (emptyMenu == null) {
                emptyMenu = new JPopupMenu();

                emptyMenu.add(new ColumnOptionsAction(this));

                emptyMenu.add(TreeTablePanel5.getConfig(owner).copyItem);

                emptyMenu.add(TreeTablePanel5.getConfig(owner).pasteItem);

                if (!EditionInfo.isTrialEdition()) {
                    emptyMenu.add(new ColumnExportAction(this));

                    emptyMenu.add(new ColumnImportAction(this));
                }
            }

            emptyMenu.show(TreeTablePanel5.getTable(owner), pressEvent.getX(), pressEvent.getY());
        }
    }

    private void onApplies(final CheckedStateTracker function) {
        if (TreeTablePanel5.isEditable(owner)) {
            return;
        }

        if (SwingUtilities.isLeftMouseButton(pressEvent)) {
            TreeTablePanel5.getRowModelOf(owner).applyValue(function, selectedItem);

            return;
        }

        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem jMenuItem = new JMenuItem(Messages.translate(labels[9]));

        popupMenu.add(jMenuItem);

        jMenuItem.addActionListener(event -> {
            int _flag = AbstractEditorPanel.computeFlags();

            if (selectedItem == null) {
                TreeTablePanel5.getRowModelOf(owner).setCheckedForAll(function, Session.getPrimaryCatalog(), true);

                if (_flag == 0) {
                    return;
                }
            }

            TreeTablePanel5.getRowModelOf(owner).setChecked(function, selectedItem, true);
        });

        JMenuItem jMenuItem2 = new JMenuItem(Messages.translate(labels[7]));

        popupMenu.add(jMenuItem2);

        jMenuItem2.addActionListener(event -> {
            int _flag = AbstractEditorPanel.getFlags();

            if (selectedItem == null) {
                TreeTablePanel5.getRowModelOf(owner).resetValueForAll(function, Session.getPrimaryCatalog());

                if (_flag != 0) {
                    return;
                }
            }

            TreeTablePanel5.getRowModelOf(owner).resetValue(function, selectedItem);
        });

        JMenuItem jMenuItem3 = new JMenuItem(Messages.translate(labels[8]));

        popupMenu.add(jMenuItem3);

        jMenuItem3.addActionListener(event -> {
            TreeSelectionPanel selectionPanel = new TreeSelectionPanel(Collections.emptyList(), -1);

            ValueSelectionPanel panel = new ValueSelectionPanel(this, selectionPanel, selectionPanel);

            int _flag = AbstractEditorPanel.computeFlags();

            int result = JOptionPane.showConfirmDialog((Component) event.getSource(), panel, Messages.translate(labels[6]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            if (selectionPanel.getSelection().isEmpty()) {
                return;
            }

            SelectionTracker tracker = new SelectionTracker();

            tracker.update(selectionPanel.getSelection());

            if (selectedItem == null) {
                TreeTablePanel5.getRowModelOf(owner).applyValuesToAll(function, Session.getPrimaryCatalog(), tracker.getSelected());

                if (_flag == 0) {
                    return;
                }
            }

            TreeTablePanel5.getRowModelOf(owner).applyValues(function, selectedItem, tracker.getSelected());
        });

        if (FeatureFlags.isEnabled(labels[3])) {
            JMenuItem assign = new JMenuItem(Messages.translate(labels[11]));

            popupMenu.add(assign);

            assign.addActionListener(event -> {
                int _flag = AbstractEditorPanel.computeFlags();

                TreeSelectionPanel selectionPanel = new TreeSelectionPanel(Collections.emptyList(), -1);

                ValueSelectionPanel panel = new ValueSelectionPanel(this, selectionPanel, selectionPanel);

                if (JOptionPane.showConfirmDialog((Component) event.getSource(), panel, Messages.translate(labels[4]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }

                if (selectionPanel.getSelection().isEmpty()) {
                    return;
                }

                SelectionTracker tracker = new SelectionTracker();

                tracker.update(selectionPanel.getSelection());

                if (selectedItem == null) {
                    TreeTablePanel5.getRowModelOf(owner).setValuesForAll(function, Session.getPrimaryCatalog(), tracker.getSelected());

                    if (_flag == 0) {
                        return;
                    }
                }

                TreeTablePanel5.getRowModelOf(owner).setValues(function, selectedItem, tracker.getSelected());
            });
        }

        JMenuItem jMenuItem5 = new JMenuItem(Messages.translate(labels[1]));

        popupMenu.add(jMenuItem5);

        jMenuItem5.addActionListener(event -> {
            int _flag = AbstractEditorPanel.getFlags();

            if (selectedItem == null) {
                TreeTablePanel5.getRowModelOf(owner).setCheckedForAll(function, Session.getPrimaryCatalog(), false);

                if (_flag != 0) {
                    return;
                }
            }

            TreeTablePanel5.getRowModelOf(owner).setChecked(function, selectedItem, false);
        });

        JMenuItem jMenuItem6 = new JMenuItem(Messages.translate(labels[10]));

        popupMenu.add(jMenuItem6);

        jMenuItem6.addActionListener(event -> {
            int _flag = AbstractEditorPanel.getFlags();

            ValueColumn valueColumn = TreeTablePanel5.getRowModelOf(owner).valueColumnAt(column);

            if (selectedItem == null) {
                for (Item2 item : Session.getPrimaryCatalog().getItems()) {
                    item.setColumnValue(valueColumn, TreeTablePanel5.getSession(owner), null);

                    if (_flag == 0) {
                        return;
                    }

                    if (_flag == 0) {
                        break;
                    }
                }

                if (_flag == 0) {
                    selectedItem.setColumnValue(valueColumn, TreeTablePanel5.getSession(owner), null);
                }
            } else {
                selectedItem.setColumnValue(valueColumn, TreeTablePanel5.getSession(owner), null);
            }

            TreeTablePanel5.getRowModelOf(owner).fireTableDataChanged();
        });

        JMenuItem jMenuItem7 = new JMenuItem(Messages.translate(labels[0]));

        popupMenu.add(jMenuItem7);

        jMenuItem7.addActionListener(event -> {
            int _flag = AbstractEditorPanel.computeFlags();

            ValueColumn valueColumn = TreeTablePanel5.getRowModelOf(owner).valueColumnAt(column);

            if (selectedItem == null) {
                for (Item2 item : Session.getPrimaryCatalog().getItems()) {
                    item.resetColumnValue(valueColumn, TreeTablePanel5.getSession(owner));

                    if (_flag != 0) {
                        return;
                    }

                    if (_flag != 0) {
                        break;
                    }
                }

                if (_flag != 0) {
                    selectedItem.resetColumnValue(valueColumn, TreeTablePanel5.getSession(owner));
                }
            } else {
                selectedItem.resetColumnValue(valueColumn, TreeTablePanel5.getSession(owner));
            }

            TreeTablePanel5.getRowModelOf(owner).fireTableDataChanged();
        });

        popupMenu.show(TreeTablePanel5.getTable(owner), pressEvent.getX(), pressEvent.getY());
    }

    private void onComment() {
        if (selectedItem == null) {
            return;
        }

        TreeTablePanel5.getProject(owner).getDialogs().showCommentDialog(TreeTablePanel5.getProject(owner), selectedItem, CommentKind.ITEM, TreeTablePanel5.getSession(owner), null, !TreeTablePanel5.isEditable(owner), confirmed -> {
            if (confirmed) {
                TreeTablePanel5.getRowModelOf(owner).refresh();
            }
        }, owner.getGraphicsConfiguration());
    }

    private void openDetails(java.awt.event.MouseEvent event) {
        try {
            if (selectedItem == null) {
                return;
            }

            ItemRating itemRating = TreeTablePanel5.getNodeFilterOf(owner).createStyle((TreeItem4) selectedItem);

            if (itemRating == null) {
                return;
            }

            String String = itemRating.describeItem(selectedItem, TreeTablePanel5.getProject(owner));

            (new ConnectionDialog(selectedItem.getName(), new javax.swing.JLabel(String), Messages.describeEvent(event))).show();
        } catch (Exception exception) {
            DebugLog.logException(exception);
        }
    }

    private void showColumnMenu() {
        int _flag = AbstractEditorPanel.getFlags();

        if (TreeTablePanel5.isEditable(owner)) {
            return;
        }

        if (pressEvent.getButton() != java.awt.event.MouseEvent.BUTTON3) {
            return;
        }

        if (cellMenu == null) {
            cellMenu = new JPopupMenu();

            cellMenu.add(new ClearRatingAction(this, ""));

            cellMenu.add(new JSeparator());

            cellMenu.add(new RatingAction(this, Rating.L0));

            cellMenu.add(new RatingAction(this, Rating.L1));

            cellMenu.add(new RatingAction(this, Rating.L2));

            cellMenu.add(new RatingAction(this, Rating.L3));

            cellMenu.add(new RatingAction(this, Rating.L4));

            cellMenu.add(new RatingAction(this, Rating.L5));

            cellMenu.add(new RatingAction(this, Rating.NA));

            if (TreeTablePanel5.getProject(owner).getProjectSettings().getMode() == 1) {
                cellMenu.add(toggleItem = new ExpandToggleAction(this));
            }

            cellMenu.add(TreeTablePanel5.getConfig(owner).copyItem);

            cellMenu.add(TreeTablePanel5.getConfig(owner).pasteItem);

            if (!EditionInfo.isTrialEdition()) {
                cellMenu.add(new ColumnExportAction(this));

                cellMenu.add(new ColumnImportAction(this));
            }
        }

        if (TreeTablePanel5.getRowModelOf(owner).columnAt(column).isExcluded()) {
            JPopupMenu jPopupMenu = new JPopupMenu();

            jPopupMenu.add(TreeTablePanel5.getConfig(owner).copyItem);

            if (!EditionInfo.isTrialEdition()) {
                jPopupMenu.add(new ColumnExportAction(this));
            }

            jPopupMenu.show(TreeTablePanel5.getTable(owner), pressEvent.getX(), pressEvent.getY());

            if (_flag != 0) {
                return;
            }
        }

        if (toggleItem != null) {
            toggleItem.setEnabled(false);

            if (TreeItem4.canExpandAt(selectedItem, TreeTablePanel5.getNodeFilterOf(owner).getLayer())) {
                toggleItem.setEnabled(true);
            }
        }

        cellMenu.show(TreeTablePanel5.getTable(owner), pressEvent.getX(), pressEvent.getY());
    }

    private TableMouseHandler3(TreeTablePanel5 treeTablePanel5) {
        this.owner = treeTablePanel5;
    }

    TableMouseHandler3(TreeTablePanel5 treeTablePanel5, ConstructorMarker tag) {
        this(treeTablePanel5);
    }

    private MouseEvent pressEvent;

    private int row;

    private int column;

    private int anchorRow = -1;

    private JPopupMenu rowMenu;

    private JPopupMenu emptyMenu;

    private JPopupMenu cellMenu;

    private Item2 selectedItem;

    private ExpandToggleAction toggleItem;

    private JMenu submenu;

    private static final String[] labels;

    // Decodes the menu labels.
    static {
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0004';
        int offset = -1;
        outer: while (true) {
            if (dataLength == 0) { labels = decoded; break; }
            int key = 72;
            offset++;
            String segment = data.substring(offset, offset + segmentLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = segment.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int checkNext;
                if (charCount <= 1) {
                    checkNext = 0;
                } else {
                    checkNext = 1;
                }
                while (true) {
                    if (checkNext != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    segmentLength = '\t';
                                    offset = -1;
                                    break;
                            }
                            key = 113;
                            offset++;
                            segment = data.substring(offset, offset + segmentLength);
                            mode = 0;
                            break;
                        }
                        checkNext = 0;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 73;
                                break;
                            case 1:
                                mask = 27;
                                break;
                            case 2:
                                mask = 100;
                                break;
                            case 3:
                                mask = 18;
                                break;
                            case 4:
                                mask = 73;
                                break;
                            case 5:
                                mask = 69;
                                break;
                            default:
                                mask = 37;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkNext = 1;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }

    static Item2 getSelectedItem(TableMouseHandler3 handler) {
        return handler.selectedItem;
    }

    static int getColumn(TableMouseHandler3 handler) {
        return handler.column;
    }

    static int getRow(TableMouseHandler3 handler) {
        return handler.row;
    }

    static MouseEvent getPressEvent(TableMouseHandler3 handler) {
        return handler.pressEvent;
    }
}
