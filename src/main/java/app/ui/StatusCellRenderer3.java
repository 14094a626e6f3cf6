/*
 * Renders status cells as centered, opaque labels with alternating row backgrounds, using an
 * ObjectTableModel to find the row object, its group, scope and series. Tree items the access
 * policy denies are blanked. Items that can expand in the model's scope are evaluated against the
 * column's page and shown as the NS label, the raw value or the formatted value. Other tree items
 * and document rows show the raw value, and exceptions are logged with a blank result.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class StatusCellRenderer3 extends JLabel implements TableCellRenderer{
    /**
     * Built once when the class loads and used as the String.format pattern for evaluation results
     * other than 1.
     */
    private final static String format;
    static{
        char[] chars = "".toCharArray();
        int i = 0;
        // every character is xor-ed with the key and a mask that repeats every seven characters
        if (chars.length > 0)
        do {
            if (chars.length == 0) break;
            int mask;
            switch (i % 7) {
            case 0:
                mask = 23;
                break;
            case 1:
                mask = 94;
                break;
            case 2:
                mask = 6;
                break;
            case 3:
                mask = 75;
                break;
            case 4:
                mask = 11;
                break;
            case 5:
                mask = 88;
                break;
            default:
                mask = 39;
                break;
            }
            chars[i] = (char) (chars[i] ^ (125 ^ mask));
            i++;
        } while (i < chars.length);
        format = new String(chars).intern();
    }  
    /**
     * Supplies rows, the group, the scope, the columns and the series; the renderer only reads
     * from it.
     */
    private final ObjectTableModel model;

    public StatusCellRenderer3(ObjectTableModel model) {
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

        // row&1 alternates between the two stripe colors; a selected row replaces the stripe
        // below.
        setBackground(Messages.colors[row&1]);
        String url = DialogReporter.getSupportUrl();
        setForeground(Color.BLACK);
        if (isSelected) {setBackground(table.getSelectionBackground());}         
        // A null value skips the model lookups and leaves the cell blank.
        if (value == null) {setText(null);return this;}         
        try{
            
            final Object r = model.getRow(row);
            // The model index is needed because getColumn expects model order, not view order.
            final int colm = table.convertColumnIndexToModel(column);
            if(r instanceof TreeItem4) {
                final TreeItem4 rowItem = (TreeItem4)r;
                final Category3 mod = model.getGroup();
                final CheckedStateTracker acp = mod.getAccessPolicy();
                final Answer access = acp.getAnswer(rowItem);
                // A NO answer from the group's access policy blanks the cell.
                if (access == Answer.NO) { setText(null);if(url != null) return this;}
                final Project sc = model.getScope();
                // Only items that can expand in the model's scope are evaluated per page; other
                // tree items show the plain value.
                if(TreeItem4.canExpand(rowItem, sc))  {
                    final Page p = model.getColumn(colm);
                    final SeriesBase ser = model.getSeries(rowItem);
                    // The series layer decides the result, and 1 marks the item as NS.
                    final int p2 = ser.getLayer().evaluateAccess(rowItem, p);
                    final boolean pnull = p.hasTags();
                    final boolean ns = p2 == 1?true:false;
                    // For an NS item, a page without tags shows the NS label and a page with tags
                    // shows the raw value.
                    if( ns && !pnull)  {
                       setText(Rating.NS.getLabel()); 
                       if(url != null) return this;
                    }
                    if( ns ) {
                       setText(value.toString());
                       if(url != null) return this;
                    }
                    // Results other than 1 pass the value as the only format argument.
                    setText(String.format(format, new Object[]{value}));           
                    if(url != null) return this;
                }
                setText(value.toString());
                if(url != null) return this;                
            }            
            // Document rows show the plain value; other row types are blank.
            if (r instanceof DocumentModel) {setText(value.toString());if(url != null) return this;}         
            setText(null);         
            return this;
        }catch(Exception e){
            DebugLog.logException(e);
            setText(null);
            return this;
        }

    }
    
}
