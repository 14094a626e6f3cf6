package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ColoredCellRenderer extends JLabel implements TableCellRenderer
{final DataTablePanel owner;

    ColoredCellRenderer(DataTablePanel owner)
    {super();
    this.owner = owner;
    setOpaque(true);
    setHorizontalAlignment(JLabel.CENTER);
    setBorder(Layout2.a_13());}

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int rowIndex, int colIndex)
    {setBackground(Color.LIGHT_GRAY);

    int unsorted = table.convertColumnIndexToModel(colIndex);
    Page s = DataTablePanel.a_10(owner).a_13(unsorted);
    if (s != null)
        {if (s == DataTablePanel.a_10(owner).a_15())
            setBackground(Color.RED);
        if (s == DataTablePanel.a_10(owner).b())
            setBackground(Color.GREEN);}

    Axis selector = DataTablePanel.a_10(owner).a_12(unsorted);
    if (selector != null)
        if (DataTablePanel.a_13(owner).a_16().a_15(selector))
            setBackground(Axis.a);

    if (value == null)
        {setText("");
        return this;}

    setText(value.toString());
    return this;}

    protected void firePropertyChange(
            String key, Object was, Object becomes)
    {if (key.equals(propertyName))
        super.firePropertyChange(key, was, becomes);}

    private static final String propertyName;

    static
    {char[] www = "".toCharArray();
    for (int ix = 0, ixLmt = www.length; ix < ixLmt; ++ix)
        www[ix] = (char)
                ((www[ix] ^ 101) ^
                        ("0@\u0002\f9[t".charAt(ix % 7)));
    propertyName = new String(www).intern();}
}
