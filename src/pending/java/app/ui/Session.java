package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session {
	private static PanelContext backend;
	private static PanelContext overrideBackend;
	private static String name;
	private static String fileName;
	private static String version;
	private static String title;

	private static final List<DocumentModel> pinned;
	private static final List<DocumentModel> visible;
	private static boolean enabled;
	private static final LayerRegistry settings;
	private static List<Item2> allItems;
	private static final String[] strings;

	// decodes the string table, stored in two blocks with different keys
	static {
		String[] decoded = new String[19];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String s = "";
		int max = "".length();
		char x = 2;
		int key = 57;
		boolean secondBlock = false;
		int j = -1;
		while (true) {
			if (max == 0) break;
			j += 1;
			char[] cc = s.substring(j, j + x).toCharArray();
			int i = 0;
			do {
				cc[i] = (char) (cc[i] ^ (key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 22 : 49 : 9 : 123 : 67 : 73 : 62)));
				i++;
			} while (i < cc.length);
			decoded[count++] = new String(cc).intern();
			j += x;
			if (j < max) {
				x = s.charAt(j);
				continue;
			}
			if (secondBlock) {
				break;
			}
			s = "";
			max = "".length();
			x = 7;
			key = 40;
			j = -1;
			secondBlock = true;
		}
		strings = decoded;
		name = strings[18];
		fileName = strings[11];
		version = strings[9];
		title = String.format(strings[7], name, version);
		pinned = new ArrayList<>();
		visible = new ArrayList<>();
		settings = new LayerRegistry();
	}

	private static PanelContext getBackend() {
		if (overrideBackend != null) {
			return overrideBackend;
		}
		if (backend == null) {
			backend = new FileLoader();
		}
		return backend;
	}

	public static void save(
		File file,
		GraphicsConfiguration configuration
	) throws IOException, SettingException {
		getBackend().save(file, configuration);
	}

	public static void open(File file, GraphicsConfiguration configuration) {
		getBackend().open(file, configuration);
	}

	public static void export(
		File file,
		String first,
		String second,
		ExportOptions options,
		GraphicsConfiguration configuration
	) {
		getBackend().export(file, first, second, options, configuration);
	}

	static void checkTitle(Node node) throws SessionException {
		String t = node.setAttr(strings[12], null);
		if (t == null || t.isEmpty()) {
			return;
		}
		if (Actions.isEnabled(t)) {
			return;
		}
		throw unwrapException(new SessionException());
	}

	// removes a "_xx" marker, looking at the end of the name first
	private static String extractBaseName(File f) {
		String n = f.getName();
		int[] ints = LayerName.getIntCache();
		int i = n.length() - 3;
		int[] ints2 = ints;
		if (n.endsWith(strings[1])) {
			i -= 4;
		}
		if (n.endsWith(strings[16])) {
			i -= 4;
		}
		char first = n.charAt(i);
		char second = n.charAt(i + 1);
		char third = n.charAt(i + 2);
		if (first == '_' && Character.isLetter(second) && Character.isLetter(third)) {
			return n.substring(0, i) + n.substring(i + 3);
		}
		for (i = 0;; i++) {
			if (i >= n.length() - 3) {
				return n;
			}
			first = n.charAt(i);
			second = n.charAt(i + 1);
			if (ints2 == null) {
				return n;
			}
			third = n.charAt(i + 2);
			if (first == '_' && Character.isLetter(second) && Character.isLetter(third)) {
				break;
			}
			if (ints2 == null) {
				return n;
			}
		}
		return n.substring(0, i) + n.substring(i + 3);
	}

	public static String getFileName() {
		return fileName;
	}

	public static String getTitleName() {
		return name;
	}

	public static String getVersion() {
		return version;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static LayerRegistry getSettings() {
		return settings;
	}

	public static ResourceNode getRootFor(LayerType category) {
		switch (category) {
			case LOG:
				if (Messages.getBoolean(strings[14], true)) {
					return getCatalog().getLogNode();
				}
				return null;
			case PHYS:
				if (Messages.getBoolean(strings[4], true)) {
					return getCatalog().getPhysRoot();
				}
				return null;
			case TEMPEST:
				if (Messages.getBoolean(strings[10], true)) {
					return getCatalog().getTempestRoot();
				}
				return null;
			default:
				return getCatalog().getLogNode();
		}
	}

	public static ResourceNode getModeLayer(LayerType type) {
		return getRootFor(type);
	}

	public static void setName(String newName) {
		name = newName;
		title = String.format(strings[17], name, version);
	}

	public static void setVersion(String newVersion) {
		version = newVersion;
		title = String.format(strings[17], name, version);
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static List<Item2> getAllItems() {
		int[] ints = LayerName.getIntCache();
		if (allItems == null) {
			allItems = new ArrayList<>(getPrimaryCatalog().getFlatEntries());
			for (LayerType c : Component2.ALL_LAYERS) {
				if (ints == null) {
					return allItems;
				}
				allItems.addAll(getCatalogFor(c).getFlatEntries());
			}
		}
		return allItems;
	}

	public static String getTitle() {
		return title;
	}

	public static TargetGraph getCatalog() {
		return getBackend().getModel();
	}

	public static TargetGraph getDefaultCatalog() {
		return getBackend().getViewModel();
	}

	public static FileIndex getSecurityModel() {
		return getBackend().getRenderer();
	}

	public static void addPinned(DocumentModel d) {
		if (d == null) {
			return;
		}
		pinned.remove(d);
		pinned.add(d);
		visible.clear();
	}

	public static List<DocumentModel> getVisibleList() {
		int[] ints = LayerName.getIntCache();
		if (visible.isEmpty()) {
			for (DocumentModel d : pinned) {
				addVisible(d);
				if (ints == null) {
					break;
				}
			}
			for (String k : Messages.getKeys()) {
				DocumentModel m = DocumentModel.findByAlias(k);
				if (m != null) {
					visible.remove(m);
				}
				if (ints == null) {
					break;
				}
			}
		}
		return visible;
	}

	private static void addVisible(DocumentModel d) {
		if (d == null) {
			return;
		}
		if (visible.contains(d)) {
			return;
		}
		if (EditionInfo.isAllowed(d)) {
			visible.add(d);
		}
	}

	public static ParameterRegistry getPrimaryCatalog() {
		return getBackend().getActions();
	}

	public static ParameterRegistry getCatalogFor(LayerType category) {
		if (category == LayerType.LOG) {
			return getLogCatalog();
		} else if (category == LayerType.PHYS) {
			return getPhysCatalog();
		} else if (category == LayerType.TEMPEST) {
			DebugLog.logLine(strings[6]);
		}
		return getBackend().getActions();
	}

	public static ParameterRegistry getLogCatalog() {
		return getBackend().getMenus();
	}

	public static ParameterRegistry getPhysCatalog() {
		return getBackend().getToolbar();
	}

	public static String describeCategories(BitSet bits) {
		int[] ints = LayerName.getIntCache();
		Set<Category> l = new HashSet<>();
		for (Category c : PathRegistry.getAllCategories()) {
			if (bits.get(c.getIndex())) {
				// a selected category brings all of its parents with it
				for (Category p = c; p != null; p = p.getParent()) {
					l.add(p);
				}
			}
			if (ints == null) {
				break;
			}
		}
		return joinNames(l);
	}

	private static String joinNames(Set<Category> set) {
		int[] ints = LayerName.getIntCache();
		StringBuilder b = new StringBuilder();
		for (Category c : PathRegistry.getCategories()) {
			if (ints == null) {
				break;
			}
			if (!set.contains(c)) {
				continue;
			}
			String s = describeNode(c, set);
			if (s == null || s.isEmpty()) {
				continue;
			}
			if (b.length() > 0) {
				b.append(strings[0]);
			}
			b.append(s);
		}
		return b.length() == 0 ? strings[3] : String.format(strings[13], b);
	}

	private static String describeNode(Category c, Set<Category> set) {
		int[] ints = LayerName.getIntCache();
		if (!set.contains(c)) {
			return null;
		}
		if (!c.hasChildren()) {
			return c.getLabel();
		}
		StringBuilder sb = new StringBuilder();
		for (Category child : c.getChildren()) {
			String s = describeNode(child, set);
			if (ints == null) {
				break;
			}
			if (s == null || s.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(strings[2]);
			}
			sb.append(s);
		}
		if (sb.length() == 0) {
			return c.getLabel();
		}
		String j = sb.toString();
		if (j.indexOf(',') > 0) {
			return String.format(strings[5], c.getLabel(), j);
		}
		return String.format(strings[8], c.getLabel(), j);
	}

	public static boolean anyStartsWithPrefix() {
		int[] ints = LayerName.getIntCache();
		for (DocumentModel d : getVisibleList()) {
			boolean matches = d.getName().toLowerCase().startsWith(strings[15]);
			if (ints == null) {
				return matches;
			}
			if (matches) {
				return true;
			}
		}
		return false;
	}

	public static void setFileName(File file) {
		fileName = extractBaseName(file);
	}

	public static Item2 findItem(String n) {
		int[] ints = LayerName.getIntCache();
		if (n == null || n.isEmpty()) {
			return null;
		}
		String t = n.trim();
		if (t.isEmpty()) {
			return null;
		}
		Item2 item = getPrimaryCatalog().getEntry(t);
		if (item != null) {
			return item;
		}
		for (LayerType category : LayerType.values()) {
			ParameterRegistry catalog = getCatalogFor(category);
			Item2 found = catalog == null ? null : catalog.getEntry(t);
			if (found != null) {
				return found;
			}
			if (ints == null) {
				break;
			}
		}
		return null;
	}

	private static SessionException unwrapException(SessionException e) {
		return e;
	}
}
