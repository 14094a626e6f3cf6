/*
 * A scroll pane whose preferred size comes from Strings.sizeFor applied to the owning
 * CheckedListTreePanel with 50, not from the component it scrolls.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ColumnSizedScrollPane extends JScrollPane {

	ColumnSizedScrollPane(ResultDialog2 parent, Component component, CheckedListTreePanel owner)
	{
		super(component);
		this.parent = parent;
		this.owner = owner;
	}
	@Override
	public Dimension getPreferredSize()
	{
		return Strings.sizeFor(owner, 50);
	}
	final ResultDialog2 parent;
	final CheckedListTreePanel owner;

}
