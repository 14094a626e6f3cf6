package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders tree items either as plain labels or radio-choice entries for categories.
 */
class ChoiceCellRenderer
	implements TreeCellRenderer
{
	/**
	 * Owner tree panel for choice selection state.
	 */
	final SingleNodeTreePanel owner;
	/**
	 * Simple text rendering for non-category items.
	 */
	private final JLabel label;
	/**
	 * Radio button label for category choices.
	 */
	private final JRadioButtonMenuItem radioItem;
	
	ChoiceCellRenderer(SingleNodeTreePanel caller)
	{
		owner=caller;
		//Prepare label for just enumerating items
		label=new JLabel();
		label.setOpaque(true);
		label.setBackground(ThemeDefaults.getLightColor());
		label.setForeground(ThemeDefaults.getDarkColor());
		//Prepare radio buttons for selectable leafs
		radioItem=new JRadioButtonMenuItem();
		radioItem.setOpaque(true);
		radioItem.setBackground(ThemeDefaults.getLightColor());
		radioItem.setForeground(ThemeDefaults.getDarkColor());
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
		applyStyle(radioItem,selected);
		applyStyle(label,selected);
		//Escape rendering if not prepared
		try
		{
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
			Object item=node.getUserObject();
			//Categories are shown as radio items
			if(item instanceof Category)
			{
				//Radio button section with label
				Category category=(Category)item;
				radioItem.setSelected(category.equals(SingleNodeTreePanel.peekSelected(owner)));
				radioItem.setText(value.toString());
				return radioItem;
			}
		}
		catch(Exception ex)
		{
			//Fallback..display as it is
		}
		//Simple default label
		label.setText(value.toString());
		return label;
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
	
}/*ChoiceCellRenderer*/
