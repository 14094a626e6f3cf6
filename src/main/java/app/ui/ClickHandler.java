/*
 * On a mouse press, looks for the group whose scaled header strip contains the point, selects that
 * group in the window (or null when no strip is hit), re-lays out the window and then closes its
 * canvas.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickHandler extends MouseAdapter
{final DiagramWindow window;

    private ClickHandler(DiagramWindow window)
    {super();
    this.window = window;}

    @Override
    public void mousePressed(MouseEvent me)
    {int x = me.getX(), y = me.getY();

    DiagramWindow.selectTable(window, findPageAt(x, y));
    window.layout();
    DiagramWindow.getCanvas(window).close();}

    private Category5 findPageAt(int x, int y)
    {for (Object o : DiagramWindow.getSchema(window).getPageManager().getGroups())
        {Category5 p = (Category5)o;
        NodeBox mb = (NodeBox)DiagramWindow.getBoxes(window).get(p);
        double s = DiagramWindow.getCanvas(window).getScale();
        double l = s * mb.left;
        double t = s * mb.top;
        double r = s * (mb.left + mb.width);
        // Only the top 30 unscaled units of each box count; at scale 2 with top 10, y must lie
        // strictly between 20 and 80.
        double b = s * (mb.top + 30);
        if (l < x && x < r && t < y && y < b)
            return p;}

    return null;}

    ClickHandler(DiagramWindow window, ConstructorMarker access)
    {this(window);}
}
