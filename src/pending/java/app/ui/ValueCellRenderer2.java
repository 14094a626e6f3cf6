package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ValueCellRenderer2 extends JLabel implements TableCellRenderer{
    private final static String[] formats;  
    static{  
        String[] strs = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0004';
        int pos = -1;
        // segments lie back to back; after the first, each one is preceded by its length
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 98;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (23 ^ mask));
                i++;
            } while (i < chars.length);
            strs[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        formats = strs;
    }
    private final ColumnModelView model;

    public ValueCellRenderer2(ColumnModelView model) {
        super();
        this.model = model;
        setOpaque(true); //MUST do this for background to show up.
        setHorizontalAlignment(JLabel.CENTER);
    }
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row, int column) {

        String url = DialogReporter.getSupportUrl();
        setBackground(Messages.colors[row & 1]);
        setForeground(Color.BLACK);
        
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        if (value == null) {
            setText(null);
            return this;
        }
        
        final Object rowObject = model.getItem(row);
        final int col = table.convertColumnIndexToModel(column);
        if( col == model.keyColumn){
            setText(value.toString());
            return this;
        }
        final Category3 sg = model.getGroup(col);
        if( sg == null){
            setText(value.toString());
            return this;
        }
        if (rowObject instanceof TreeItem4){
            final TreeItem4 item = (TreeItem4)rowObject;
            final MethodAnalysis ma = model.getAnalysis(sg);
            ma.getInfo().getDetails();
            final Page pg = model.getPage();
            final Answer ans = sg.getAccessPolicy().getAnswer(item);
            if( ans == Answer.NO){
                setText(ans.getText());
                if( url != null) return this;
            }
            if( TreeItem4.canExpandAt(item, ma.getGroup()) ) {
                boolean ns = ma.getGroup().evaluateAccess(item, pg) == 1?true:false;
                if(ns) {
                    setText("");
                    if( url == null) setText(String.format(formats[1], new Object[]{value}));
                } else {
                    setText(String.format(formats[1], new Object[]{value}));
                }
                if( url == null) setText(value.toString());
            } else {
                setText(value.toString());
            }
            if( url != null) return this;
            
        }
        if( rowObject instanceof DocumentModel){
            setText(value.toString());
            if( url != null) return this;
        }
        setText(null);
        
        return this;
    }

    @Override
    public void invalidate() {}

    @Override
    public void validate() {}

    @Override
    public void revalidate() {}

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {}

    @Override
    public void repaint(Rectangle r) {}

    @Override
    public void repaint() {}

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(formats[0]) ) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

}
