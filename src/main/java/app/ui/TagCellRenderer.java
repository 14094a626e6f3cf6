package app.ui;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders tree items, using checkboxes for tags and plain labels otherwise.
 */
class TagCellRenderer
	implements TreeCellRenderer
{
	final ItemSetTreePanel owner;
	/**
	 * Simple text rendering for non-tag items.
	 */
	private final JLabel label;
	/**
	 * Checkbox rendering for tag items.
	 */
	private final JCheckBox checkBox;
	
	TagCellRenderer(ItemSetTreePanel caller)
	{
		owner=caller;
		//Prepare label for just enumerating items
		label=new JLabel();
		label.setOpaque(true);
		label.setBackground(ThemeDefaults.getLightColor());
		label.setForeground(ThemeDefaults.getDarkColor());
		//Prepare checkboxes for selectable leafs aka tags
		checkBox=new JCheckBox();
		checkBox.setOpaque(true);
		checkBox.setBackground(ThemeDefaults.getLightColor());
		checkBox.setForeground(ThemeDefaults.getDarkColor());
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
		//Escape rendering if not prepared
		try
		{
			//Apply style for selection
			applyStyle(checkBox,selected);
			applyStyle(label,selected);
			DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
			Object item=node.getUserObject();
			//Tags are shown as checkboxes
			if(item instanceof LayerName)
			{
				//Checkbox section with label
				LayerName tag=(LayerName)item;
				checkBox.setSelected(ItemSetTreePanel.peekSelection(owner).contains(tag));
				checkBox.setText(value.toString());
				//Add symbol and text
				return checkBox;
			}
		}
		catch(Exception ex)
		{
			DebugLog.logException(ex);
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
	
}/*TagCellRenderer*/
