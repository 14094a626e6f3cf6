package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerSet {
	private final LayerType kind;			// kind of data
	private final ResourceNode layer;		// layer for this data set
	private final Project project;			// project
	private String label;					// data set label
	private final List<Component2> entries = new ArrayList<Component2>();	// data sets
	private final List<Component2> savedEntries = new ArrayList<Component2>();	// backup copy
	private final StyleCache styleCache;				// cached styles
	private final Map<Object, CellStyle> states = new HashMap<Object, CellStyle>();	// style states
	private static final String[] strings;

	static {
		String[] parts = new String[16];
		java.util.Arrays.fill(parts, "");
		int partIndex = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkSize = '\u0004';
		int pos = -1;
		l1:
		while (true) {
			if (sourceLength == 0) { strings = parts; break; }
			int seed = 31;
			pos++;
			String piece = source.substring(pos, pos + chunkSize);

			int mode = -1;
			while (true) {
				final int modeValue = mode;
				final char[] chars = piece.toCharArray();
				final int pieceLength = chars.length;
				int index = 0;
				final int seed2 = seed;

				boolean more;

				if (pieceLength <= 1) {
					more = false;
				} else {
					more = true;
				}
				while (true) {
					if (more) {
						if (pieceLength <= index) {
							final String decoded = new String(chars).intern();
							switch (modeValue) {
								case 0:
									parts[partIndex++] = decoded;
									if ((pos = pos + chunkSize) < sourceLength) {
										chunkSize = source.charAt(pos);
										break;
									}
									strings = parts;
									break l1;
								default:
									parts[partIndex++] = decoded;
									if ((pos = pos + chunkSize) < sourceLength) {
										chunkSize = source.charAt(pos);
										continue l1;
									}
									source = "";
									sourceLength = "".length();
									chunkSize = '\u0002';
									pos = -1;
									break;
							}
							// continue with the next piece
							seed = 83;
							pos++;
							piece = source.substring(pos, pos + chunkSize);
							mode = 0;
							break;
						}
						more = false;
						continue;
					}
					int key = seed2;
					int charIndex = index;
					while (true) {
						final char ch = chars[charIndex];
						int xor;
						switch (index % 7) {
							case 0:
								xor = 21;
								break;
							case 1:
								xor = 42;
								break;
							case 2:
								xor = 95;
								break;
							case 3:
								xor = 87;
								break;
							case 4:
								xor = 126;
								break;
							case 5:
								xor = 60;
								break;
							default:
								xor = 69;
								break;
						}
						chars[charIndex] = (char) (ch ^ (key ^ xor));
						index++;
						if (seed2 != 0) {
							more = true;
							break;
						}
						key = seed2;
						charIndex = seed2;
					}
				}
			}
		}
	}

	/** Constructor */
	public LayerSet(LayerType kind, Project project) {
		this.kind = kind;				// set kind
		this.layer = Session.getModeLayer(kind);	// and layer
		this.project = project;				// save project
		this.styleCache = new StyleCache(project);	// styles cache
		this.label = titleOf(kind);			// initial label
	}

	/** Returns title for this data set */
	public static String titleOf(LayerType category) {
		if (category == LayerType.PHYS) {
			return Messages.format(strings[6], TextStyle.Sentence);
		} else if (category == LayerType.TEMPEST) {
			return Messages.format(strings[1], TextStyle.Sentence);
		} else {
			return Messages.format(strings[3], TextStyle.Sentence);
		}
	}

	/** Returns list of data sets */
	public List<Component2> getEntries() {
		return entries;					// return entries
	}
	
	/** Returns valid list of data sets */

	public List<Component2> getAllEntries() { return getEntries(); }
	public List<Component2> entries() { return getEntries(); }
	public List<Component2> getItems() { return getEntries(); }
	public Component2 find(String name) { return findEntry(name); }
	public Component2 findByName(String name) { return findEntry(name); }
	public Component2 findById(int id) { return findEntryById(id); }
	public void add(Component2 entry) { addEntry(entry); }

	public List<Component2> getEntriesOrDefault() {

		if (entries.isEmpty()) {
			addEntry(new Component2(kind, project, strings[0], ""));
		}

		return entries;					// return entries

	}

	/** Resets data set list */
	public void refreshEntries() {
		
		// Save previous data set
		Component2 first = getFirstEntry();
		
		// Reinitialize data set list
		entries.clear();
		entries.add(first);
		
		// Find all renderable layers
		List<ResourceNode> renderable = findRenderableLayers();
		if (renderable.isEmpty()) { 
			// Layer management is not used
			return;
		}
		if (layer == null) {
			// No layer for this data set
			return;
		}
		
		// Get layer assignments
		List<ModelNode> matching = new ArrayList<ModelNode>();
		for (ModelNode node:project.getPageManager().getNodes()) {
			node.clearDataFor(kind);
			if (node.hasChildren()) {
				continue;				// node has enclosed nodes
			}
			if (node.getFlags().includes(layer)) {
				matching.add(node);
			}
		}
		
		// Check for assignments
		if (matching.isEmpty()) { // Empty layer not allowed
			return;
		}
		
		// Begin an unnamed data set
		Component2 unnamed = new Component2(kind, project, strings[8], "");

		// Add entry with selectable attributes
		entries.add(unnamed);
		for (ResourceNode e:renderable) {
			unnamed.getAttributes().add(e);
		}
		
		// Assign nodes to this data set
		for (ModelNode matched:matching) {
			matched.addData(first);
			matched.addData(unnamed);
		}
	}
	
	/** Returns renderable layer nodes */
	private List<ResourceNode> findRenderableLayers() {
		// Find selectable layers
		TargetGraph root = Session.getSettings().resetNodes();
		if (root.getLeafNodes().isEmpty()) {
			return Collections.emptyList();	// Empty root
		}
		List<ResourceNode> renderable = new ArrayList<ResourceNode>(); 	// Result list
		for (ResourceNode qt:root.getRootNodes()) {
			FileIndex renderer = qt.getAccessList();		// get renderer
			if (renderer == null) {
				continue;			// no renderer found
			}
			float lineWidth = 1f;
			
			// Test whether renderer produces any output
			
			List<Slot> fillList = new ArrayList<Slot>();
			renderer.collectFor(fillList, lineWidth, layer);
			if (fillList.size() > 0) {
				renderable.add(qt);		// save renderable node
			}
		}
		
		return renderable;				// return renderable nodes
	}

	/** Adds an entry 
	 * @param entry */
	public void addEntry(int position, Component2 entry) {
		for (Component2 existing:entries) {
			if (existing.getName().equals(entry.getName())) {
				DebugLog.logFormat(strings[2], new Object[]{entry});
			}
		}
		entries.add(position, entry);
	}
	
	/** Adds an entry */
	public void addEntry(Component2 entry) { 
		for (Component2 existing:entries) {
			if (existing.getName().equals(entry.getName())) {
				DebugLog.logFormat(strings[5], new Object[]{entry});
			}
		}
		entries.add(entry);	
	}
	
	/** Removes an entry 
	 * @param entry */
	public void removeEntry(Component2 entry) { 
		for (ModelNode n:project.getPageManager().getNodes()) {
			n.removeData(entry);
		}
		entries.remove(entry); 
	}
	
	/** Returns first entry for this data set
	 * (Ensures that first entry is present)*/
	public Component2 getFirstEntry() {
		if (entries.isEmpty()) {
			Component2 entry = new Component2(kind, project, strings[9], "");
			addEntry(entry);
		}
		return entries.get(0);
	}
	
	/** Returns named entry */
	public Component2 findEntry(String name) {
		for (Component2 entry:entries) {
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}
	
	/** Returns label */
	public String toString() {
		return label;
	}

	/** Saves data sets */
	public void saveEntries() {
		savedEntries.clear();
		savedEntries.addAll(entries);
	}

	/** Restores data sets */
	public void restoreEntries() {
		entries.clear();
		entries.addAll(savedEntries);
		savedEntries.clear();
	}

	/** Returns project */
	public Project getProject() {
		return project;
	}

	/** Returns data set kind */
	public LayerType getKind() {
		return kind;
	}

	/** Returns style cache */
	public StyleCache getStyleCache() {
		return styleCache;
	}

	/** Returns/creates node style */
	public CellStyle getState(Object nodeId) {
		CellStyle style = states.get(nodeId);
		if (style == null) {
			style = new CellStyle();
			states.put(nodeId, style);
		}
		return style;
	}

	/** Restores style in states list */
	public void putState(Object nodeId, CellStyle style) {
		states.put(nodeId, style);
	}

	/** Returns whether styles are present */
	public boolean hasStates() {
		return !states.isEmpty();
	}

	/** Write styles to output */
	public void writeStates(CompactDocumentWriter out, boolean absoluteNames) {
		for (Object oid:states.keySet()) {
			out.beginGroup(strings[14]);
			out.setValue(strings[12], kind);
			try {									// node id is top-level data set
				Component2 ds = (Component2)oid;
				out.setValue(strings[7], ds.displayLabel(absoluteNames));
			} catch (Exception e) {}
			try {									// node id is node
				ModelNode n = (ModelNode)oid;
				out.setValue(strings[10], n.getDisplayTitle(absoluteNames));
			} catch (Exception e) {}
			CellStyle style = states.get(oid);
			out.setValue("", style.getFill());
			out.setValue("", style.getBorder());
			out.endGroup();
		}	
	}

	/** Reads node states and styles for this layer set */
	public void readStates(Node doc) {
		List<Node> nodeEls = doc.getChildElementsByName(strings[11]);
		for (Node nodeEl:nodeEls) {
			if (Component2.parseLayer(nodeEl.getAttr(strings[13])) != kind) {
				continue;				// node is for different kind

			}
			Object nodeId = null;
			if (nodeEl.hasAttr(strings[15])) {	// node is single node
				// Read node
				String nodeName = nodeEl.getAttr(strings[15]);
				nodeId = Destinations.findByName(project, nodeName);
					
			}
			if (nodeEl.hasAttr(strings[4])) {// node is top-level data set
				String compileInputName = nodeEl.getAttr(strings[4]);
				nodeId = findEntry(compileInputName);
			}
			if (nodeId == null) {
				continue;				// no node found
			}
			int fill 	= nodeEl.getIntAttr("", 0);
			int border 	= nodeEl.getIntAttr("", 0);
			CellStyle style = new CellStyle(fill, border);
				
			// Save style

			states.put(nodeId, style);
		}
	}

	/** Finds top-level data set by id */
	public Component2 findEntryById(int id) {
		for (Component2 entry:entries) {
			if (entry.getId() == id) {
				return entry;
			}
		}
		return null;
	}
}
