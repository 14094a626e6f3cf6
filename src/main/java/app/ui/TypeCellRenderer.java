package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class TypeCellRenderer extends JLabel implements TableCellRenderer
{private static final String propertyName;
    private static final Color[] paletteA = new Color[]
    {Color.BLACK, Strings.a};
    private static final Color[] paletteB = new Color[]
    {Color.BLACK, Color.WHITE};
    private static final Color[] paletteC = new Color[]
    {Color.BLACK, Strings.b};
    private static final Color[] paletteD = new Color[]
    {Color.BLACK, Strings.c};

    public TypeCellRenderer()
    {super();
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.CENTER);}

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int colIndex)
    {Color bgColor = Color.WHITE, fgColor = Color.BLACK;

    setText("");
    if (value != null)
        setText(value.toString());
    setBackground(Strings.d[rowIndex & 1]);
    setForeground(fgColor);

    if (value instanceof PatternKind)
        {PatternKind pt = (PatternKind)value;
        setText(LevelLabels.phaseLabel(pt));
        setBackground(LevelLabels.phaseColor(pt));}

    if (value instanceof FilterKind)
        {FilterKind ot = (FilterKind)value;
        setText(LevelLabels.typeLabel(ot));
        setBackground(LevelLabels.typeColor(ot));}

    if (value instanceof OrderKind)
        {OrderKind ot = (OrderKind)value;
        setText(LevelLabels.levelLabel(ot));
        setBackground(LevelLabels.levelColor(ot));}

    if (isSelected)
        {setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());}

    return this;}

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
    {if (key.equals(propertyName)) super.firePropertyChange(key, was, becomes);}

    /**
     * Boolean property changes are not forwarded.
     */
    public void firePropertyChange(
            String key, boolean was, boolean becomes) {}

    static
    {char[] www = "".toCharArray();
    for (int ix = 0, ixLmt = www.length; ix < ixLmt; ++ix)
        www[ix] = (char)
                ((www[ix] ^ 22) ^
                        ("P\u0005ExgmD".charAt(ix % 7)));
    propertyName = new String(www).intern();}
}
