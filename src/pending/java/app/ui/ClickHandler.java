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

    DiagramWindow.a(window, findPageAt(x, y));
    window.a();
    DiagramWindow.a(window).c();}

    private FolderNode findPageAt(int x, int y)
    {for (Object o : DiagramWindow.a_12(window).a_10().c_2())
        {FolderNode p = (FolderNode)o;
        NodeBox mb = (NodeBox)DiagramWindow.a_13(window).get(p);
        double s = DiagramWindow.a(window).a_13();
        double l = s * mb.a;
        double t = s * mb.b;
        double r = s * (mb.a + mb.c);
        double b = s * (mb.b + 30);
        if (l < x && x < r && t < y && y < b)
            return p;}

    return null;}

    ClickHandler(DiagramWindow window, ConstructorMarker access)
    {this(window);}
}
