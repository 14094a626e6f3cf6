package app.ui;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders tree nodes with a three-state (tri-state) check visual.
 */
class CheckStateCellRenderer
	implements TreeCellRenderer
{
	final TreeSelectionOwner owner;
	/**
	 * Label used when the node cannot be rendered with a check state.
	 */
	private final JLabel label;
	/**
	 * Stateful label that paints check icons.
	 */
	private final StateLabel stateLabel;
	
	CheckStateCellRenderer(TreeSelectionOwner caller)
	{
		owner=caller;
		//Prepare simple label for fallback rendering
		label=new JLabel();
		label.setOpaque(true);
		label.setBackground(ThemeDefaults.getLightColor());
		label.setForeground(ThemeDefaults.getDarkColor());
		//Prepare stateful label for check rendering
		stateLabel=new StateLabel();
		stateLabel.setOpaque(true);
		stateLabel.setBackground(ThemeDefaults.getLightColor());
		stateLabel.setForeground(ThemeDefaults.getDarkColor());
	}/*cstr*/
	
	@Override
	public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree,
																												 Object value,
																												 boolean selected,
																												 boolean expanded,
																												 boolean leaf,
																												 int row,
																												 boolean hasFocus)
	{
		//Alternate row backgrounds
		label.setBackground(Messages.rowColors[row&1]);
		stateLabel.setBackground(Messages.rowColors[row&1]);
		//Apply style for selection
		applyStyle(stateLabel,selected);
		applyStyle(label,selected);
		try
		{
			return renderState(stateOf((DefaultMutableTreeNode)value),value.toString());
		}
		catch(Exception ex)
		{
			//Fallback to plain text
			label.setText(value.toString());
			return label;
		}
	}/*getTreeCellRendererComponent*/
	
	private void applyStyle(JComponent component,boolean selected)
	{
		String[] lineBreak = Strings.getValues();
		//Colors indicate the selected rows
		if(selected)
		{
			component.setBackground(java.awt.Color.blue);
			component.setForeground(java.awt.Color.white);
			if (lineBreak != null) return;
		}
		component.setBackground(java.awt.Color.white);
		component.setForeground(java.awt.Color.darkGray);
	}/*applyStyle*/
	
	java.awt.Component renderState(final CheckState state,final String text)
	{
		//Use the stateful label
		stateLabel.setState(state);
		stateLabel.setText(text);
		//Add symbol and text
		return stateLabel;
	}/*renderState*/
	
	private CheckState stateOf(final DefaultMutableTreeNode node)
	{
		//Check state follows how many of the node's items are selected
		Collection<Flags> subset=TreeSelectionOwner.getNodeMap(owner).get(node);
		if(TreeSelectionOwner.getSelected(owner).containsAll(subset)) return CheckState.Y;
		if(Collections.disjoint(TreeSelectionOwner.getSelected(owner),subset)) return CheckState.N;
		return CheckState.H;
	}/*stateOf*/
	
}/*CheckStateCellRenderer*/
