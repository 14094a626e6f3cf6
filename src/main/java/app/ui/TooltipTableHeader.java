/*
 * Header that gives each column a tooltip, picked from an array by the index of the column under
 * the mouse.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TooltipTableHeader
  extends JTableHeader
{
  private String[] tips;
  
  public TooltipTableHeader(TableColumnModel model, String[] tips)
  {
    super(model);
    this.tips = tips;
  }
  
  @Override
  public String getToolTipText(MouseEvent e) {
    Point p = e.getPoint();
    int indexColumn = columnAtPoint(p);
    try {
      // An index of -1 (no column under the mouse) or one past the array end throws, and yields no
      // tooltip.
      return tips[indexColumn]; } catch (Exception ex) {}
    return null;
  }
}
