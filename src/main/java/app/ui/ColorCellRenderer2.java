/*
 * Centers cell text and colors each cell's background from a caller-supplied list that holds one
 * color array per table row.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ColorCellRenderer2 extends DefaultTableCellRenderer
{
  private final List<Color[]> rowColors;
  private final int column;
  
  ColorCellRenderer2(List rowColors, int column)
  {
    this.rowColors = rowColors;
    this.column = column;
    setHorizontalAlignment(SwingConstants.CENTER);
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int viewColumn)
  {
    Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    // Row is the view row index, so the list needs an entry for every displayed row, and each
    // array must be long enough for column.
    result.setBackground(rowColors.get(row)[column]);
    return result;
  }
}
