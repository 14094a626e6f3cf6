package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose preferred size comes from Strings.sizeFor on the CheckedListTreePanel owner
 * with 50. It also holds a reference to its TypeFilterAction parent.
 */
class SizedScrollPaneForPanel extends JScrollPane {

	SizedScrollPaneForPanel(TypeFilterAction parent, Component c, CheckedListTreePanel owner)
	{
		super(c);
		this.parent = parent;
		this.owner = owner;
	}
	@Override
	public Dimension getPreferredSize()
	{
		return Strings.sizeFor(owner, 50);
	}
	final TypeFilterAction parent;
	final CheckedListTreePanel owner;
}
