/*
 * Reads a separated-value report, finds the columns it needs by matching headings without regard
 * to case, and adds each data row to the project's Catalog monitor. load matches unit, group, page
 * and level columns; it clears the monitor before reading and calls finish afterwards.
 * loadWithScope matches node, group, attribute and value columns against a given DocumentModel,
 * and it neither clears nor finishes the monitor. If a required column is missing, a warning is
 * shown and no rows are read. Rows whose lookups fail are skipped, and an unknown unit is also
 * logged.
 */
package app.ui;

import java.io.Reader;

public class ReportLoader {
	private final Project project;
	private final Reader reader;

	/**
	 * The 17 slots serve both as headings to match and as warning messages, so every index used
	 * below must stay under 17.
	 */
	private static final String[] labels;
	// Decodes the label strings.
	static {
		int b = 14;
		String[] d = new String[17];
		java.util.Arrays.fill(d, "");
		int c = 0;
		String f = "";
		int g = f.length();
		int h = -1;
		int t = 58;
		boolean last = false;
		// h starts at -1 so that the pre-increment takes the first chunk from index 0.
		String e = g == 0 ? "" : f.substring(++h, h + b);

		for (;;) {
			if (g == 0) break;
			char[] i = e.toCharArray();
			int k = 0;
			do {
				int s;
				switch (k % 7) {
				case 0:
					s = 45;
					break;
				case 1:
					s = 22;
					break;
				case 2:
					s = 17;
					break;
				case 3:
					s = 5;
					break;
				case 4:
					s = 17;
					break;
				case 5:
					s = 73;
					break;
				default:
					s = 11;
					break;
				}
				// Each character is XORed with t combined with a key that cycles every seven
				// positions.
				i[k] = (char) (i[k] ^ (t ^ s));
				k++;
			} while (k < i.length);

			String r = new String(i).intern();
			d[c++] = r;
			// After a chunk, the next character gives the length of the following chunk.
			if ((h += b) < g) {
				b = f.charAt(h);
				e = f.substring(++h, h + b);
				continue;
			}
			if (last)
				break;
			// second block of encoded strings
			last = true;
			f = "";
			g = f.length();
			b = 5;
			h = -1;
			t = 56;
			e = f.substring(++h, h + b);
		}
		labels = d;
	}

	public ReportLoader(Project project, Reader reader) {
		this.project = project;
		this.reader = reader;
	}

	public void load() {
		// Determine the column indexes:
		CsvReader r = new CsvReader(reader, project.getDocumentState().getSeparatorChar());
		int iUnitId = -1;
		int iUnitTitle = -1;
		int iGroup = -1;
		int iQuest = -1;
		int iLevel = -1;

		// When a column matches no label it is ignored; when a heading repeats, the later column
		// overrides the earlier index.
		for (int i = 0; i < r.getFieldCount(); i++) {
			String f = r.getField(i);
			boolean eq = f.equalsIgnoreCase(labels[10]);
			if (eq)
				iUnitId = i;
			else if (f.equalsIgnoreCase(labels[3]))
				iUnitTitle = i;
			else if (f.equalsIgnoreCase(labels[5]))
				iGroup = i;
			else if (f.equalsIgnoreCase(labels[15]))
				iQuest = i;
			else if (f.equalsIgnoreCase(labels[7]))
				iLevel = i;
		}

		// Either a unit id or a unit title column is enough, but group, page and level are all
		// required; only the first missing column is reported.
		if (iUnitId < 0 && iUnitTitle < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[1]);
		else if (iGroup < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[8]);
		else if (iQuest < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[11]);
		else if (iLevel < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[4]);
		else {
			Catalog monitor = project.getMonitor();
			// Clearing comes before any add and finish comes after the last row, so these calls
			// must keep this order.
			monitor.clear();

			while (r.readNextRecord()) {
				Item2 u = findUnit(r, iUnitId, iUnitTitle);
				// The empty if-bodies skip a row whenever a lookup returns null.
				if (u == null);
				else {
					Category3 g = Destinations.findGroup(project, r.getNextField(iGroup));
					if (g == null);
					else {
						Page q = Destinations.findPage(project, r.getNextField(iQuest));
						if (q == null);
						else
							monitor.add(g, u, q, r.getNextField(iLevel));
					}
				}
			}

			monitor.finish();
		}
	}

	public void loadWithScope(DocumentModel v) {
		// Determine the column indexes:
		CsvReader r = new CsvReader(reader, project.getDocumentState().getSeparatorChar());
		int iUnitId = -1;
		int iGroup = -1;
		int iUnitAttribute = -1;
		int iAttrib = -1;

		for (int i = 0; i < r.getFieldCount(); i++) {
			String f = r.getField(i);
			boolean eq = f.equalsIgnoreCase(labels[9]);
			if (eq)
				iUnitId = i;
			else if (f.equalsIgnoreCase(labels[16]))
				iGroup = i;
			else if (f.equalsIgnoreCase(labels[6]))
				iUnitAttribute = i;
			else if (f.equalsIgnoreCase(labels[12]))
				iAttrib = i;
		}

		if (iUnitId < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[0]);
		else if (iGroup < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[2]);
		else if (iUnitAttribute < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[14]);
		else if (iAttrib < 0)
			DialogReporter.showWarningFor(reader.toString(), project, labels[13]);
		else {
			// The monitor is neither cleared nor finished here, so these rows are added to
			// whatever it already holds.
			Catalog monitor = project.getMonitor();
			while (r.readNextRecord()) {
				TreeNode3 q = Destinations.findNode(project, v, r.getNextField(iUnitId));
				if (q == null);
				else {
					Category3 u = Destinations.findGroup(project, r.getNextField(iGroup));
					if (u == null);
					else {
						Page attr = Destinations.findPage(project, r.getNextField(iUnitAttribute));
						if (attr == null);
						else {
							monitor.add(u, q, attr, r.getNextField(iAttrib));
						}

					}
				}
			}
		}
	}

	/**
	 * Any column that is absent is passed as null to the primary catalog lookup. On failure the
	 * title value is logged, and that value is null when only the id column exists.
	 */
	private Item2 findUnit(CsvReader r, int iUnitId, int iUnitTitle) {
		String id = (iUnitTitle < 0) ? null : r.getNextField(iUnitTitle);
		String ref = (iUnitId < 0) ? null : r.getNextField(iUnitId);
		Item2 data = Session.getPrimaryCatalog().findItem(id, ref);
		if (data != null)
			return data;
		ReportLog.warnX(id);
		return null;
	}

}
