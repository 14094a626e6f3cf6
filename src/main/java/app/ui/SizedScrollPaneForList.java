package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose preferred size comes from Strings.sizeFor on the TagTree owner with 50. It
 * also holds a reference to its ExportAction3 parent.
 */
class SizedScrollPaneForList extends JScrollPane {
	SizedScrollPaneForList(ExportAction3 parent, Component c, TagTree owner)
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
	
	final ExportAction3 parent;
	final TagTree owner;
}
