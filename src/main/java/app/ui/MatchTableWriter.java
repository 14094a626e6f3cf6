package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class MatchTableWriter {
	private final CsvWriter out;
	private final List<Category3> items;
	private final List<Page> columns;
	private final Catalog resolver;

	public MatchTableWriter(Project project, PrintWriter writer) {
		super();
		this.out = new CsvWriter(writer, project);
		this.resolver = project.getMonitor();
		this.items = project.getPageList();
		this.columns = new ArrayList<Page>();
		columns.add(Page.EMPTY);
		columns.addAll(project.getEventBus().getColumns());
	}

	private void writeHeader() {
		out.writeString(strings[2]);
		out.writeString(strings[3]);
		out.writeString(strings[7]);
		out.writeString(strings[9]);
		out.writeString(strings[5]);
		out.endRecord();
		out.writeString(Messages.getMessage(strings[4]));
		out.writeString(Messages.getMessage(strings[8]));
		out.writeString(Messages.getMessage(strings[1]));
		out.writeString(Messages.getMessage(strings[0]));
		out.writeString(Messages.getMessage(strings[6]));
		out.endRecord();
	}

	public void writeEntries(List<TreeNode3> list) {
		writeHeader();
		int flags = AbstractEditorPanel.getFlags();
		for (TreeNode3 entry : list) {
			writeEntry((TreeItem4) entry);
			if(flags == 0)break;
		}
	}

	void writeItems(List<Item2> list) {
		int flags = AbstractEditorPanel.getFlags();
		writeHeader();
		for (TreeItem4 entry : list) {
			writeEntry(entry);
			if(flags == 0)break;
		}
	}

	private void writeEntry(TreeItem4 entry) {
		int flags = AbstractEditorPanel.getFlags();
		Lookup lookup = resolver.lookup(entry);
		if (lookup == null) {
			return;
		}
		for (Category3 group : items) {
			for (Page column : columns) {
				String value = lookup.evaluate(group, column);
				if(flags == 0) return;
				if (value == null || (value.isEmpty() && flags !=0))
					continue;
				out.writeString(entry.getName());
				out.writeString(entry.getText());
				out.writeString(group.getName());
				out.writeString(column.getName());
				out.writeString(value);
				out.endRecord();
				if(flags == 0)break;
			}
			if(flags == 0)break;
		}

	}
	private static final String[] strings;
	// Decodes the obfuscated string table.
	static{
		String[] strs = new String[10];
		java.util.Arrays.fill(strs, "");
		int idx = 0;
		String s = "";
		int l = s.length();
		int i = -1;
		char c = '\u000b';
		outer:
		while(true){
			if (l == 0) { strings = strs; break; }
			int p = 63;
			++i;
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
								c = '\u0004';
							}
						}
						f = 0;
						p = 34;
						++i;
						t = s.substring(i,i + c);
						break;
					}
					char cv;
					switch(k % 7){
					case 	0: cv = '\b'; break;
					case 	1: cv = '\u0018'; break;
					case 	2: cv = '(';break;
					case 	3: cv = 'e';break;
					case 	4: cv = '=';break;
					case 	5: cv = '-';break;
					default: cv = 'p';
					}
					arr[k] = (char) (arr[k] ^ (p ^ cv));
					++k;
					b = p != 0 ? true : false;
				}
			}
		}
	}
}
