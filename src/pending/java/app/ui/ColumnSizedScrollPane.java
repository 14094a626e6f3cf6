package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ColumnSizedScrollPane extends JScrollPane {

	ColumnSizedScrollPane(ParentView parent, Component component, SeriesTable owner)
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
	final ParentView parent;
	final SeriesTable owner;

}
