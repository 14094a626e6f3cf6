package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose preferred size comes from Strings.sizeFor on the SingleModel owner with 50.
 * It also holds a reference to its ManageAction parent.
 */
class SizedScrollPaneForTable extends JScrollPane {
	SizedScrollPaneForTable(ManageAction parent, Component c, SingleModel owner)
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
	
	final ManageAction parent;
	final SingleModel   owner;
}
