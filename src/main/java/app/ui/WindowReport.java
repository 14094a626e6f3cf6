/*
 * Collects every session node that is not checked, hidden or ignored and, for each one, counts its
 * non-custom parent and child links plus edge and reference counts taken from a summary created by
 * the status bar. The constructor fixes the order: it may write a detail file first, then builds
 * the report text, looks up the title, and opens a dialog with a listener that holds this
 * instance. The summary file written later through writeSummaryFor reuses that title and report
 * text. Static accessors let outside code store and read the last mouse event.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

// Builds a per-node summary report and shows it in a dialog
class WindowReport {
	
	/**
	 * Supplies the nodes for the report text and for both tables of the detail file.
	 */
	private final Folder session;
	private final Walker summary;
	/**
	 * Taken from the session's context; it provides the status bar, the file locator and the text
	 * written into the summary file.
	 */
	private final Project config;
	private final String title;
	private final String report;
	private MouseEvent lastMouseEvent;
	/**
	 * Filled once by the static block; every text fragment, message key and header in this class
	 * is an index into it.
	 */
	private static final String[] strings;

	// Decode the packed string table
	static {
		// Slots that decoding does not fill keep the empty string, so no index in range yields
		// null.
		String[] table = new String[42];
		java.util.Arrays.fill(table, "");
		int n = 0;
		String s = "";
		int l = s.length();
		// ll is the length of the next chunk; each later length is read from the character just
		// before its chunk.
		char ll = 6;
		int k = -1;
		outer:
		for (;;) {
			if (l == 0) break;
			int key = 16;
			k++;
			String s1 = s.substring(k, k + ll);
			int stage = -1;
			for (;;) {
				char[] c = s1.toCharArray();
				int i = 0;
				do {
					int mask;
					// Each character is XORed with the current key combined with one of seven
					// masks, chosen by the character's position modulo 7.
					switch (i % 7) {
					case 0: mask = 99; break;
					case 1: mask = 104; break;
					case 2: mask = 110; break;
					case 3: mask = 88; break;
					case 4: mask = 86; break;
					case 5: mask = 72; break;
					default: mask = 118; break;
					}
					c[i] = (char) (c[i] ^ (key ^ mask));
					i++;
				} while (i < c.length);
				// Interning makes equal decoded fragments share one instance.
				String decoded = new String(c).intern();
				// Stage -1 takes chunks of the first packed string; when that is used up, the
				// variables are reset for a second string with a new key and stage 0, and reaching
				// that string's end leaves the outer loop.
				switch (stage) {
				case 0:
					table[n++] = decoded;
					if ((k += ll) < l) {
						ll = s.charAt(k);
						break;
					}
					break outer;
				default:
					table[n++] = decoded;
					if ((k += ll) < l) {
						ll = s.charAt(k);
						continue outer;
					}
					s = "";
					l = s.length();
					ll = 18;
					k = -1;
					break;
				}
				key = 59;
				k++;
				s1 = s.substring(k, k + ll);
				stage = 0;
			}
		}
		strings = table;
	}

	WindowReport(Window window, Folder sessionA) {
		this.session = sessionA;
		this.config = sessionA.context;
		// Each report gets its own summary, and every edge, reference and link count comes from
		// it.
		this.summary = config.getStatusBar().create();

		// Write the detail file first if the feature is enabled
		if (FeatureFlags.isEnabled(strings[36])){
			writeDetailFile(window.getGraphicsConfiguration());
		}

		// report and title must be set here because writeSummaryFile reads both.
		this.report = buildReport();
		title = Messages.lookup(strings[37]);
		DialogReporter.showDialogWithListener(window, title, report, new ReportListener(this));
	}
	
	// Show summary view in a text
	private String buildReport() {
		// Fixed header rows come first, then one row of four counts per node, then a closing
		// fragment.
		StringBuilder text = new StringBuilder();
		text.append(strings[18]);
		text.append(strings[38]);
		text.append(strings[24]).append(Messages.lookup(strings[21])).append(strings[7]);
		text.append(strings[33]);
		text.append(strings[28]);
		text.append(strings[16]).append(strings[5]).append(strings[25]);
		text.append(strings[8]).append(Messages.lookup(strings[13])).append(strings[25]);
		text.append(strings[12]).append(Messages.lookup(strings[1])).append(strings[25]);
		text.append(strings[23]);
		text.append(strings[28]);
		text.append(strings[29]).append(Messages.lookup(strings[19])).append(strings[25]);
		text.append(strings[17]).append(Messages.lookup(strings[31])).append(strings[25]);
		text.append(strings[17]).append(Messages.lookup(strings[26])).append(strings[25]);
		text.append(strings[17]).append(Messages.lookup(strings[0])).append(strings[25]);
		text.append(strings[17]).append(Messages.lookup(strings[2])).append(strings[25]);
		text.append(strings[23]);
		
		// The same filter appears in both loops of writeDetailFile, so the text and the file list
		// the same nodes.
		for (ModelNode node : session.getAllItems()) {
			// Filter out nodes
			if (node.isChecked() || node.isHidden() || node.isIgnored()) { continue; }
			// Add data view to the text
			text.append(strings[28]);
			// The row is labelled by the node's string form, while the detail file uses its title.
			text.append(strings[34]).append(node).append(strings[32]);
			text.append(strings[10]).append(countUnflaggedKeys(node)).append(strings[39]);
			text.append(strings[40]).append(countEdges(node)).append(strings[39]);
			text.append(strings[40]).append(countUnflaggedChildren(node)).append(strings[39]);
			text.append(strings[40]).append(countRefs(node)).append(strings[39]);
			text.append(strings[23]);
		}
		text.append(strings[15]);
		return text.toString();
	}
	/**
	 * Counts keys of the parent-link map that are not custom; a node with no parents gives 0.
	 */
	private int countUnflaggedKeys(ModelNode node) {
		int sum = 0;
		for (ModelNode parent : node.getParentLinks().keySet()) {
			boolean check = parent.isCustom();
			if (!check) {
				sum++;
			}	
		}
		return sum;
	}
	/**
	 * Delegates to the summary, so the dialog and the detail file agree on this count.
	 */
	private int countEdges(ModelNode node) {
		return summary.countEdges(node);
	}
	private int countUnflaggedChildren(ModelNode node) {
		int sum = 0;
		for (ModelNode child : node.getChildLinks().keySet ()) {
			boolean check = child.isCustom();
			if (!check) {
				sum++;
			}
		}
		return sum;
	}
	private int countRefs(ModelNode node) {
		return summary.countRefs(node);
	}
	
	// Write the title, config and report text to a located file
	private void writeSummaryFile(GraphicsConfiguration gc) {
		PrintWriter out = null;
		try {
			// A null file means nothing was located, and the method returns without writing or
			// reporting anything.
			File file = config.getFactory().locate(config, strings[27], gc);
			if (file == null) { return; }
			// The encoding is named explicitly here, unlike the detail file, where
			// PrintWriter(File) uses the default charset.
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), strings[30]));

			// Write the report through the writer
			TextWriter writer = new HtmlWriter(out);
			// The title opens the block and is written again as an entry, followed by the config's
			// text, a flushed run and then the report as a note.
			writer.beginBlock(title);
			{
				writer.writeEntry(1, title);

				writer.writeText(config.toString());
				writer.flushRun();
				writer.writeNote(report);
			}
			writer.flush();

		} catch (Exception err) {
			// Errors are reported against config under the title, and the finally block still
			// closes the writer.
			DialogReporter.reportExceptionFor(config, title, err);
		} finally {
			if (out != null) { out.close(); }
		}
	}

	// Write two tables of per-node counts to a located file
	private void writeDetailFile(GraphicsConfiguration gc) {
		PrintWriter out = null;
		try {
			File file = config.getFactory().locate(config, strings[6], gc);
			if (file == null) { return; }

			// PrintWriter(File) creates the file or truncates an existing one.
			out = new PrintWriter(file);

			CsvWriter writer = new CsvWriter(out, config);

			writer.writeString(strings[14]);
			writer.writeString(strings[3]);
			writer.writeString(strings[20]);
			writer.writeString(strings[35]);
			writer.writeString(strings[4]);
			writer.endRecord();

			for (ModelNode node : session.getAllItems()) {
				// Filter out nodes
				if (node.isChecked() || node.isHidden() || node.isIgnored()) { continue; }
		
				// Add data to a row
				writer.writeString(node.getTitle());
				writer.writeInt(countUnflaggedKeys(node));
				writer.writeInt(countEdges(node));
				writer.writeInt(countUnflaggedChildren(node));
				writer.writeInt(countRefs(node));
				writer.endRecord();
			}
			// This extra endRecord leaves an empty record between the two tables.
			writer.endRecord();
			
			// Second table with the summary's own counts
			writer.writeString(strings[9]);
			writer.writeString(strings[41]);
			writer.writeString(strings[11]);
			writer.endRecord();
		
			for (ModelNode node : session.getAllItems ()) {
				// Filter out nodes
				if (node.isChecked() || node.isHidden() || node.isIgnored()) { continue; }
				
				// Add data to a row
				writer.writeString(node.getTitle());
				// These counts come from the summary directly, not from the link maps used for the
				// first table.
				writer.writeInt(summary.countUnflaggedChildren(node));
				writer.writeInt(summary.countLinks(node));
				writer.writeInt(summary.countChildren(node));
				writer.endRecord();
			}
					
		} catch (Exception err) {
			DialogReporter.reportException(strings[22], err);
		} finally {
			if (out != null) { out.close(); }	
		}}

	/**
	 * Returns the stored event so a caller can record it and pass it on in one expression.
	 */
	static MouseEvent setLastMouseEvent(WindowReport report, MouseEvent event) {
		report.lastMouseEvent = event;
		return event;
	}

	static MouseEvent getLastMouseEvent(WindowReport report) {
		return report.lastMouseEvent;
	}

	/**
	 * Lets code outside the class write the summary file, using the title and report fixed by the
	 * constructor.
	 */
	static void writeSummaryFor(WindowReport report, GraphicsConfiguration gc) {
		report.writeSummaryFile(gc);
	}
}
