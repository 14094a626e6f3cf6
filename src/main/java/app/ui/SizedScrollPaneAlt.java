package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A final scroll pane whose preferred size is taken from Strings.sizeFor on the FilteredTree2
 * owner with 50.
 */
final class SizedScrollPaneAlt extends JScrollPane {
	SizedScrollPaneAlt(Component comp, FilteredTree2 owner)
	{
		super(comp);
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return Strings.sizeFor(owner, 50);
	}
	
	final FilteredTree2 owner;
}
