package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel7 extends AbstractTableModel {

	private final String[] columnNames;
	private Map<Category3, PolicyEvaluator> renderers;
	private final List<Category3> columns;
	private JTree tree;
	private UndoHistory state;
	private final Project project;
	
	private static final String[] strings;

    // decodes the packed message keys into strings
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        outer: while (true) {
            if (packedLength == 0) { strings = decoded; break; }
            int key = 41;
            position++;
            if (packedLength == 0) { strings = decoded; break; }
            String part = packed.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 17;
                            break;
                        case 1:
                            mask = 95;
                            break;
                        case 2:
                            mask = 85;
                            break;
                        case 3:
                            mask = 29;
                            break;
                        case 4:
                            mask = 121;
                            break;
                        case 5:
                            mask = 34;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 9;
                position++;
                part = packed.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    TreeTableModel7(JTree tree, Map<Category3, PolicyEvaluator> renderers, Project project) {
        this.tree = tree;
        int flags = AbstractEditorPanel.computeFlags();
        this.renderers = renderers;
        this.columns = project.getPageList();
        this.state = project.getPrinter().getUndoHistory();
        this.project = project;
        // create our column names
        this.columnNames = new String[FIXED_COLUMNS + columns.size()];
        this.columnNames[0] = Messages.get(strings[0]);
        this.columnNames[1] = Messages.get(strings[4]);
        this.columnNames[2] = Messages.get(strings[2]);
        this.columnNames[3] = Messages.get(strings[3]);
        for (int index = FIXED_COLUMNS ; index < this.columnNames.length; index++) {
            this.columnNames[index] = getColumn(index).getName();
            if ( flags != 0 ) {
            	break;
            }
        }
    }

    @Override
    public int getColumnCount() {
        return FIXED_COLUMNS + columns.size();
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return JTree.class;
            case 3:
                return String.class;
            default:
                return Answer.class;
        }
    }

    @Override
    public String getColumnName(int column) {
        if (column < FIXED_COLUMNS) {
            return columnNames[column];
        } else {
            return getColumn(column).getName();
        }
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // now get the value for this column and this object
        Object object = getRowItem(rowIndex);
        if(!(object instanceof Item2)) {
            return defaultValue(columnIndex);
        }
        try {
            return cellValue((Item2) object, columnIndex);
        } catch (Exception ex) {
            ErrorLog.logErrorDetails(ex, strings[1], null, object);
        }
        return defaultValue(columnIndex);
    }
    
    private Object cellValue(Item2 item, int column) {
        switch (column) {
            case 0:
                return item.getState().code;
            case 1:
                return item.getTitle(); 
            case 2:
                return tree;
            case 3:
                return describeItem(item); 
            default:
                PolicyEvaluator renderer = renderers.get(getColumn(column));
                Page page = project.getEventBus().getCurrentPage();
                return CellValue.create(getColumn(column), page, item, renderer.computeResult(item, page));
        }
    }
    
    private String describeItem(Item2 item) {
    	int flags = AbstractEditorPanel.computeFlags();
    	String result = "";
        for (PolicyEvaluator  evaluator : renderers.values()) {
            result = evaluator.describe(item);
            if(flags != 0) {
            	break;
            }
            if (!result.isEmpty()) {
                return result;
            }
            if ( flags != 0 ) {
            	break;
            }
        }
        return result;
    }
    
    private Object defaultValue(int column) {
        switch (column) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return tree;
            case 3:
                return "";
            default:
                return Rating.ANY;
        }
    }

    public Category3 getColumn(int column) {
        try {
            return columns.get(column - FIXED_COLUMNS);
        } catch (Exception ex) {
            return null;
        }
    }

    public Object getRowItem(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        }
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Category3 column = getColumn(columnIndex);
        if(column == null) {
            return;
        }

        fireTableDataChanged();
    }

    public void refresh() {
        state.undo();
        fireTableDataChanged();
    }

    public void reset() {
        state.redo();
        fireTableDataChanged();
    }

    private void writeTable(PrintWriter output) {
        try {
            CsvWriter csv = new CsvWriter(output, project);
            int columnCount = getColumnCount();
            int flag = AbstractEditorPanel.getFlags();
            for (int column = 0; column < columnCount; column++) {
                csv.writeString(getColumnName(column));
            	if ( flag == 0 ) {
            		break;
        		}
            }
            csv.endRecord();
            int rowCount = tree.getRowCount();
            for (int row = 0; row < rowCount; row++) {
                try {
                    Object rowItem = getRowItem(row);
                    Item2 item = (Item2) rowItem;
                    for (int column = 0; column < columnCount; column++) {
                        if (column == 2) {
                            TreePath path = tree.getPathForRow(row);
                            int pathCount = path.getPathCount();
                            csv.writeRepeated(pathCount - 1, rowItem.toString());
                        } else if (column == 3) {                         
                                csv.writeObject(cellValue(item, column));                        
                        } else {
                            Object v = cellValue(item, column); 
                            try {
                                Answer answer = (Answer) v;
                                if (answer == Answer.YES) {
                                    csv.writeString("");
                                } else {
                                    csv.writeString(answer.getLabel());
                                }
                            } catch (Exception ne) {
                                csv.writeObject(v);                               
                            }
                        }                        
                    	if ( flag == 0 ) {
	                		break;
	                	}
                    }
                    csv.endRecord();
                } catch (Exception ex) {
                    // make sure that we continue exporting even if we encounter errors in certain object values
                }
                if ( flag == 0 ) {
                    break;
                }
            }
        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    public void export(PrintWriter out, boolean writeCsv) {
        if (writeCsv) {
            writeTable(out);
        }
    }

    public void load(Reader reader) {
    }
  
    
    public PolicyEvaluator getRenderer(int column) {
        Category3 column2 = getColumn(column);
        return renderers.get(column2);
    }    

    void resetRenderers() {
    	int flags = AbstractEditorPanel.computeFlags();
        for (PolicyEvaluator p : renderers.values()) {
            p.begin();
            if ( flags != 0 ) {
            	return;
            }
        }
        fireTableDataChanged();
    }
    
    private static final int FIXED_COLUMNS = 4;
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
     }
    
}
