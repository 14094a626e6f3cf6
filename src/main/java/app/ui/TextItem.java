package app.ui;

/**
 * Lightweight wrapper for text nodes in the category tree.
 */
class TextItem
{
	private final String text;
	
	public TextItem(String value)
	{
		//Store the translated text
		text=Messages.translate(value);
	}/*cstr*/
	
	@Override
	public String toString(){return text;}
	
}/*TextItem*/
