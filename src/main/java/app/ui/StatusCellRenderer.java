package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class StatusCellRenderer extends JLabel implements TableCellRenderer
{StatusCellRenderer()
    {super();
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);}

    /**
     * Shows the value and colours the cell by the score of the row's
     * node for the cell's column.
     */
    public Component getTableCellRendererComponent(
            JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int rowIndex, int colIndex)
        {setBackground(Strings.d[rowIndex & 1]);
        if (value == null)
            setText(null);
        else
            setText(value.toString());
        try
            {ItemTableModel itm =
                    ((ItemTableModel)table.getModel());
            colorByScore(itm.itemAt(rowIndex),
                         itm.columnKey(colIndex));}
        catch (Exception e)
            {DebugLog.logLabeled(strings[2], (Object) strings[1]);}
        return this;}

    private void colorByScore(ChainNode node, Page s)
    {if (node.getParent() == null)
        // leave current background
        return;

    double score = node.getRatio(s);
    if (score > 2.00)
        {setBackground(Color.RED);
        return;}
    if (score > 1.00)
        {setBackground(Color.ORANGE);
        return;}
    if (score > 0.50)
        {setBackground(Color.YELLOW);
        return;}
    if (score > 0.25)
        {setBackground(Color.GREEN);
        return;}
    setBackground(Color.CYAN);}

    // The renderer does not revalidate or repaint itself.
    public void invalidate() {}

    public void validate() {}

    public void revalidate() {}

    public void repaint(long tm, int x, int y, int width, int height) {}

    public void repaint(Rectangle r) {}

    public void repaint() {}

    /**
     * Only forwards changes of the one watched property.
     */
    protected void firePropertyChange(
            String key, Object was, Object becomes)
    {if (key.equals(strings[0])) super.firePropertyChange(key, was, becomes);}

    /**
     * Boolean property changes are not forwarded.
     */
    public void firePropertyChange(
            String key, boolean was, boolean becomes) {}

    private static final String strings[];

    // Each packed entry is preceded by its length, except the first one.
    static
    {String packed = "";
    String[] out = new String[3];
    java.util.Arrays.fill(out, "");
    int n = 0;
    char len = '\u0004';
    int pos = 0;
    while (true)
        {if (packed.isEmpty()) break;
        char[] www = packed.substring(pos, pos + len).toCharArray();
        for (int ix = 0, ixLmt = www.length; ix < ixLmt; ++ix)
            www[ix] = (char)
                    ((www[ix] ^ 28) ^
                            ("gBN\u0007k;\u001b".charAt(ix % 7)));
        out[n++] = new String(www).intern();
        pos += len;
        if (pos >= packed.length())
            break;
        len = packed.charAt(pos);
        pos++;}
    strings = out;}
}
