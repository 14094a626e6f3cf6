package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders field selection nodes with their check state.
 */
class ProjectCellRenderer
	implements TreeCellRenderer
{
	final FieldSelectionTree owner;
	/**
	 * Label used when the node cannot be rendered with a check state.
	 */
	private final JLabel label;
	/**
	 * Tri-state renderer used for the node's check state.
	 */
	private final StateLabel stateLabel;
	
	ProjectCellRenderer(FieldSelectionTree caller)
	{
		owner=caller;
		//Setup simple label for fallback rendering
		label=new JLabel();
		label.setOpaque(true);
		label.setBackground(ThemeDefaults.getLightColor());
		label.setForeground(ThemeDefaults.getDarkColor());
		//Setup stateful label, so can use check icons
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
		//Apply style for selection
		applyStyle(stateLabel,selected);
		applyStyle(label,selected);
		//Escape rendering if not prepared
		try
		{
			//Always a mutable tree node in this tree
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
			//Render the node with its computed check state
			return renderState(FieldSelectionTree.stateOfNodeOf(owner,node),value.toString());
		}
		catch(Exception ex)
		{
			//Fallback, just to see what is going on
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
	
}/*ProjectCellRenderer*/
