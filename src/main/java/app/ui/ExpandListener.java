/*
 * Tree will-expand listener whose methods do nothing, so it never vetoes an expansion or a
 * collapse.
 */
package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

public class ExpandListener
    implements TreeWillExpandListener
{
	@Override
	public void treeWillCollapse(TreeExpansionEvent arg0)
	    throws ExpandVetoException
	{
	}

	@Override
	public void treeWillExpand(TreeExpansionEvent event)
	    throws ExpandVetoException
	{
	}
}
