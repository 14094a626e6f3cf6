package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class PropertyTableModel extends AbstractTableModel {
    private final String[] columnNames;
    private final CategoryRegistry2 categories;
    private final int propertyCount;
    private final boolean readOnly;
    private final JTree tree;

    private static final String[] lookupStrings;

    static {
        // Decodes the lookup strings
        String[] strsDecrypted = new String[4];
        java.util.Arrays.fill(strsDecrypted, "");
        int i = 0;
        String encoded = "";
        int encodedLength = "".length();
        char c = '\t';
        int key = 97;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            if (encodedLength == 0) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + c).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            strsDecrypted[i++] = new String(chars).intern();
            pos += c;
            if (pos < encodedLength) {
                c = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            c = '\u0005';
            key = 72;
            pos = -1;
            secondBlock = true;
        }
        lookupStrings = strsDecrypted;
    }

    PropertyTableModel(JTree tree, Project context) {
        this.columnNames = new String[]{Messages.localize(lookupStrings[2]), Messages.localize(lookupStrings[0]),};
        this.tree = tree;
        this.readOnly = !Project.isReadOnly(context);
        this.categories = context.getEventBus();
        this.propertyCount = categories.getCategories().size();
    }

    public int getColumnCount() {
        return 2 + propertyCount;
    }

    public Class getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return JTree.class;
        }

        return Scale.class;
    }

    public String getColumnName(int columnIndex) {
        if (columnIndex <= 1) {
            return columnNames[columnIndex];
        } else {
            return propertyAt(columnIndex).getName();
        }
    }

    public int getRowCount() {
        return tree.getRowCount();
    }

    public Object getValueAt(int row, int col) {
        Object value = objectAtRow(row);
        try {
            if (value instanceof ChainNode) {
                return valueForProperty((ChainNode) value, col);
            }
        } catch (Exception e) {
            ErrorLog.logErrorDetails(e, lookupStrings[3], null, value);
        }
        return valueForTreeColumn(col);
    }

    private Object valueForProperty(ChainNode linkNode, int col) {
        if (col == 0) {
            return tree;
        } else if (col == 1) {
            return Scale.of(linkNode.getLevelScore(-1));
        } else {
            if (linkNode.getLink() == null) {
                return Rating.ANY;
            } else {
                return Scale.of(linkNode.computeScore(-1, propertyAt(col)));
            }
        }
    }

    private Object valueForTreeColumn(int col) {
        if (col == 0) {
            return tree;
        }

        return null;
    }

    public Page propertyAt(int col) {
        if (col == 1) {
            return Page.EMPTY;
        }
        if ((col - 1 - 1) < 0) {
            return null;
        }
        return (categories.getCategory(col - 1 - 1));
    }

    public Object objectAtRow(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        } else {
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) path.getLastPathComponent();
            Object result = node.getUserObject();
            if (result instanceof LabeledValue) {
                result = ((LabeledValue) result).getValue();
            }
            return result;
        }
    }

    public boolean isCellEditable(int row, int column) {
        if (readOnly) {
            return false;
        }

        if (column != 1) {
            return false;
        }

        Object value = objectAtRow(row);

        return (value instanceof ChainNode);
    }

    public void setValueAt(Object value, int row, int column) {
        if (readOnly) {
            return;
        }

        if (column != 1) {
            return;
        }
        try {
            ChainNode node = (ChainNode) objectAtRow(row);
            if (!node.getOwner().canEdit()) {
                return;
            }
            Slot edge = node.getEdge();
            if (value instanceof String) {
                edge.setValue(Scale.parse((String) value));
                return;
            }
            if (value instanceof LevelName) {
                edge.setValue((LevelName) value);
            }
        } catch (Exception e) {
            DialogReporter.reportErrorOn(tree,
                    Messages.localize(lookupStrings[1]),
                    e);
        }
    }
}
