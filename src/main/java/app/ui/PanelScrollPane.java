/*
 * A scroll pane whose preferred size comes from Strings.sizeFor on the given panel with 50,
 * regardless of the component it scrolls.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class PanelScrollPane extends JScrollPane {
	PanelScrollPane(ParentPanel owner, Component c, JPanel panel)
	{
		super(c);
		this.owner = owner;
		this.panel = panel;
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		return Strings.sizeFor(panel, 50);
	}
	final JPanel panel;
	final ParentPanel owner;
}
