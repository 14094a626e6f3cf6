/*
 * Writes an RTF report that, for each page category and each configured item, lists the tree paths
 * carrying that item. The constructor writes the section header, a footer with today's date, and a
 * title built from the model name. writeAll walks the model's flat node list for each category,
 * and writeByModule does the same over the primary catalog's items. Both collect, for each item,
 * the flagged entries together with all their ancestors, then print each collected entry as its
 * root-first path indented by depth, and flush at the end.
 */
package app.ui;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportWriter4 {
	private final Project project;
	private final DocumentModel model;
	private final RtfWriter rtf;

	/**
	 * Five slots supply the header, footer and title text used by the constructor.
	 */
	private static final String[] labels;
	// Decodes the label strings.
	static {
		int b = 7;
		String[] d = new String[5];
		java.util.Arrays.fill(d, "");
		int c = 0;
		String f = "";
		int g = f.length();
		int h = -1;
		int t = 26;
		boolean last = false;
		String e = g == 0 ? "" : f.substring(++h, h + b);

		for (;;) {
			if (g == 0) break;
			char[] i = e.toCharArray();
			int k = 0;
			do {
				int s;
				switch (k % 7) {
				case 0:
					s = 99;
					break;
				case 1:
					s = 107;
					break;
				case 2:
					s = 68;
					break;
				case 3:
					s = 114;
					break;
				case 4:
					s = 67;
					break;
				case 5:
					s = 126;
					break;
				default:
					s = 67;
					break;
				}
				i[k] = (char) (i[k] ^ (t ^ s));
				k++;
			} while (k < i.length);

			String r = new String(i).intern();
			d[c++] = r;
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
			b = 'T';
			h = -1;
			t = 19;
			e = f.substring(++h, h + b);
		}
		labels = d;
	}

	public ReportWriter4(Project project, DocumentModel model, PrintWriter writer) {
		this.project = project;
		this.model = model;
		rtf = new RtfWriter(writer);

		String theme = project.getDocumentState().getTheme();
		rtf.startSection(project.getName2(), theme, Messages.get(labels[0]));
		rtf.setFooterFields(DateFormat.getDateInstance().format(new Date()), theme, labels[3]);
		String title = Messages.format(labels[2], TextStyle.Title) + labels[4];
		// With no model, a fixed message replaces the name, no label line is written, and writeAll
		// later returns without writing anything.
		if (model == null)
			title += Messages.get(labels[1]);
		else
			title += model.getName();

		rtf.beginBlock(title);
		rtf.endBlock(title);
		if (model != null)
			rtf.writeLabel(model.getTitle());
	}

	/**
	 * Writes the report for every page of the project.
	 */
	public void writeAll() {
		if (model == null)
			return;
		for (Category3 o : project.getPageList()) {
			writeModule(model, o);
		}
		rtf.flush();
	}

	private void writeModule(DocumentModel v, Category3 g) {
		// A set exists for every configured item before any lookup, so get never returns null for
		// those items.
		Map<Card, Set<TreeNode3>> attributeNodes = new HashMap<Card, Set<TreeNode3>>();
		for (Card attribute : project.getConfigStore().getItems()) {
			attributeNodes.put(attribute, new HashSet<TreeNode3>());
		}
		for (TreeNode3 i : v.getFlatItems()) {
			ElementToggle q = g.getParamEntry(i);
			if (q == null);
			else
				for (Card attribute : q.getState().getItems()) {
					Set<TreeNode3> m = attributeNodes.get(attribute);
					TreeNode3 s = i;
					// The loop climbs toward the root and stops at the first node already in the
					// set, because that node's ancestors were added along with it. For example,
					// with A/B/C and A/B/D both flagged, the climb from D adds D and then stops at
					// B.
					while (s != null) {
						boolean x = m.add(s);
						if (x)
							s = s.getParent();
						else
							break;
					}
				}
		}

		rtf.writeEntry(1, g.toString());
		for (Card at : project.getConfigStore().getItems()) {
			Set<TreeNode3> ns = attributeNodes.get(at);
			// An item flagged on no node gets no heading.
			if (ns.isEmpty())
				continue;
			rtf.writeEntry(2, at.toString());
			// Walking the flat list keeps the model's order rather than the hash set's order.
			for (TreeNode3 n : v.getFlatItems()) {
				writePath(n, ns);
			}
		}
	}

	private void writePath(TreeNode3 n, Set<TreeNode3> filter) {
		if (!filter.contains(n))
			return;
		List<TreeNode3> nodes = new ArrayList<TreeNode3>();
		// Prepending builds a root-first path. Since ancestors are also in the filter, each
		// ancestor is printed again later as its own shorter path, each level indented by half a
		// unit.
		for (TreeNode3 i = n; i != null; i = i.getParent()) {
			nodes.add(0, i);
		}
		for (TreeNode3 i : nodes) {
			rtf.writeWithWidth(0.5 * i.getDepth(), i.toString());
		}
		rtf.endSection();
	}

	void writeByModule() {
		for (Category3 u : project.getPageList()) {
			writeModuleByUnit(u);
		}
		rtf.flush();
	}

	private void writeModuleByUnit(Category3 g) {
		Map<Card, Set<Item2>> attributeItems = new HashMap<Card, Set<Item2>>();
		for (Card attribute : project.getConfigStore().getItems()) {
			attributeItems.put(attribute, new HashSet<Item2>());
		}

		// This is the same ancestor collection as in writeModule, but it runs over catalog items
		// and their field entries.
		for (Item2 u : Session.getPrimaryCatalog().getItems()) {
			Collection<Card> es = g.getFieldEntry(u).getState().getItems();
			for (Card attribute : es) {
				Set<Item2> m = attributeItems.get(attribute);
				Item2 s = u;

				while (s != null) {
					boolean x = m.add(s);
					if (x)
						s = s.getParent();
					else
						break;
				}
			}
		}

		rtf.writeEntry(1, g.toString());
		for (Card at : project.getConfigStore().getItems()) {
			Set<Item2> ns = attributeItems.get(at);
			if (ns.isEmpty())
				continue;

			rtf.writeEntry(2, at.toString());
			// Walking the catalog's item list keeps the catalog's order in the output.
			for (Item2 n : Session.getPrimaryCatalog().getItems()) {
				writeUnitPath(n, ns);
			}
		}
	}

	private void writeUnitPath(Item2 n, Set<Item2> filter) {
		if (!filter.contains(n))
			return;

		List<Item2> units = new ArrayList<Item2>();
		for (Item2 i = n; i != null; i = i.getParent()) {
			units.add(0, i);
		}

		for (Item2 i : units) {
			rtf.writeWithWidth(0.5 * i.getDepth(), i.toString());
		}
		rtf.endSection();
	}

}
