package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

/**
 * Modal dialog that allows selecting a category.
 */
public class ChoiceDialog{
	/**
	 * True when the OK option is chosen.
	 */
	private boolean confirmed=false;
	/**
	 * Selected category value after user confirms.
	 */
	private Category selected;
	
	private static final String TITLE;
	
	static
	{
		//Decode the obfuscated title text
		char[] chars="".toCharArray();
		int length=chars.length;
		int index=0;
		if(length>0)
		do
		{
			int key;
			switch(index%7)
			{
				case 0:
					key=16;
					break;
				case 1:
					key=18;
					break;
				case 2:
					key=32;
					break;
				case 3:
					key=33;
					break;
				case 4:
					key=3;
					break;
				case 5:
					key=12;
					break;
				default:
					key=66;
					break;
			}
			chars[index]=(char)(chars[index]^(96^key));
			index++;
		}
		while(index < length);
		TITLE=new String(chars).intern();
	}/*static*/
	
	/**
	 * Creates the modal dialog and wires the tree panel into scroll view.
	 *
	 * @param context			 Main context used by nested tree views.
	 * @param start				Category to preselect.
	 * @param configuration Graphics configuration for dialog parent resolution.
	 */
	public ChoiceDialog(final Project context,final Category start,GraphicsConfiguration configuration)
	{
		super();
		selected=start;
		SingleNodeTreePanel panel=new SingleNodeTreePanel(context,start);
		ViewScrollPane scroll=new ViewScrollPane(this,panel,panel);
		int reply=JOptionPane.showConfirmDialog(Messages.getParentFrame(configuration),scroll,Messages.translate(TITLE),
																						JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
		if(reply == JOptionPane.YES_OPTION)
		{
			selected=panel.getSelected();
			confirmed=true;
		}
	}/*cstr*/
	
	/**
	 * Returns the last selected category, or the initial selection if cancelled.
	 *
	 * @return Selected category.
	 */
	public Category getSelected(){return selected;}
	
	/**
	 * Indicates whether the dialog was confirmed.
	 *
	 * @return True if OK was pressed.
	 */
	public boolean isConfirmed()
	{
		return confirmed;
	}/*isConfirmed*/
	
}/*ChoiceDialog*/
