/*
 * Builds a form for viewing or editing one Cell: a filter text field, a rating shown as a label or
 * dropdown, an optional amount field, a notes area and an item tree below. The constructor reads
 * the cell's values, and editability comes from cell.isEditable for the panel's whole life. Values
 * are read back on demand: getValue and getAmount parse the text at call time, report bad input in
 * a dialog and fall back to a default rather than throwing.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class ValueEditorPanel extends JPanel
{
    private final boolean readOnly;
    
    private static final Border lineBorder = 
        BorderFactory.createLineBorder(Color.BLACK, 1);

    private JTextField valueField;
    private DropdownChooser chooser;
    private double value;
    private JTextField amountField;
    private JTextArea notesArea;

    private boolean active;
    private ItemTree itemList;
    
    public ValueEditorPanel(Project context, Cell cell)
    {
    	super(new BorderLayout());
    	// Fixed here; every field and the item tree take their editable state from it.
    	this.readOnly = !cell.isEditable();
		// Set before buildUi, so the rating row is always built.
		this.active = true;
		buildUi(context,cell.getRating(), cell.getAmount(), 
			cell.getFilter(), cell.getNotes(), cell.getSelectedItems());
	}

    private void buildUi(Project context, Rating rating, double value, 
		Context filter, String notes, Set<Item> selectedItems)
    {
		FormPanel form = new FormPanel();

		this.value = value;
		valueField = new JTextField();

		if (filter != null)
		{
			valueField.setText(filter.toString());
		}

		valueField.setEditable(!readOnly);

		form.addRow(Messages.getString(strings[7]), valueField);


		if (active)
		{
	    	// Read-only cells show the rating as text, so chooser stays null and getChoice returns
	    	// Rating.ANY.
	    	if (readOnly)
	    	{
	    		JLabel label = new JLabel();
	    		label.setText(rating.describe(context));
				form.addRow(Messages.getString(strings[8]), label);
			}
	    	else
	    	{
				chooser = new DropdownChooser(context, true, false);
				chooser.setValue(rating);
				
				JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel.add(chooser);
	
				form.addRow(Messages.getString(strings[2]), panel);
	    	}
		}	
		
		// The amount field exists only when the project uses amounts; an amount of 0 or below
		// leaves it blank rather than showing 0.
		if (context.hasAmount())
		{
    		amountField = new JTextField();
	    	if (this.value > 0)
	    	{
	    		amountField.setText(
	    			NumberFormats.format(this.value, false));
	    	}

			amountField.setEditable(!readOnly);
			form.addRow(Messages.getString(strings[1]), amountField);
		}

		notesArea = new JTextArea();
		notesArea.setText(notes);
		notesArea.setBorder(lineBorder);
		notesArea.setEditable(!readOnly);
	    notesArea.setLineWrap(true);
        notesArea.setRows(2);
	    notesArea.setWrapStyleWord(true);
        notesArea.addMouseListener(
        	new TextAreaMouseHandler(notesArea, readOnly));

		form.addRow(Messages.getString(strings[3]), notesArea);

    	this.add(form, Strings.position(this, form, strings[9]));
    	itemList = new ItemTree(readOnly);
    	
    	// Each item already selected on the cell is passed to collapseItem after the tree is
    	// created.
    	for (Item item : selectedItems)
		{
   			itemList.collapseItem(item);
   		}
   		
    	this.add(new JScrollPane(itemList), Strings.position(this, strings[5]));
	}

	public void setSelection(Set<Item> set)
	{
		itemList.collectCheckedItems(set);
	}

	/**
	 * Blank text gives Context.EMPTY; text that Context.of rejects is reported on screen and also
	 * gives Context.EMPTY, so callers get no exception from this method.
	 */
	public Context getValue()
    {
		
		try
        {
			String text = valueField.getText().trim();
			
			if (text.length() == 0)
		    {
		    	return Context.EMPTY;
		    }
			
		    return Context.of(text);
        }
		catch (Exception e)
        {
		    DialogReporter.reportExceptionOnScreen(
		    	this.getGraphicsConfiguration(), 
		    	Messages.getString(strings[6]), e);
		    return Context.EMPTY;
        }
    }

	public Rating getChoice()
    {
    	return(chooser == null)? Rating.ANY: chooser.getValue();
    }
    
	/**
	 * With no amount field the cell's original amount is returned; blank text gives 0. Unparseable
	 * text shows a warning, and a negative number throws into the generic catch, is reported, and
	 * also falls back. Example: the cell held 5 and the user typed -2, so an error is shown and 5
	 * is returned.
	 */
	public double getAmount()
    {
    	double result = value;
    	if(amountField == null)
    	{
    		return value;
    	}

    	String text = amountField.getText().trim();
    	if(text.length() == 0)
    	{
    		return 0;
    	}

		try
        {
	        double parsed = NumberFormats.parse(text);
	        if (parsed < 0)
	        {
	        	throw new IllegalArgumentException(parsed +
	        		strings[10]);
	        }
	        result = parsed;
        }
        catch ( ParseException e)
        {
            DialogReporter.showWarningOnScreen(
            	this.getGraphicsConfiguration(), 
            	Messages.getString(strings[0]), 
            	Messages.format(strings[4],text));
        }
        catch (Exception e)
        {
            DialogReporter.reportExceptionOnScreen(
                this.getGraphicsConfiguration(), 
                Messages.getString(strings[0]), e);
        }

	    return result;
    }
	
	public String getNotes()
	{
		return notesArea.getText();
	}
	
	private static final String[] strings;

    /**
     * Fills the eleven-entry text table the same way as the other panels: pre-filled with "", each
     * chunk XORed with key ^ salt by position, and chunk lengths read from the char before each
     * chunk.
     */
    static
    {
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int offset = -1;
        int key = 116;
        boolean lastPart = false;

        while (true)
        {
            offset++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(
                offset, offset + chunkLength).toCharArray();
            int pos = 0;

            do
            {
                int salt;

                switch (pos % 7)
                {
                case 0:
                    salt = 64;
                    break;
                case 1:
                    salt = 97;
                    break;
                case 2:
                    salt = 79;
                    break;
                case 3:
                    salt = 125;
                    break;
                case 4:
                    salt = 19;
                    break;
                case 5:
                    salt = 32;
                    break;
                default:
                    salt = 11;
                    break;
                }

                chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                pos++;
            }
            while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;

            if (offset < packedLength)
            {
                // each chunk is preceded by its length
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (lastPart)
            {
                break;
            }

            // continue with the second packed string
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            offset = -1;
            key = 35;
            lastPart = true;
        }

        strings = decoded;
    }
}
