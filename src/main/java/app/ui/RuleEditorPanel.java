/*
 * Builds a Swing form that edits one Effect and reads the edits back into a new Effect through
 * getCriteria. The form holds a combo of registry levels headed by a default entry, an optional
 * checkbox, an optional amount field, a note area and a FilteredTree of further items. The
 * constructor stores the session, layer and criteria, then builds the layout once. Either the
 * checkbox state or selectCurrentItem then sets the combo's first choice. In a read-only session
 * the combo, checkbox, amount field and note area cannot be changed.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RuleEditorPanel extends JPanel
{
	public RuleEditorPanel(ModelNode session, LayerName layer, Context context, Effect criteria)
	{
		// The read-only flag is computed before the layout is built because every control creation
		// step consults it.
		readOnly = !session.canModify();
		config = session.context;
		this.session = session;
		this.layer = layer;
		this.criteria = criteria;
		anyItem = Messages.translate(strings[15]);
		defaultItem = Messages.translate(strings[10]);
		buildLayout();
	}
	
	private void buildLayout()
	{
		RowLayout layout = new RowLayout(new double[] {10,-2,5,-1,10}, new double[0]);
		layout.setColumnCount(2);
		setLayout(layout);
		
		// First row: the combo box and the optional checkbox
		JLabel limitLabel = new JLabel(Messages.translate(strings[16]));
		combo = new JComboBox<>();
		combo.setEnabled(!readOnly);
		combo.addItem(defaultItem);
		// Items are added from the highest level down, so the combo shows the default entry first
		// and then the registry items in descending level order.
		for (int level = Bounds2.getCount() - 1; level >= 0; level--)
		{
			Comment item = ChoiceRegistry.itemAt(level);
			combo.addItem(item);
		}
		combo.setMaximumSize(combo.getPreferredSize());
		
		if (session !=  null && layer != null)
		{
			// The checkbox is only offered when both a session and a layer are present
			String text = String.format(strings[3], Messages.translate(strings[4]),
				Messages.translate(strings[6]));
			checkBox = new JCheckBox(text);
			checkBox.setEnabled(!readOnly);
			checkBox.addActionListener(new CheckBoxListener(this));
		}
		JPanel row1Contents = new JPanel();
		row1Contents.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
		
		row1Contents.add(combo);
		if (checkBox != null) row1Contents.add(checkBox);
		row1Contents.setMaximumSize(row1Contents.getPreferredSize());
		
		int row1 = layout.addRow();
		layout.setRowSize(row1, -2);
		add(limitLabel, strings[1] + row1);
		add(row1Contents, strings[13] + row1);

		// The amount row exists only when the project enables values; otherwise valueField stays
		// null, which getValue treats as keeping the original amount.
		if (config.isValueEnabled())
		{
			JLabel valueLabel = new JLabel(Messages.translate(strings[12]));
			valueField = new JTextField(10);
			valueField.setMaximumSize(valueField.getPreferredSize());
			double value = criteria.getAmount();
			// A negative stored amount is shown as an empty field, matching getValue, which turns
			// blank text back into -1.
			if (value >= 0) valueField.setText(NumberFormats.format(value, false));
			valueField.setEditable(!readOnly);
			
			int row2 = layout.addRow();
			layout.setRowSize(row2, -2);
			add(valueLabel, strings[5] + row2);
			add(valueField, strings[2] + row2);
		}
		else
		{
			valueField = null;
		}
		
		JLabel labelLabel = new JLabel(Messages.translate(strings[9]));
		textArea = new JTextArea(criteria.getLabel());
		textArea.setBorder(cellBorder);
		textArea.setEditable(!readOnly);
		textArea.setLineWrap(true);
		textArea.setRows(2);
		textArea.setWrapStyleWord(true);
		textArea.addMouseListener(new TextAreaMouseHandler(textArea, readOnly));
		
		int row3 = layout.addRow();
		layout.setRowSize(row3, -2);
		add(labelLabel, strings[5] + row3);
		add(new JScrollPane(textArea), strings[2] + row3);
		
		// The criteria's sources are copied and every registry level item is removed, so the tree
		// lists only the remaining items while the level itself is carried by the combo.
		Set<Comment> items = new HashSet<>(criteria.getSources());
		for (int level = 0; level < Bounds2.getCount(); level++)
		{
			Comment node = ChoiceRegistry.itemAt(level);
			items.remove(node);
		}
		// With a layer the tree is built from the session and layer, otherwise from the project
		// alone.
		selectionTable = (layer != null) ? new FilteredTree(session, layer, items) :
			new FilteredTree(config, items);
		
		JScrollPane scrollPane = new JScrollPane(selectionTable);
		int row4 = layout.addRow();
		layout.setRowSize(row4, -1);
		selectionTable.setRowHeight(0);
		add(scrollPane, strings[14] + row4 + strings[7] + row4);
		
		// A checked checkbox disables the combo, which then stays on its first entry, the default
		// item, because selectCurrentItem is skipped.
		if (checkBox != null && (criteria.isUnset() || session.isStyleSet(layer)))
		{
			checkBox.setSelected(true);
			combo.setEnabled(false);
		}
		else
		{
			selectCurrentItem();
		}
	}
	
	/**
	 * Starts from the default entry. With no sources it selects the item for the criteria's level,
	 * and a level with no registry item leaves the default in place. Otherwise it selects the
	 * highest level whose item is among the sources. For example, if the sources hold the items
	 * for levels 1 and 3, the downward loop meets level 3 first.
	 */
	private void selectCurrentItem()
	{
		combo.setSelectedItem(defaultItem);
		
		if (criteria.getSources().isEmpty())
		{
			Comment item = ChoiceRegistry.itemAt(criteria.getLevel());
			if (item != null) combo.setSelectedItem(item);
		}
		else
		{
			for (int level = Bounds2.getCount() - 1; level >= 0; level--)
			{
				Comment item = ChoiceRegistry.itemAt(level);
				if (criteria.getSources().contains(item))
				{
					combo.setSelectedItem(item);
					break;
				}
			}
		}
	}
	
	public Effect getCriteria()
	{
		if (anyItem.equals(combo.getSelectedItem()))
		{
			if (checkBox == null || !checkBox.isSelected()) return Effect.NONE;
			return Effect.UNSET;  // There's a checkbox and it's been selected
		}
		// Any other selection yields a fresh Effect built from the project, resolved index,
		// amount, selected items and note.
		return new Effect(config, getSelectedIndex(), getValue(), getSelectedItems(), getNote());
	}
	
	/**
	 * The index is -2 when the checkbox is checked. With the default entry it comes from
	 * ChoiceRegistry.findLastIndexIn over the selected items. Otherwise it is the level whose
	 * registry item is the identical object, or -1 if none matches.
	 */
	private int getSelectedIndex()
	{
		if (checkBox != null && checkBox.isSelected()) return -2;
		if (defaultItem.equals(combo.getSelectedItem()))
			return ChoiceRegistry.findLastIndexIn(getSelectedItems());
		Object selected = combo.getSelectedItem();
		
		for (int level = 0; level < Bounds2.getCount(); level++)
		{
			if (selected == ChoiceRegistry.itemAt(level)) return level;
		}
		return -1;
	}
	
	private Collection<Comment> getSelectedItems()
	{
		// The set holds the combo item when it is a Comment, plus whatever the tree adds as
		// collapsed items. Because it is a HashSet, an item that appears in both places is kept
		// once.
		Set<Comment> items = new HashSet<>();
		try
		{
			items.add((Comment) combo.getSelectedItem());
		}
		catch (Exception e)
		{
			// The default entry is a String, not a Comment
		}
		
		selectionTable.getCollapsedItems(items);
		return items;
	}
	
	private double getValue()
	{
		// Blank text means no amount and returns -1. After a parse failure a warning dialog is
		// shown and 0 is returned. A negative number is reported through reportExceptionFor.
		if (valueField == null) return criteria.getAmount();
		String text = valueField.getText().trim();
		if (text.isEmpty()) return -1;
		
		double result = 0;
		
		try
		{
			result = NumberFormats.parse(text);
			if (result < 0) throw new IllegalArgumentException(result + strings[8]);
		}
		catch (ParseException e)
		{
			String title = Messages.translate(strings[11]);
			String format = Messages.format(strings[0], text);
			DialogReporter.showWarningFor(title, config, format);
		}
		catch (Exception e)
		{
			DialogReporter.reportExceptionFor(config,
				Messages.translate(strings[12]), e);
		}
		return result;
	}
	
	public String getNote()
	{
		String note = textArea.getText();
		// Empty note text is returned as null, so callers see either null or a non-empty note.
		return note == null || note.isEmpty() ? null : note;
	}

	/**
	 * Returns the value of the {@link RuleEditorPanel#checkBox} field.
	 * 
	 * @return the value of the <i>checkBox</i> field
	 */
	static JCheckBox getCheckBox(RuleEditorPanel editor)
	{
		return editor.checkBox;
	}

	/**
	 * Returns the value of the {@link RuleEditorPanel#combo} field.
	 * 
	 * @return the value of the <i>combo</i> field
	 */
	static JComboBox getComboBox(RuleEditorPanel editor)
	{
		return editor.combo;
	}

	static boolean isReadOnly(RuleEditorPanel editor)
	{
		return editor.readOnly;
	}

	private final boolean readOnly;
	private final Project config;
	private final ModelNode session;
	private final LayerName layer;
	private final Effect criteria;
	private final String anyItem;
	private final String defaultItem;
	private FilteredTree selectionTable;
	private JComboBox<Object> combo;
	private JCheckBox checkBox;
	private JTextField valueField;
	private JTextArea textArea;
	
	/**
	 * Seventeen entries are filled once by the static initializer. Their indexes supply labels, a
	 * format pattern and layout constraint prefixes throughout the class.
	 */
	private static final String[] strings;
	
	/**
	 * Reads the data in chunks, using the character after each chunk as the next chunk's length.
	 * Each character is XORed with the block key combined with a mask chosen by its position
	 * modulo seven. After the first block, a second block with its own key and starting length is
	 * processed, and then the loop stops.
	 */
	static
	{
		String[] decoded = new String[17];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0014';
		int position = -1;
		int key = 49;
		boolean lastBlock = false;
		while (true)
		{
			if (dataLength == 0) break;
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// Each chunk is XOR-masked with the block key and a seven-value cycle
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 113;
						break;
					case 2:
						mask = 60;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 38;
						break;
					case 5:
						mask = 118;
						break;
					default:
						mask = 93;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) break;
			data = "";
			dataLength = "".length();
			chunkLength = '\b';
			position = -1;
			key = 68;
			lastBlock = true;
		}
		strings = decoded;
	}
	
	/**
	 * One border instance is shared by every panel's note area.
	 */
	private static final Border cellBorder =
		BorderFactory.createLineBorder(Color.black, 1);
}
