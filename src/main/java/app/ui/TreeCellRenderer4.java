/*
 * Renders a JTree's rows inside a table column, so that tree nodes can show wrapped multi-line
 * text. For each table row it takes the tree path at that row, then builds one shared horizontal
 * box from an indent strut, an expander icon, the node or item icon and a wrapping text area. It
 * sizes the text area to the width left over and writes the resulting height back to the
 * ScrollableTable. setWrapping, setNodeText and setHighlight change the shared state that later
 * render calls read.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeCellRenderer4 implements TableCellRenderer
{

    private final TableCellRenderer defaultRenderer;
    private final JTree tree;
    private final ScrollableTable table;
    private final Box rowBox;
    private final JLabel collapsedIconLabel;
    private final JLabel expandedIconLabel;
    private final JLabel iconLabel;
    private final JTextArea textArea;
    /**
     * Width of one indent level in pixels, taken from the expanded icon so that each tree level
     * shifts by one expander's width.
     */
    private final int indentWidth;

    /**
     * Name compared with the item name of each TreeNode3 during rendering; null means no row is
     * highlighted.
     */
    private String highlightedId;
    private Color highlightColor;

    public TreeCellRenderer4(JTree tree, ScrollableTable table)
    {
        this.tree = tree;
        this.table = table;
        defaultRenderer = new DefaultTableCellRenderer();
        rowBox = Box.createHorizontalBox();
        collapsedIconLabel = new JLabel(UIManager.getIcon(strings[2]));
        expandedIconLabel = new JLabel(UIManager.getIcon(strings[0]));
        indentWidth = expandedIconLabel.getPreferredSize().width;
        iconLabel = new JLabel();
        // Top alignment keeps the icons on the first line when the text area wraps to several
        // lines.
        collapsedIconLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        expandedIconLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        iconLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setAlignmentY(Component.TOP_ALIGNMENT);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, 
                                                   int row, int column)
    {
        TreePath path = tree.getPathForRow(row);
        boolean previewEnabled = DialogReporter.getPreviewDialog() != null;
        // Depth below the root's children: a path root→A→B has a count of 3 and an indent of 1.
        int indent = path.getPathCount() - 2;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object nodeValue = node.getUserObject();
        JComponent defaultComponent = (JComponent)defaultRenderer.
            getTableCellRendererComponent(this.table, nodeValue, isSelected, hasFocus, row, column);
        // The same box and labels are reused for every cell, so the children added by the previous
        // call must be removed first.
        rowBox.removeAll();
        // Local total of the pixels placed left of the text, used below to size the text area; it
        // shadows the field of the same name.
        int indentWidth = 0;
        if (indent > 0)
        {
            rowBox.add(Box.createHorizontalStrut(this.indentWidth * indent));
            indentWidth += this.indentWidth * indent;
        }
        expanderIcons:
        {
            if (node.isLeaf())
            {
                // Leaves get a blank strut the width of an expander, so their text lines up with
                // siblings that show an icon.
                rowBox.add(Box.createHorizontalStrut(this.indentWidth));
                indentWidth += this.indentWidth;
                if (previewEnabled)
                    break expanderIcons;
                Messages.setCount(Messages.getCount() + 1);
            }
            if (tree.isCollapsed(row))
            {
                rowBox.add(collapsedIconLabel);
                indentWidth += collapsedIconLabel.getPreferredSize().width;
                if (!previewEnabled)
                {
                    rowBox.add(expandedIconLabel);
                    indentWidth += expandedIconLabel.getPreferredSize().width;
                }
            }
            else
            {
                rowBox.add(expandedIconLabel);
                indentWidth += expandedIconLabel.getPreferredSize().width;
            }
        }
        if (nodeValue instanceof TreeNode3)
        {
            TreeNode3 tn = (TreeNode3) nodeValue;
            // Both overloads return the one shared iconLabel with its icon replaced.
            JLabel nodeLabel = iconLabelFor(tn);
            rowBox.add(nodeLabel);
            indentWidth += nodeLabel.getPreferredSize().width;
        }
        if (nodeValue instanceof Item2)
        {
            Item2 item = (Item2) nodeValue;
            JLabel itemLabel = iconLabelFor(item);
            rowBox.add(itemLabel);
            indentWidth += itemLabel.getPreferredSize().width;
        }
        rowBox.add(textArea);
        if (tree.isRowSelected(row))
        {
            textArea.setBackground(this.table.getSelectionBackground());
            textArea.setForeground(this.table.getSelectionForeground());
            if (!previewEnabled)
            {
                textArea.setBackground(Messages.rowColors[row & 1]);
                textArea.setForeground(this.table.getForeground());
            }
        }
        else
        {
            // Unselected rows alternate colours by parity: even rows use rowColors[0] and odd rows
            // use rowColors[1].
            textArea.setBackground(Messages.rowColors[row & 1]);
            textArea.setForeground(this.table.getForeground());
        }
        // Border and font are copied from the default renderer's component so that the text
        // matches ordinary table cells.
        textArea.setBorder(defaultComponent.getBorder());
        textArea.setFont(defaultComponent.getFont());
        textArea.setText(nodeValue.toString());
        // Highlight the node whose item has the highlighted name
        if (highlightedId != null &&
            nodeValue instanceof TreeNode3)
        {
            // The highlight colour overrides the selection and stripe colours set above.
            TreeNode3 treeNode = (TreeNode3)nodeValue;
            if (treeNode.getItem().getName().equals(highlightedId))
                textArea.setBackground(highlightColor);
        }
        // For a column 400 wide with one indent level, an expander and a node icon that are each
        // 16 wide, 400 − 48 = 352 pixels are left for the text; the large height lets the text
        // area work out its wrapped height.
        int tableWidth = this.table.getColumnModel().getColumn(column).getWidth();
        textArea.setSize(tableWidth - indentWidth, 100000);
        // Never lower than the theme's scaled minimum, and the table's row height is written only
        // when it differs, so repeated paints of an unchanged row leave it alone.
        int rowHeight =
            Math.max(ThemeDefaults.getScaledSizeA(),
                     (int)textArea.getPreferredSize().getHeight());
        if (rowHeight != this.table.getRowHeight(row))
        {
            this.table.setRowHeightAt(row, rowHeight);
        }
        // Row 0 returns the bare text area without indent or icons; every other row returns the
        // full box.
        if (row > 0)
            return rowBox;
        else
            return textArea;
    }

    private JLabel iconLabelFor(TreeNode3 node)
    {
        Icon iicon = node.getIcon();
        iconLabel.setIcon(iicon);
        return iconLabel;
    }

    private JLabel iconLabelFor(Item2 item)
    {
        iconLabel.setIcon(item.getIcon());
        return iconLabel;
    }

    /**
     * Turns wrapping on or off according to whether PrefStore matches the document's name under
     * the key in strings[1].
     */
    public void setNodeText(Project context, DocumentModel document)
    {
        setWrapping(PrefStore.matchesNestedValue(context, strings[1], document.getName(), "", ""));
    }

    public void setWrapping(boolean wrapping)
    {
        textArea.setLineWrap(wrapping);
        textArea.setWrapStyleWord(wrapping);
    }

    /**
     * After this, render calls give highlightColor to the row whose TreeNode3 item name equals the
     * document's name.
     */
    public void setHighlight(DocumentModel document, Color highlightColor)
    {
        highlightedId = document.getName();
        this.highlightColor = highlightColor;
    }

    private static final String[] strings;

    /**
     * Fills strings, which holds the two UIManager icon keys and the preference key, by reading
     * length-prefixed chunks and XOR-ing each character with 92 combined with a mask that cycles
     * through seven values by position.
     */
    static
    {
        // Decode the string table: length-prefixed chunks, each XOR-masked
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0011';
        int pos = -1;
        while (true)
        {
            if (dataLength == 0) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (92 ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= dataLength)
                break;
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }

}
