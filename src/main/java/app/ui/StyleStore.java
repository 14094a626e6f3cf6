package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StyleStore
{
	private final Project   model;
	private final StyleCategory context;
	private boolean             dirty = false;
	private Node                root;

	private final Map<ColumnComponent, ColumnMetrics> colMetrics = new HashMap<ColumnComponent, ColumnMetrics>();
	private final Map<ModelNode, RowMetrics>          rowMetrics = new HashMap<ModelNode, RowMetrics>();

	private final List<ModelNode>       rowKeys = new ArrayList<ModelNode>();
	private final List<ColumnComponent> colKeys = new ArrayList<ColumnComponent>();

	private static final String[] strings;
	static {
		// decodes the packed string table
		String[] table = new String[36];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		int key = 111;
		boolean lastPart = false;
		while (true) {
			if (packedLength == 0) break;
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// at least one character is decoded before the length is checked
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 74; break;
				case 1: mask = 100; break;
				case 2: mask = 28; break;
				case 3: mask = 100; break;
				case 4: mask = 93; break;
				case 5: mask = 17; break;
				default: mask = 51; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 51;
			lastPart = true;
		}
		strings = table;
	}

	StyleStore(Project model, StyleCategory context)
	{
		this.model = model;
		this.context = context;
	}

	void ensureLoaded()
	{
		if (!this.colMetrics.isEmpty()) {
			return;
		}
		if (this.root == null) {
			return;
		}
		if (!this.root.nodeName().equals(strings[24])) {
			DebugLog.logLabeled(strings[19], this.root);
		}
		ModelNode simp = null;

		for (Node colElement : this.root.getChildElementsByName(strings[30]))
		{
			String colName = colElement.getAttr(strings[8]);
			ColumnComponent col = this.model.columnsOf(this.context).findByName(colName);
			if (col == null) {
				continue;
			}
			ColumnMetrics metrics = new ColumnMetrics(colElement.getIntAttr("", 0), colElement.getIntAttr("", 0), colElement
					.getIntAttr("", 0), colElement.getIntAttr("", 0), null);
			this.colMetrics.put(col, metrics);
		}
		for (Node rowElement : this.root.getChildElementsByName(strings[16]))
		{
			String rowName = rowElement.getAttr(strings[22]);
			simp = this.model.getPageManager().findNodeByName(rowName);
			if (simp == null) {
				continue;
			}
			RowMetrics metrics = new RowMetrics(rowElement.getIntAttr("", 0), rowElement.getIntAttr("", 0), rowElement.getIntAttr("", 0), rowElement
					.getIntAttr("", 0), null);
			this.rowMetrics.put(simp, metrics);
		}
		for (Node e : this.root.getChildElementsByName(strings[17]))
		{
			simp = this.model.getPageManager().findNodeByName(e.getAttr(strings[10]));
			ColumnComponent col = this.model.columnsOf(this.context).findByName(e.getAttr(strings[15]));
			
			this.rowKeys.add(simp);
			if (col == null) {
				DebugLog.logLine(strings[13]);
			}
			this.colKeys.add(col);
		}
	}

	public Set getKeys()
	{
		ensureLoaded();
		Set<Object> set = new HashSet<Object>(this.colMetrics.keySet());
		set.addAll(this.rowMetrics.keySet());
		return set;
	}

	public List<ModelNode> getRowKeys()
	{
		return this.rowKeys;
	}

	public List<ColumnComponent> getColumnKeys()
	{
		return this.colKeys;
	}

	CellStyle getRowStyle(ModelNode node)
	{
		try
		{
			ensureLoaded();
			int primary = getRowPrimary(node);
			int secondary = getRowSecondary(node);
			int tertiary = getRowTertiary(node);
			int quaternary = getRowQuaternary(node);
			CellStyle style = new CellStyle(primary, secondary);
			style.setExtent(tertiary, quaternary);
			return style;
		}
		catch (Exception ex) {}
		return new CellStyle();
	}

	CellStyle getColumnStyle(ColumnComponent column)
	{
		try
		{
			ensureLoaded();
			int primary = getColumnPrimary(column);
			int secondary = getColumnSecondary(column);
			int tertiary = getColumnTertiary(column);
			int quaternary = getColumnQuaternary(column);
			CellStyle style = new CellStyle(primary, secondary);
			style.setExtent(tertiary, quaternary);
			return style;
		}
		catch (Exception ex) {}
		return new CellStyle();
	}

	void writeProperties(CompactDocumentWriter writer)
	{
		for (ModelNode row : this.rowMetrics.keySet()) {
			writer.putString(strings[32], formatRow(row));
		}
		for (ColumnComponent column : this.colMetrics.keySet()) {
			writer.putString(strings[35], formatColumn(column));
		}
		for (int i = 0; i < this.rowKeys.size(); i++)
		{
			ModelNode row = this.rowKeys.get(i);
			ColumnComponent column = this.colKeys.get(i);
			writer.putString(strings[5], formatRowColumn(row, column));
		}
	}

	public void putColumn(ColumnComponent column, TextNode textNode)
	{
		CellStyle style = textNode.getStyle();
		ColumnMetrics metrics = new ColumnMetrics(style
				.getPrimary(), style
				.getSecondary(), style
				.getTertiary(), style
				.getQuaternary(), null);
		this.colMetrics.put(column, metrics);
	}

	public void putRow(ModelNode row, RowStyleData rowData)
	{
		CellStyle style = rowData.getStyle();
		RowMetrics metrics = new RowMetrics(style
				.getPrimary(), style
				.getSecondary(), style
				.getTertiary(), style
				.getQuaternary(), null);
		this.rowMetrics.put(row, metrics);
	}

	public void addKeys(RowStyleData row, TextNode col)
	{
		this.rowKeys.add(row.getNode());
		if (col.getAttribute() == null) {
			DebugLog.logLine(strings[28]);
		}
		this.colKeys.add( col.getAttribute());
	}

	public int getColumnPrimary(ColumnComponent column)
	{
		return ColumnMetrics.getPrimary(this.colMetrics.get(column));
	}

	public int getColumnSecondary(ColumnComponent column)
	{
		return ColumnMetrics.getSecondary(this.colMetrics.get(column));
	}

	public int getColumnTertiary(ColumnComponent column)
	{
		return ColumnMetrics.getTertiary(this.colMetrics.get(column));
	}

	public int getColumnQuaternary(ColumnComponent column)
	{
		return ColumnMetrics.getQuaternary(this.colMetrics.get(column));
	}

	public int getRowPrimary(ModelNode row)
	{
		return RowMetrics.getPrimary(this.rowMetrics.get(row));
	}

	public int getRowSecondary(ModelNode row)
	{
		return RowMetrics.getSecondary(this.rowMetrics.get(row));
	}

	public int getRowTertiary(ModelNode row)
	{
		return RowMetrics.getTertiary(this.rowMetrics.get(row));
	}

	public int getRowQuaternary(ModelNode row)
	{
		return RowMetrics.getQuaternary(this.rowMetrics.get(row));
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(this.context).append('\n');
		sb.append(strings[12] + this.colMetrics).append('\n');
		sb.append(strings[0] + this.rowMetrics).append('\n');
		sb.append(strings[31] + this.colKeys).append('\n');
		sb.append(strings[6] + this.rowKeys).append('\n');
		return sb.toString();
	}

	public void writeTo(String name, BatchStatement ps)
	    throws SQLException
	{
		for (ModelNode row : this.rowMetrics.keySet()) {
			try
			{
				ps.setString(strings[29], String.format(strings[34], Character.valueOf(this.context.getSymbol()), name));
				ps.setString(strings[9], formatRow(row));
				ps.queueBatch();
			}
			catch (SQLException ex)
			{
				throw wrapException(ex);
			}
		}
		for (ColumnComponent column : this.colMetrics.keySet()) {
			ps.setString(strings[23], String.format(strings[21], Character.valueOf(this.context.getSymbol()), name));
			ps.setString(strings[7], formatColumn(column));
			ps.queueBatch();
		}
		for (int i = 0; i < this.rowKeys.size(); i++)
		{
			ModelNode row = this.rowKeys.get(i);
			ColumnComponent column = this.colKeys.get(i);
			ps.setString(strings[23], String.format(strings[3], Character.valueOf(this.context.getSymbol()), name));
			ps.setString(strings[7], formatRowColumn(row, column));
			ps.queueBatch();
		}
	}

	private String formatRow(ModelNode row)
	{
		RowMetrics metrics = this.rowMetrics.get(row);
		return String.format(strings[26], Integer.valueOf(row.getId()), Integer.valueOf(RowMetrics.getPrimary(metrics)), 
				Integer.valueOf(RowMetrics.getSecondary(metrics)), Integer.valueOf(RowMetrics.getTertiary(metrics)), Integer.valueOf(RowMetrics.getQuaternary(metrics)));
	}

	private void parseRow(String text)
	{
		try
		{
			String[] data = TextSplitter.split(text, ':');
			int rowId = Integer.parseInt(data[0]);
			ModelNode row = this.model.getPageManager().findNodeById(rowId);
			if (row == null) {
				return;
			}
			int primary = Integer.parseInt(data[1]);
			int secondary = Integer.parseInt(data[2]);
			int tertiary = Integer.parseInt(data[3]);
			int quaternary = Integer.parseInt(data[4]);
			RowMetrics metrics = new RowMetrics(primary, secondary, tertiary, quaternary, null);
			this.rowMetrics.put(row, metrics);
		}
		catch (Exception ex)
		{
			DialogReporter.reportException(strings[20], ex);
		}
	}

	private String formatColumn(ColumnComponent column)
	{
		ColumnMetrics metrics = this.colMetrics.get(column);
		return String.format(strings[2], Integer.valueOf(column.getId()), Integer.valueOf(ColumnMetrics.getPrimary(metrics)), 
				Integer.valueOf(ColumnMetrics.getSecondary(metrics)), Integer.valueOf(ColumnMetrics.getTertiary(metrics)), Integer.valueOf(ColumnMetrics.getQuaternary(metrics)));
	}

	private void parseColumn(String text)
	{
		try
		{
			String[] data = TextSplitter.split(text, ':');
			int colId = Integer.parseInt(data[0]);
			ColumnComponent column = this.model.columnsOf(this.context).findById(colId);
			if (column == null) {
				return;
			}
			int primary = Integer.parseInt(data[1]);
			int secondary = Integer.parseInt(data[2]);
			int tertiary = Integer.parseInt(data[3]);
			int quaternary = Integer.parseInt(data[4]);
			ColumnMetrics metrics = new ColumnMetrics(primary, secondary, tertiary, quaternary, null);
			this.colMetrics.put(column, metrics);
		}
		catch (Exception ex)
		{
			DialogReporter.reportException(strings[14], ex);
		}
	}

	private String formatRowColumn(ModelNode row, ColumnComponent column)
	{
		return String.format(strings[11], Integer.valueOf(row.getId()), Integer.valueOf(column.getId()));
	}

	private void parseRowKey(String text)
	{
		try
		{
			String[] data = TextSplitter.split(text, ':');
			int rowId = Integer.parseInt(data[0]);
			ModelNode row = this.model.getPageManager().findNodeById(rowId);
			if (row == null) {
				return;
			}
			int colId = Integer.parseInt(data[1]);
			ColumnComponent col = this.model.columnsOf(this.context).findById(colId);
			if (col == null) {
				return;
			}
			this.rowKeys.add(row);
			this.colKeys.add(col);
		}
		catch (Exception ex)
		{
			DialogReporter.reportException(strings[1], ex);
		}
	}

	public void load(String input)
	{
		try
		{
			if ((input == null) || (input.isEmpty())) {
				return;
			}
			Node x;
			byte[] data = Base64Codec.decodeBase64(input);
			x = TreeLoader.loadResource(new String(data, strings[25])).loadPath(strings[4]);
			this.root = x;
		}
		catch (Exception ex)
		{
			DebugLog.logException(ex);
		}
	}

	public void readNode(Node node)
	{
		for (Node n : node.getChildElementsByName(strings[18])) {
			parseRow(n.outerHtml());
		}
		for (Node n : node.getChildElementsByName(strings[27])) {
			parseColumn(n.outerHtml());
		}
		for (Node n : node.getChildElementsByName(strings[33])) {
			parseRowKey(n.outerHtml());
		}
	}

	void parseEntry(String key, String value)
	{
		if (key.startsWith(strings[32])) {
			parseRow(value);
		}
		if (key.startsWith(strings[35])) {
			parseColumn(value);
		}
		if (key.startsWith(strings[5])) {
			parseRowKey(value);
		}
	}

	private static SQLException wrapException(SQLException ex)
	{
		return ex;
	}
}
