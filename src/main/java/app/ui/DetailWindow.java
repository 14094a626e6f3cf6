/*
 * Shows a frame holding a property table for one plot series of a session, and tells an optional
 * exit listener whether the window was accepted (0) or cancelled (1). The constructor only stores
 * state; show() builds the frame, so frameOf returns null until show has run. Package-level static
 * helpers let other classes reach the private title, frame, close flag and accept/cancel steps.
 * Both exit paths notify the listener before closing the frame through LayoutStore.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class DetailWindow
{
private final Project store;
private final PlotSeries item;
/**
 * Holds one entry after construction, the series keyed by its own layer, because
 * PropertyTablePanel takes a map.
 */
private Map<Category3,PlotSeries>itemsByKey;
private final TreeNode3 session;
private final ExitListener listener;
private final String title;
private boolean closed;
private JFrame frame;

DetailWindow(Project store,PlotSeries item,TreeNode3 session,
ExitListener listener)
{
this.store=store;
this.item=item;
itemsByKey=new HashMap<>();
itemsByKey.put(item.getLayer(),item);
this.session=session;
this.listener=listener;
this.title=session.toString();
}

public void show(GraphicsConfiguration configuration)
{
frame=Messages.createFrame(this.session.toString(),configuration);
// Closing the window does not hide the frame, so closing is left to the registered
// DetailWindowListener.
frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
frame.addWindowListener(new DetailWindowListener(this,null));
PropertyTablePanel panel=new PropertyTablePanel(store,itemsByKey,session);
frame.getContentPane().add(panel);
frame.pack();
LayoutStore.openFrame(store,frame);
}

private boolean isClosed()
{
return closed;
}

private void accept()
{
if(listener!=null)
	listener.onExit(0);
LayoutStore.closeFrame(store);
}

private void cancel()
{
if(listener!=null)
	listener.onExit(1);
LayoutStore.closeFrame(store);
}

static boolean checkClosed(DetailWindow window)
{
return window.isClosed();
}

static void cancelWindow(DetailWindow window)
{
window.cancel();
}

static String titleOf(DetailWindow window)
{
return window.title;
}

static JFrame frameOf(DetailWindow window)
{
return window.frame;
}

static void acceptWindow(DetailWindow window)
{
window.accept();
}

}
