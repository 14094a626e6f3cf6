/*
 * Fills a JPanel cell by cell through a RowLayout whose columns and initial rows all start at size
 * -2.0. Each component goes to the current column and row, with a constraint string built from
 * formats. nextRow moves the cursor down. Per-column alignment characters in alignH and alignV go
 * into every single-cell add. Rows are inserted whenever the cursor passes the layout's row count.
 */
package app.ui;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormBuilder
{
	private final RowLayout layout;
	private final JPanel panel;
	private int row;
	private int column;
	private char[] alignH;
	private char[] alignV;

	public FormBuilder(int columns)
	{
		this(new JPanel(), columns);
	}

	public FormBuilder(int rows, int columns)
	{
		this(new JPanel(), rows, columns);
	}

	public FormBuilder(JPanel panel, int columns)
	{
		this(panel, 0, columns);
	}

	/**
	 * The layout must exist before setAlignments runs, because that method sizes alignH and alignV
	 * from the layout's column count.
	 */
	public FormBuilder(JPanel panel, int rows, int columns)
	{
		super();
		this.panel = panel;
		double[] columnSizes = new double[columns];
		Arrays.fill(columnSizes, -2.0);
		double[] rowSizes = new double[rows];
		Arrays.fill(rowSizes, -2.0);
		this.layout = new RowLayout(columnSizes, rowSizes);
		String[] format = new String[columns];
		Arrays.fill(format, formats[3]);
		setAlignments(format);
		this.panel.setLayout(layout);
	}

	public JPanel getPanel()
	{
		return panel;
	}

	public void addColumn(int size)
	{
		this.layout.addColumn(size);
	}

	public void addColumnAndRow(int columnSize, int rowSize)
	{
		this.layout.addColumn(columnSize);
		this.layout.addRow(rowSize);
	}

	/**
	 * Each format string gives a horizontal code at charAt(0) and a vertical code at charAt(1).
	 * When there are fewer strings than columns, the last string is reused. An empty string keeps
	 * that column's defaults 'f' and 't'.
	 */
	public void setAlignments(String... format)
	{
		this.alignH = new char[layout.getColumnCount()];
		boolean flag = FlowFlags.primary();
		this.alignV = new char[layout.getColumnCount()];
		Arrays.fill(alignH, 'f');
		Arrays.fill(alignV, 't');
		
		try
		{
			for (int i = 0; i < this.alignH.length; i++)
			{
				// Math.min clamps the index: with three columns and format {"lc","rt"}, column 2
				// reads format[1].
				String string = format[Math.min(i, format.length - 1)];
				if (string.isEmpty()) continue;
				char ch = string.charAt(0);
				// Without the flag no alignments are taken
				if (!flag) return;
				switch (ch)
				{
				case 'f':
				case 'r':
				case 'c':
				case 'l': this.alignH[i] = ch; break;
				default: throw new IllegalArgumentException(
						formats[5] + ch);
				};
				ch = string.charAt(1);
				switch (ch)
				{
				case 'f':
				case 'c':
				case 't':
				case 'b': this.alignV[i] = ch; break;
				default: throw new IllegalArgumentException(
						formats[2] + ch);
				};
			}
		}
		catch (IllegalArgumentException e)
		{
			// Any rejected character is rethrown as one exception that shows the whole format
			// array rather than the single bad character.
			throw new IllegalArgumentException(
					formats[4] +
					Arrays.toString(format));
		}
	}

	public void nextRow()
	{
		row++;
		column = 0;
	}
	
	public void add(Component component)
	{
		// A missing row is inserted at the cursor with size -2.0, so a builder made with zero rows
		// gains a row the first time each new row receives a component.
		if (row >= layout.getRowCount()) layout.insertRow(row, -2.0);
		panel.add(component, String.format(formats[1],
				column, row, alignH[column], alignV[column]));
		column++;
	}

	public JLabel addLabel(String label)
	{
		JLabel component = new JLabel(label);
		add(component);
		return component;
	}

	public JLabel addLabelAligned(String label, int align)
	{
		JLabel component = new JLabel(label, align);
		add(component);
		return component;
	}

	public void addSpanning(int columns, Component component)
	{
		if (row >= layout.getRowCount()) layout.insertRow(row, -2.0);
		// The span covers columns column through column + columns - 1 on one row; with column 1
		// and columns 3 it spans 1 to 3 and leaves the cursor at 4.
		panel.add(component, String.format(formats[0],
				column, row, column + columns -1, row));
		column += columns;
	}
	private static final String[] formats;

	// Decodes the masked string table, stored in two parts
	static
	{
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = decodeInto(decoded, 0, "", 11, 102);
		decodeInto(decoded, count, "", 13, 72);
		formats = decoded;
	}

	/**
	 * The first chunk has chunkLength chars, and each later chunk's length is the char right after
	 * the previous chunk. Every char is XORed with key ^ mask(i), with i restarting per chunk.
	 * Each chunk fills the next slot, and the returned slot index lets the second call continue
	 * after the first.
	 */
	private static int decodeInto(String[] target, int count, String data, int chunkLength, int key)
	{
		int offset = 0;
		while (true)
		{
			if (data.length() == 0) return count;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
			target[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= data.length()) return count;
			chunkLength = data.charAt(offset);
			offset++;
		}
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
		case 0: return 64;
		case 1: return 61;
		case 2: return 116;
		case 3: return 28;
		case 4: return 108;
		case 5: return 87;
		default: return 77;
		}
	}

}
