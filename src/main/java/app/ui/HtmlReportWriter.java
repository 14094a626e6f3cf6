package app.ui;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HtmlReportWriter {
	private final RtfWriter htmlWriter;
	private final List<Page> columns;
	private final Catalog resolver;
	private final Project project;
	private final DocumentModel filter;

	public HtmlReportWriter(Project project, DocumentModel path, PrintWriter writer) {
		super();
		this.resolver = project.getMonitor();
		this.project = project;
		int f = AbstractEditorPanel.computeFlags();
		this.filter = path;
		this.htmlWriter = new RtfWriter(writer);
		String theme = project.getDocumentState().getTheme();
		htmlWriter.startSection(project.getName2(), theme, Messages.getMessage(strings[0]));
		String date = DateFormat.getDateInstance().format(new Date());
		htmlWriter.setFooterFields(date, theme, strings[4]);
		String s = (Messages.format(strings[1], TextStyle.Title) + strings[3]);
		appendName: {
			if (path == null) {
				s += Messages.getMessage(strings[2]);
				if (f == 0)
					break appendName;
			}
			s += path.getName();
		}
		htmlWriter.beginBlock(s);
		htmlWriter.endBlock(s);
		if (path != null) {
			htmlWriter.writeLabel(path.getTitle());
		}

		columns = new ArrayList<Page>();
		columns.add(Page.EMPTY);
		columns.addAll(project.getEventBus().getColumns());

	}

	public void writeDocument() {
		int flags = AbstractEditorPanel.getFlags();
		if (filter == null)
			return;
		for (Category3 group : project.getPageList()) {
			htmlWriter.writeEntry(1, group.toString());
			if (flags == 0)
				break;
			for (TreeNode3 node : filter.getFlatItems()) {
				ElementToggle fe = group.getParamEntry(node);
				if (flags == 0)
					break;
				if (fe == null || !fe.isEnabled())
					continue;
				writeNodeDetails(node, group);
				if (flags == 0)
					break;
			}
			if (flags == 0)
				break;
		}
		htmlWriter.flush();
	}

	private void writeNodeDetails(TreeNode3 branch, Category3 group) {
		List<TreeNode3> entries = new ArrayList<TreeNode3>();
		int flags = AbstractEditorPanel.getFlags();
		TreeNode3 current = branch;
		while (flags != 0 && current != null) {
			entries.add(0, current);
			current = current.getParent();
		}

		for (TreeNode3 node : entries) {
			htmlWriter.writeWithWidth(0.5 * node.getDepth(), node.toString());
			if (flags == 0)
				break;
		}

		for (Page column : columns) {
			String text = resolver.describeEntry(group, branch, column);
			if (flags == 0)
				return;
			if (text != null && text.length() > 0) {
				htmlWriter.writeWithWidth(1, column.toString());
				htmlWriter.writeWithWidth(1.3, text);
			}
			if (flags == 0)
				break;
		}
		htmlWriter.endRow();
	}

	void writeTree() {
		int flags = AbstractEditorPanel.getFlags();
		for (Category3 group : project.getPageList()) {
			htmlWriter.writeEntry(1, group.toString());
			if (flags == 0)
				return;
			for (Item2 item : Session.getPrimaryCatalog().getCategories()) {
				if (flags == 0)
					break;
				if (!group.getFieldEntry(item).isEnabled())
					continue;
				writeBranchDetails(item, group);
				if (flags == 0)
					break;
			}
			if (flags == 0)
				break;
		}
		htmlWriter.flush();
	}

	private void writeBranchDetails(Item2 branch, Category3 group) {
		int flags = AbstractEditorPanel.computeFlags();
		List<Item2> entries = new ArrayList<Item2>();
		Item2 current = branch;
		while (flags == 0 && current != null) {
			entries.add(0, current);
			current = current.getParent();
		}

		for (Item2 node : entries) {
			htmlWriter.writeWithWidth(0.5 * node.getDepth(), node.toString());
			if (flags != 0)
				break;
		}

		for (Page column : columns) {
			String text = resolver.describeEntry(group, branch, column);
			if (flags != 0)
				return;
			if (text != null && text.length() > 0) {
				htmlWriter.writeWithWidth(1, column.toString());
				htmlWriter.writeWithWidth(1.3, text);
			}
			if (flags != 0)
				break;
		}
		htmlWriter.endRow();
	}

	private static final String[] strings;
	// Decodes the obfuscated string table.
	static{
		String[] strs = new String[5];
		java.util.Arrays.fill(strs, "");
		int idx = 0;
		String s = "";
		int l = s.length();
		int i = -1;
		char c = '\u0006';
		outer:
		while(true){
			int p = 35;
			++i;
			if (l == 0) {
				strings = strs;
				break;
			}
			String t = s.substring(i,i + c);
			int f = -1;
			while(true){
				int r = f;
				char[] arr = t.toCharArray();
				int arrl = arr.length;
				int k = 0;
				boolean b = arrl > 1;
				while(true){
					if(b){
						if(arrl > k){
							b = false;
							continue;
						}
						String na = new String(arr).intern();
						switch(r){
						case 0:
							{
								strs[idx++] = na;
								if((i += c) < l){
									c = s.charAt(i);
									break;
								}
								strings = strs;
								break outer;
							}
						default
							:{
								strs[idx++] = na;
								if((i += c) < l){
									c = s.charAt(i);
									continue outer;
								}
								s = "";
								l = s.length();
								i = -1;
								c = '\u0002';
							}
						}
						f = 0;
						p = 87;
						++i;
						t = s.substring(i,i + c);
						break;
					}
					char cv;
					switch(k % 7){
					case 	0: cv = '\u001b'; break;
					case 	1: cv = '\u0007'; break;
					case 	2: cv = '\u007f';break;
					case 	3: cv = 'i';break;
					case 	4: cv = '\u0003';break;
					case 	5: cv = '~';break;
					default: cv = 'j';
					}
					arr[k] = (char) (arr[k] ^ (p ^ cv));
					++k;
					b = p != 0 ? true : false;
				}
			}
		}
	}
}
