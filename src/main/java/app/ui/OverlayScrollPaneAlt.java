/*
 * A scroll pane that draws the OverlayPanel's marker at its centre after painting its children,
 * but only when the feature level is exactly 5.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

class OverlayScrollPaneAlt extends JScrollPane
{
	OverlayScrollPaneAlt(OverlayPanel owner, Component view) {
		super(view);
		this.owner = owner;
	}

	@Override
	protected void paintChildren(Graphics g)
	{
		super.paintChildren(g);
		if (FeatureFlags.getLevel() == 5)
			OverlayPanel.paintMarker(owner, g, getWidth() / 2, getHeight() / 2);
	}

	final OverlayPanel owner;
}
