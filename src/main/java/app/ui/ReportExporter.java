/*
 * Exports a report's selected pages into a structured document through CompactDocumentWriter. The
 * public entry points collect the chosen Category3 pages into a Link. They then either ask the
 * user to confirm, log the selection and pick a file, or write directly to a given file. Writing
 * emits one group per included page with its layer measures, then a summary group with per-layer
 * maxima and a combined rating, then a metadata group holding section trees filtered to control
 * keys. Every element name is read from the strings table, which the first static block must fill
 * before the second one reads from it.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class ReportExporter {

	/**
	 * Every label, key and dialog title below is read from this table by a fixed index, so the
	 * decode order decides which index holds which text.
	 */
	private static final String strings[];

	static
	{
		// All 41 slots are pre-filled, so an index that decoding never reaches still holds a
		// non-null value.
		String[] decoded = new String[41];
		java.util.Arrays.fill(decoded, "");
		int[] mask = {107, 63, 41, 79, 35, 116, 15};
		int index = 0;
		// Each character is XORed with key combined with mask[i % 7], so position 8 of a chunk
		// uses the same mask entry as position 1.
		int key = 25;
		boolean secondBlock = false;
	
		String encoded = "";
		int limit = encoded.length();
		int size = 7;
		int offset = -1;
		
		// each chunk is XOR-decoded; the length of the next chunk follows each chunk
		while (true)
		{
			// offset starts at -1, so this increment moves to the first character; after later
			// chunks it steps past the length character read at the end of the previous chunk.
			offset++;
			if (limit == 0) break;
			char[] chars = encoded.substring(offset, offset + size).toCharArray();
	
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
	
			// Chunks are stored in decode order and index carries on across both blocks, so the
			// nth chunk overall lands at index n-1.
			decoded[index++] = new String(chars).intern();
			offset += size;

			if (offset < limit)
			{
				// The next chunk's length is the raw char value here, not a digit string.
				size = encoded.charAt(offset);
				continue;
			}

			// Once the second block is used up the loop ends; otherwise the state below resets for
			// that block.
			if (secondBlock)
				break;

			// the remaining strings come from a second block with another key
			secondBlock = true;
			encoded = "";
			limit = encoded.length();
			size = 5;
			offset = -1;
			key = 17;
		}

		strings = decoded;
	}

	public static final float wideColumnWidth;
	public static final float narrowColumnWidth;
	
	private static final DecimalFormat numberFormat;

	static
	{
		// Each width is the midpoint of two adjacent Rating values; for example, values 3 and 5
		// give 4.0.
		wideColumnWidth = (Rating.L3.getValue() + Rating.L4.getValue()) / 2.0f;
		narrowColumnWidth = (Rating.L2.getValue() + Rating.L3.getValue()) / 2.0f; 
		
		// Locale.ENGLISH fixes the decimal separator whatever the default locale is; applyPattern
		// needs the cast to DecimalFormat.
		numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
		numberFormat.applyPattern(strings[17]);
	}
	
	private final Project report;
	private final ReportMetadata messages;
	/**
	 * Filled by writeMetadata, which only puts and never removes, so calling it again on the same
	 * exporter overwrites the same three keys.
	 */
	private final Map<String, String> properties = new HashMap<>();
			
	public static void exportReport(Project report, GraphicsConfiguration configuration)
	{
		Link link;
		List<Category3> topics;
		ResourceNode node;
		
		topics = new ArrayList<>();
		// A missing catalog node leaves topics empty, which sends control to the fallback below.
		node = Session.getDefaultCatalog().find(strings[36]);
		
		if (node != null)
		{
			for (Category3 page : report.getPageList())
				if (page.getGrants().contains(node))
					topics.add(page);
		}

		link = new Link(report.getDocumentIndex(), null);
		
		if (topics.isEmpty())
		{
			topics.add(report.getDocumentIndex().getName()); 
		}
		
		for (Category3 page : topics)
			link.include(page, true);
		
		// The export can still stop here if the user cancels the confirmation or the file chooser.
		new ReportExporter(report).confirmAndExport(link, configuration);
	}
	
	public static void exportItem(Category3 topic, GraphicsConfiguration configuration)
	{
		Project report;
		Link link;
		
		// The project comes from the topic itself, so a single topic needs no separate report
		// argument.
		report = topic.project;
		
		link = new Link(report.getDocumentIndex(), null);
		link.include(topic, true);
		
		new ReportExporter(report).confirmAndExport(link, configuration);
	}

	public static void exportItems(Project report, List<Category3> topics, GraphicsConfiguration configuration) 
	{
		Link link;
		
		link = new Link(report.getDocumentIndex(), null);
		
		for (Category3 topic : topics)
			link.include(topic, true);

		new ReportExporter(report).confirmAndExport(link, configuration);
	}

	/**
	 * Writes with no dialogs; FileNotFoundException and UnsupportedEncodingException are declared
	 * for the caller, unlike the interactive path, which reports errors itself.
	 */
	public static void writeFile(File file, Project report, List<Category3> selection) throws FileNotFoundException, UnsupportedEncodingException
	{
		Link link;
		CompactDocumentWriter writer;
		ReportExporter exporter;
		
		link = new Link(report.getDocumentIndex(), null);
		
		for (Category3 topic : selection)
			link.include(topic, true);
				
		exporter = new ReportExporter(report);
		
		writer = new CompactDocumentWriter(file, strings[19], report);
		writer.beginGroup(strings[0]);
		writer.setString(strings[28], strings[32]);
		
		// Rows must come before metadata, and both sit inside the root group opened above.
		exporter.writeRows(writer, link);
		exporter.writeMetadata(writer, link);
		
		writer.writeComment(strings[12]);
		writer.close();
	}
	
	private ReportExporter(Project report)
	{
		this.report = report;
		// ReportMetadata is built eagerly and supplies both the confirmation summary and the
		// metadata fields.
		messages = new ReportMetadata(report);
	}

	private void confirmAndExport(Link link, GraphicsConfiguration configuration) 
	{
		// Every choice except OK, including closing the dialog, returns before logging or choosing
		// a file.
		if (link == null)
			return;
		
		switch (JOptionPane.showConfirmDialog(Messages.getParentComponent(configuration), messages.getSummary(), strings[22], JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon()))
		{
		case JOptionPane.OK_OPTION:
			break;

		default:
			return;
		}
		
		// The selection is logged right after confirmation and before the file chooser, so
		// cancelling the chooser still leaves the log entry.
		logSelection(link);
		exportToFile(link, configuration);
	}

	private void exportToFile(Link link, GraphicsConfiguration configuration)
	{
		try
		{
			File file = report.getFactory().chooseExportFile(report, strings[9], configuration);
			
			// A null file means no file was chosen, so nothing is written.
			if (file != null)
				writeToFile(file, link);
		} 
		catch (IOException exception)
		{
			// Because writeToFile handles its own exceptions, these handlers mainly see failures
			// from chooseExportFile.
			DialogReporter.reportExceptionFor(report, strings[11], exception);
		} 
		catch (Exception exception) 
		{
			DialogReporter.reportError(strings[20], exception);
		}
	}

	private void logSelection(Link link) 
	{
		StringBuilder names = new StringBuilder();
		
		for (Category3 page : report.getPageList())
		{
			if (link.contains(page))
			{
				// A separator goes only between names. Names follow page-list order: selecting A
				// and C out of A, B, C gives A, separator, C.
				if (names.length() > 0)
					names.append(strings[30]);
				
				names.append(page.getName());
			}
		}
		
		ReportLog.log(LogLevel.INFO, strings[5] + names);		
	}
	
	private void writeToFile(File file, Link link)
	{
		CompactDocumentWriter writer = null;
		
		try
		{
			writer = new CompactDocumentWriter(file, strings[39], report);
			writer.beginGroup(strings[12]);
			writer.setString(strings[40], strings[8]);

			writeRows(writer, link);
			writeMetadata(writer, link);
			
			writer.writeComment(strings[12]);

			// The success dialog is shown after the closing comment is written and before the
			// finally block closes the writer.
			DialogReporter.showInfoFor(report, strings[20], file.getAbsolutePath());
		} 
		catch (IOException exception) 
		{
			DialogReporter.reportExceptionFor(report, strings[20], exception);
		} 
		catch (Exception exception) 
		{
			DialogReporter.reportError(strings[20], exception);
		}
		finally
		{
			try
			{
				writer.close();
			} catch (Exception exception) { }
		}
	}

	private void writeRows(CompactDocumentWriter writer, Link link)
	{
		List<LayerName> layers;
		Measure2[] measures;
		boolean included;
		
		layers = CatalogRegistry.getEntries();
		// Indexed by LayerName.getIndex(), so each layer's index must be below the entry count;
		// EMPTY seeds each running maximum before any page is compared.
		measures = new Measure2[layers.size()];
		Arrays.fill(measures, Measure2.EMPTY);
		
		for (ModelNode page : report.getPageManager().getPages())
		{
			// Pages are filtered by whether their scope is in the link, not by the page object
			// itself.
			included = link.contains(page.getScope());
			
			if (included == false)
				continue;
				
			writer.beginGroup(strings[23]);
			writer.setString(strings[37], page.getIconName());
			writer.setString(strings[33], page.getTitle());
			writer.element(strings[6], page.getName());
			
			for (LayerName layer : layers)
			{
				Measure2 measure = page.getStyleValue(layer);
				
				if (Measure2.isNone(measure) == false)
				{
					// Keeps a running maximum across included pages: values 2 and 5 for one layer
					// leave 5 for the summary.
					measures[layer.getIndex()] = Measure2.max(report, measures[layer.getIndex()], measure);
					
					writer.beginGroup(strings[26]);
					writer.setString(strings[24], layer.getBase());
					String text = measure.toString().replaceAll(strings[18], "").replaceAll("", "");
					writer.setString(strings[25], text);
					writer.endGroup();
				}
			}
				
			writer.endGroup();
		}
		
		// The summary group lists the per-layer maxima that are not none, then the rating.
		writer.beginGroup(strings[34]);
		
		for (LayerName layer : layers)
		{
			Measure2 measure = measures[layer.getIndex()];
			
			if (Measure2.isNone(measure) == false)
			{
				writer.beginGroup(strings[35]);
				writer.setString(strings[13], layer.getBase());
				String text = measure.toString().replaceAll(strings[38], "").replaceAll("", "");
				writer.setString(strings[15], text);
				writer.endGroup();
			}
		}
		
		Rating2 rating = Rating2.VOID;
		
		// Ratings are folded from VOID over pages in the link, using getPageList rather than the
		// page manager used above.
		for (Category3 n : report.getPageList())
			if (link.contains(n))
				rating = Rating2.combine(rating, n.getRating());
		
		writer.beginGroup(strings[3]);
		writer.setValue(strings[14], rating);
		writer.endGroup();
		// Closes the rating group and then the summary group opened before the layer loop.
		writer.endGroup();
		
		return;
	}
	
	private void writeMetadata(CompactDocumentWriter writer, Link link)
	{
		writer.beginGroup(strings[31]);
		// The integer written here is always 2, followed by the page, the current date and a
		// preferred name.
		writer.setInt(strings[1], 2);
		writer.setValue(strings[7], messages.getPage());
		writer.putString(strings[16], Environment.getDate());
		writer.putString(strings[2], DocumentModel.pickPreferredName());
		writeSections(writer, messages.getPage(), link);
		
		properties.put(strings[10], messages.getFirstField());
		properties.put(strings[27], messages.getSecondField());
		properties.put(strings[21], messages.getThirdField());
		
		// HashMap iteration order means the three optional fields can appear in any order; null or
		// empty values are left out.
		for (String key : properties.keySet())
		{
			String value = properties.get(key);
			
			if (value != null && value.isEmpty() == false)
				writer.putString(key, value);
		}

		writer.endGroup();
	}

	private void writeSections(CompactDocumentWriter writer, Page page, Link search)
	{
		Map<String, String> aliases;
		Set<String> ordering;
		
		aliases = Messages.getSections();
		// A TreeSet visits section names in sorted order, so the output order does not depend on
		// the map's order.
		ordering = new TreeSet<>(aliases.keySet());
		
		for (String name : ordering)
		{
			String alias = aliases.get(name);
			DocumentModel file = DocumentModel.findByAlias(alias);
			Set<String> keys;
			
			// Aliases with no model are skipped; otherwise the model's control keys form the
			// whitelist, and the project's own file for that alias is evaluated against the link.
			if (file == null)
				continue;
			
			keys = new HashSet<>();
			
			for (TreeNode3 n : file.getFlatItems())
				if (n.isControl())
					keys.add(n.getKey());
			
			file = report.findFile(alias);
			
			writeSection(writer, page, name, new CompositeRule(report, file, search), keys);
		}
	}

	private void writeSection(CompactDocumentWriter writer, Page page, String name, CompositeRule group, Set<String> whiteList)
	{
		// An itemless root wraps the rule's top-level children, so writeNode writes nothing for
		// the root and starts with its children.
		TreeNode2 root = new TreeNode2(null);
		
		for (TreeNode3 child : group.getRoot().getChildren())
			root.addChild(child);
		
		writeNode(writer, name, page, root, group, whiteList);
	}
	
	/**
	 * Depth-first with each parent before its children; only whitelisted keys produce a group, but
	 * children of nodes not on the list are still visited.
	 */
	private void writeNode(CompactDocumentWriter writer, String name, Page page, TreeNode2 parent, CompositeRule group, Set<String> whiteList)
	{
		TreeItem5 item = parent.getItem();
		
		if (item != null && whiteList.contains(item.getKey()))
		{
			Result result = group.buildFor((TreeNode3) item, page);
			
			writer.beginGroup(name);
			
			writer.setString(strings[4], item.getKey());
			
			int pct = computePercent(result);
			
			writer.setInt(strings[29], pct);
			writer.closeSection(getValueText(result));
			
			writer.endGroup();
		}
		
		for (TreeNode2 child : parent.getChildren())
			writeNode(writer, name, page, child, group, whiteList);
	}

	/**
	 * Uses the primary score when the primary has a value, else the secondary score. A score of
	 * 0.42 gives 42; a negative score or any exception gives -1.
	 */
	private int computePercent(Result result) 
	{
		try
		{
			if (Holder2.hasValue(result.getPrimary()))
			{
				double value = result.getPrimary().getScore();
				
				if (value >= 0.0d)
					return (int) Math.round(value * 100.0d);
			}
			else
			{
				double value = result.getSecondary().getScore();
				
				if (value >= 0.0d)
					return (int) Math.round(value * 100.0d);
			}
		}
		catch (Exception exception)
		{
		}
		
		return -1;
	}

	/**
	 * Primary text wins whenever it is non-null, even if empty. Otherwise the secondary text is
	 * used, and a missing secondary, null or empty text, or any exception gives "".
	 */
	private String getValueText(Result result) 
	{
		try
		{
			String value;
			
			value = result.getPrimary().getText();
			
			if (value != null)
				return value; 
			
			Holder2 secondary = result.getSecondary();
			
			if (secondary == null)
				return "";
			
			String second = secondary.getText();
			
			if (second == null || second.isEmpty())
				return ""; 
			
			return second; 
		}
		catch (Exception exception)
		{
			return "";
		}
	}
}
