package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A final scroll pane whose preferred size is taken from Strings.sizeFor on the owner component
 * with 50.
 */
final class SizedScrollPane extends JScrollPane {
	SizedScrollPane(Component comp, Component owner)
	{
		super(comp);
		this.owner = owner;
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return Strings.sizeFor(owner, 50);
	}
	
	final Component owner;
}
