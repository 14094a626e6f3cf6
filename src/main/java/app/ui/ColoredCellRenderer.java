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
    setBorder(ThemeDefaults.getDefaultBorder());}

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int rowIndex, int colIndex)
    {setBackground(Color.LIGHT_GRAY);

    int unsorted = table.convertColumnIndexToModel(colIndex);
    Page s = DataTablePanel.getTableModel(owner).getColumnAt(unsorted);
    if (s != null)
        {if (s == DataTablePanel.getTableModel(owner).getSelectedColumn())
            setBackground(Color.RED);
        if (s == DataTablePanel.getTableModel(owner).getFocusColumn())
            setBackground(Color.GREEN);}

    Axis selector = DataTablePanel.getTableModel(owner).getUmlClassAt(unsorted);
    if (selector != null)
        if (DataTablePanel.getProject(owner).getNetworkService().isSelected(selector))
            setBackground(Axis.ACCENT_COLOR);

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
