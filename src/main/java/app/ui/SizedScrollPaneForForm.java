package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose preferred size comes from Strings.sizeFor on the FilteredTree2 owner with
 * 50. It also holds a reference to its SaveAction3 parent.
 */
class SizedScrollPaneForForm extends JScrollPane {
	SizedScrollPaneForForm(SaveAction3 parent, Component c, FilteredTree2 owner)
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
	
	final SaveAction3 parent;
	final FilteredTree2 owner;
}
