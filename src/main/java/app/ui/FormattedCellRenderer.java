/*
 * Renders each table cell as a centered, opaque label with alternating row backgrounds and picks
 * the text from the row item's access answer and a node evaluation against the column's page.
 * getTableCellRendererComponent reads the row's series, the model column's page and the row item
 * from the shared TableModelView. It then shows blank text, a rating label, the raw value or the
 * value passed through the static format string. Any exception while rendering is logged and
 * leaves the cell blank.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FormattedCellRenderer extends JLabel implements TableCellRenderer{
    /**
     * Built once when the class loads and used as the String.format pattern when the evaluation is
     * neither 0 nor 1.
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
            // i % 7 picks one of seven masks, so character 7 reuses the mask of character 0.
            switch (i % 7) {
            case 0:
                mask = 38;
                break;
            case 1:
                mask = 20;
                break;
            case 2:
                mask = 44;
                break;
            case 3:
                mask = 76;
                break;
            case 4:
                mask = 119;
                break;
            case 5:
                mask = 118;
                break;
            default:
                mask = 13;
                break;
            }
            chars[i] = (char) (chars[i] ^ (118 ^ mask));
            i++;
        } while (i < chars.length);
        format = new String(chars).intern();
    }  
    /**
     * Supplies the series, page and row item for each cell; the renderer only reads from it.
     */
    private final TableModelView model;

    public FormattedCellRenderer(TableModelView model) {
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
        String url =DialogReporter.getSupportUrl();
                // row&1 is 0 for even rows and 1 for odd rows, so rows alternate between two
                // colors; row 5 gives index 1.
                setBackground(Messages.colors[row&1]);
        setForeground(Color.BLACK);
        // Runs after the stripe color so the selection background wins.
        if (isSelected) {setBackground(table.getSelectionBackground());}         
        // A null value leaves the cell blank without touching the model.
        if (value == null) {setText(null);return this;}         
        try{
            final TableModelView mod = model;
            final PlotSeries ser = mod.getSeriesAt(row);
            final Category3 sp = ser.getSecurityGroup();
            // Converts the view index to the model index so the right page is found after the user
            // reorders columns.
            final int colm = table.convertColumnIndexToModel(column);
            final Page p = mod.getPage(colm);
            final Object r = mod.getRowItem();
            if (r instanceof TreeNode3) {
                final TreeNode3 rowItem = (TreeNode3)r;
                final ChangeClock cc = sp.getProject().getClock();   
                final CheckedStateTracker acp = sp.getAccessPolicy();
                final Answer access = acp.getAnswer(rowItem);
                // 0 leads to the plain value with rating coloring, 1 means the node is NS, and any
                // other result uses the format.
                int p2 = sp.evaluateNode(rowItem, p);            
                if (access == Answer.NO) {
                    setText(null);
                    if(url != null) return this;
                }            
                if (p2 != 0)  {
                   boolean hasTags = p.hasTags();
                   boolean ns = p2 == 1?true:false;
                   // For an NS node, a page without tags shows the NS label and a page with tags
                   // shows the raw value.
                   if( ns && !hasTags)  {
                      setText(Rating.NS.getLabel()); 
                      if(url != null) return this;
                   }
                   if( ns ) {
                       setText(value.toString());
                       if(url != null) return this;
                   }
                   // Covers results other than 0 and 1, such as 2, with the value as the only
                   // format argument.
                   setText(String.format(format, new Object[]{value}));           
                   if(url != null) return this;              
                }   
                setText(value.toString());            
                // The change clock gives the rating for this group, page and node; an unset rating
                // turns the text blue.
                Rating rat = cc.getRating(ser.getSecurityGroup(), p, rowItem);
                if (Rating.isUnset(rat))  {setForeground(Color.BLUE);if(url != null) return this;}
                setForeground(Color.BLACK);
                if(url != null) return this;
            }
            // Document rows show the plain value; any other row type is blank.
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
