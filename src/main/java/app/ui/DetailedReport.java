package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.List;

public class DetailedReport extends Guard
{
	private static final String[] labels;
	private ItemListWriter planeWriter;
	private ClassSectionWriter assetWriter;
	private DocWriter dimensionWriter;
	private NotesWriter phaseWriter;
	private boolean sourceMode;
	private List<LayerName> extraItems;
	private Flags3 styleSet;
	private Flags4 formatter;

	public DetailedReport(Project project, GraphicsConfiguration configuration)
	{
		super(project, DetailedReport.labels[3]);
		styleSet = project.getRenderer();
		formatter = project.getRendererCopy();
		if (isDisabled()) return;
		PrintWriter writer = null;
		try
		{
			try
			{
				EnumSet options = EnumSet.
						of(AskOption.ASK_SOURCES,
							AskOption.ASK_PLANES,
							AskOption.ASK_ASSETS,
							AskOption.ASK_DIMENSIONS,
							AskOption.ASK_PHASE0,
							AskOption.ASK_PHASES,
							AskOption.ASK_EXTRA,
							AskOption.ASK_CAS);
				OptionsPanel2 optionsPanel = askOptions(options, configuration);
				if (optionsPanel == null) return;
				writer = createWriter(optionsPanel, configuration);
				if (writer == null) return;
				textWriter = createTextWriter(optionsPanel, writer);
				if (textWriter == null) return;
				binder = new ModelBinder(project, optionsPanel, context);
				planeWriter = new ItemListWriter(textWriter, project, model);
				assetWriter = new ClassSectionWriter(textWriter, project, model);
				dimensionWriter = new DocWriter(textWriter, project, model, binder);
				phaseWriter = new NotesWriter(textWriter, project, model);
				extraItems = model.getLayers();
				generate();
				complete();
			}
			catch (Exception ex)
			{
				DialogReporter.reportErrorOn(owner, ex);
			}
		}
		finally
		{
			if (writer != null) writer.close();
		}
	}

	@Override
	public void generate()
	{
		start();
		finishWriting();
		beginSection(1);
		planeWriter.writeItems(1);
		assetWriter.writeClasses(1);
		assetWriter.writeMethods(2);
		phaseWriter.writeNotes();
		writeSourceSection();
		writeTargetSection();
		textWriter.flush();
	}

	private void writeSourceSection()
	{
		TextWriter writer = textWriter;
		writer.writeEntry(1, Messages.format(labels[6], TextStyle.Sentence));
		if (session.getPrimaryCatalog().size() > 0)
		{
			String[] s = DetailedReport.labels;
			textWriter.writeText(Messages.format(s[0], TextStyle.Sentence) + s[1] + session.getPrimaryCatalog().getLastName());
		}
		sourceMode = true;
		for (Page column : model.getColumns())
		{
			writeSource(column);
		}
		for (LayerName row : extraItems)
		{
			writeTarget(row);
		}
	}

	private void writeTargetSection()
	{
		TextWriter writer = textWriter;
		writer.writeEntry(1, Messages.format(labels[2], TextStyle.Sentence));
		if (session.getPrimaryCatalog().size() > 0)
		{
			String[] s = DetailedReport.labels;
			textWriter.writeText(Messages.format(s[9], TextStyle.Sentence) + s[4] + session.getPrimaryCatalog().getLastName());
		}
		sourceMode = false;
		for (Page column : model.getColumns())
		{
			writeSource(column);
		}
		for (LayerName row : extraItems)
		{
			writeTarget(row);
		}
	}

	private void writeSource(Page column)
	{
		String label;
		if (column == null) label = NotesWriter.defaultTitle;
		else label = column.getLabel();
		TextWriter writer = textWriter;
		StringBuilder stringBuilder = new StringBuilder();
		String[] s = DetailedReport.labels;
		writer.writeEntry(2, stringBuilder.
			append(Messages.format(s[8], TextStyle.Sentence)).
			append(s[1]).
			append(label).
			toString());
		for (Category5 category : session.getCurrentCatalog().getCategories())
		{
			RuleMatch matchCategory = RuleMatch.create(sourceMode, category, model.getNodes(), extraItems);
			if (matchCategory != null)
			{
				writeSourceGroup(matchCategory, column);
			}
		}
	}

	private void writeSourceGroup(RuleMatch match, Page column)
	{
		textWriter.writeIndented(3, match.getSource().getKey());
		textWriter.setIndent(1 + extraItems.size());
		textWriter.endRegion();
		textWriter.writeHeading(Messages.get(labels[5]));
		for (LayerName row : extraItems)
		{
			textWriter.writeEntry(cellStyle, row.getPrefix());
		}
		textWriter.finishPage();
		for (MatchTree classMatch : match.getMatches())
		{
			writeSourceItem(classMatch, column);
		}
		textWriter.beginRegion();
	}

	private void writeSourceItem(MatchTree matchTree, Page column)
	{
		textWriter.endRegion();
		if (buffer.length() > 0) buffer.delete(0, buffer.length());
		ModelNode binding = matchTree.getNode();
		int i = 1;
		while (i < binding.getDepth())
		{
			buffer.append(textWriter.textAt(3));
			++i;
		}
		buffer.append(binding.toString());
		textWriter.writeCaption(buffer.toString());

		for (LayerName row : extraItems)
		{
			textWriter.writeEntry(cellStyle, formatEntry(column, binding, row));
		}
		textWriter.finishPage();
		for (MatchTree element : matchTree.getChildren())
		{
			writeSourceItem(element, column);
		}
	}

	private void writeTarget(LayerName row)
	{
		textWriter.writeEntry(2, row.getFull());
		for (Category5 category : session.getCurrentCatalog().getCategories())
		{
			RuleMatch matchCategory = RuleMatch.create(sourceMode, category, model.getNodes(), extraItems);
			if (matchCategory != null)
			{
				writeTargetGroup(matchCategory, row);
			}
		}
	}

	private void writeTargetGroup(RuleMatch match, LayerName row)
	{
		textWriter.writeIndented(4, match.getSource().getKey());
		List<Page> columns = model.getColumns();
		textWriter.setIndent(1 + columns.size());
		textWriter.endRegion();
		textWriter.writeHeading(Messages.get(labels[7]));
		for (Page column : columns)
		{
			String columnLabel;
			if (column == null) columnLabel = NotesWriter.sectionTitle;
			else columnLabel = column.getPrefix();
			textWriter.writeEntry(cellStyle, columnLabel);
		}
		textWriter.finishPage();
		for (MatchTree element : match.getMatches())
		{
			writeTargetItem(element, row);
		}
		textWriter.beginRegion();
	}

	private void writeTargetItem(MatchTree matchTree, LayerName row)
	{
		textWriter.endRegion();
		if (buffer.length() > 0) buffer.delete(0, buffer.length());
		ModelNode iterator = matchTree.getNode();
		int i = 1;
		while (i < iterator.getDepth())
		{
			buffer.append(textWriter.textAt(3));
			++i;
		}
		buffer.append(iterator.toString());
		textWriter.writeCaption(buffer.toString());
		for (Page column : model.getColumns())
		{
			textWriter.writeEntry(cellStyle, formatEntry(column, iterator, row));
		}
		textWriter.finishPage();
		for (MatchTree element : matchTree.getChildren())
		{
			writeTargetItem(element, row);
		}
	}

	private String formatEntry(Page column, ModelNode ctx, LayerName row)
	{
		ColorRange result;
		if (sourceMode) result = styleSet.resolveColor(column, ctx, null, row);
		else result = formatter.resolveColor(column, ctx, null, null, row, null);
		if (result == null) return "";
		String text = result.toString();
		if (text.length() == 0) text = textWriter.textAt(1);
		return text;
	}

	static
	{
		// Decodes the label table from two packed blocks of length-prefixed segments;
		// each char is XORed with a position key and a per-block factor.
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0005';
		int pos = -1;
		int factor = 1;
		boolean lastBlock = false;
		while (true)
		{
			if (packedLength == 0) break;
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0:
						key = 94;
						break;
					case 1:
						key = 83;
						break;
					case 2:
						key = 6;
						break;
					case 3:
						key = 98;
						break;
					case 4:
						key = 94;
						break;
					case 5:
						key = 68;
						break;
					default:
						key = 8;
						break;
				}
				chars[index] = (char) (chars[index] ^ (factor ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u000b';
			pos = -1;
			factor = 99;
			lastBlock = true;
		}
		labels = decoded;
	}
}
