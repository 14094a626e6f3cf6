package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose preferred size comes from Strings.sizeFor on the CheckedListTreePanel owner
 * with 50. It also holds a reference to its OverlayPanel parent.
 */
class SizedScrollPaneWithParent extends JScrollPane {
	SizedScrollPaneWithParent(OverlayPanel parent, Component comp, CheckedListTreePanel owner)
	{
		super(comp);
		this.parent = parent;
		this.owner = owner;
	}
	@Override
	public Dimension getPreferredSize()
	{
		return Strings.sizeFor(owner, 50);
	}
	final OverlayPanel parent;
	final CheckedListTreePanel owner;
}
