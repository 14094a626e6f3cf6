package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SummaryReport extends Guard
{
	private static final String[] labels;
	private ItemListWriter planeWriter;
	private ClassSectionWriter assetWriter;
	private boolean includeMatched;
	private boolean includeUnmatched;
	private ColumnLayout columnLayout;
	private Set<Object> selection;

	public SummaryReport(Project project, GraphicsConfiguration configuration)
	{
		super(project, labels[0]);
		if (isDisabled()) return;
		PrintWriter writer = null;
		try
		{
			EnumSet options = EnumSet.
				of(AskOption.ASK_SOURCES,
					AskOption.ASK_PLANES,
					AskOption.ASK_APP);
			if (selection != null) options.add(AskOption.ASK_SELECTION);
			OptionsPanel2 optionsPanel = askOptions(options, configuration);
			if (optionsPanel == null) return;
			writer = createWriter(optionsPanel, configuration);
			if (writer == null) return;
			textWriter = createTextWriter(optionsPanel, writer);
			if (textWriter == null) return;
			binder = new ModelBinder(project, optionsPanel, context);
			planeWriter = new ItemListWriter(textWriter, project, model);
			assetWriter = new ClassSectionWriter(textWriter, project, model);
			includeMatched = optionsPanel.isFlagA();
			includeUnmatched = optionsPanel.isFlagB();
			generate();
			complete();
		}
		catch (Exception ex)
		{
			DialogReporter.reportErrorOn(owner, ex);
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
		planeWriter.writeItems(1);
		assetWriter.writeClasses(1);
		ResourceNode sourceRef = Session.getCatalog().addName(labels[2]);
		for (ModelNode source : model.getNodes())
		{
			if (source.getFlags().contains(sourceRef)) writeNode(source);
		}
		textWriter.flush();
	}

	private void writeNode(ModelNode node)
	{
		SnapshotStore resultSet = session.getSnapshot();
		List<String> comments = new ArrayList<String>();
		columnLayout = new ColumnLayout(this);
		textWriter.writeEntry(1, node.toString());
		textWriter.setIndent(columnLayout.size());
		textWriter.endRegion();
		for (int i = 0; i < columnLayout.size(); ++i)
		{
			if (!columnLayout.isVisible(i)) continue;
			textWriter.writeEntry(columnLayout.getColumnIndex(i), columnLayout.getTitle(i));
		}
		textWriter.finishPage();
		boolean flag;
		Iterator<Category> iterator2 = TypeRegistry.getAllTypes().iterator();
		while (iterator2.hasNext())
		{
			Category property1;
			flag = resultSet.getFlag(node, property1 = iterator2.next());
			if (flag && includeMatched || !flag && includeUnmatched)
			{
				writeNodeColumn(node, property1);
				String property1Value = resultSet.getText(node, property1);
				if (property1Value != null && property1Value.length() > 0)
				{
					comments.add(String.format(labels[1], property1.getName(), property1Value));
				}
			}
		}
		textWriter.beginRegion();
		textWriter.flushRun();
		for (String comment : comments) textWriter.writeText(comment);
	}

	private void writeNodeColumn(ModelNode node, Category property)
	{
		CellValues values = columnLayout.valuesFor(node, property);
		textWriter.endRegion();
		for (int i = 0; i < columnLayout.size(); ++i)
		{
			if (!columnLayout.isVisible(i)) continue;
			textWriter.writeEntry(columnLayout.getSlot(i), CellValues.valueAt(values, i));
		}
		textWriter.finishPage();
	}

	static
	{
		// Decodes the label table from length-prefixed segments;
		// each char is XORed with a position key and a fixed factor.
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0007';
		int pos = -1;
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
						key = 1;
						break;
					case 1:
						key = 73;
						break;
					case 2:
						key = 84;
						break;
					case 3:
						key = 41;
						break;
					case 4:
						key = 81;
						break;
					case 5:
						key = 112;
						break;
					default:
						key = 48;
						break;
				}
				chars[index] = (char) (chars[index] ^ (44 ^ key));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		labels = decoded;
	}
}
