package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LayerRegistry {
	private List<ResourceNode> layers = new ArrayList<ResourceNode>();
	private TargetGraph rootGroup;
	private static final String[] strings;

	static {
	    String[] parts = new String[4];
	    java.util.Arrays.fill(parts, "");
	    int partIndex = 0;
	    String source = "";
	    int sourceLength = "".length();
	    char chunkSize = '\t';
	    int pos = -1;
	    l1:
	    while (true) {
	        if (sourceLength == 0) { strings = parts; break; }
	        int seed = 59;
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
	                                chunkSize = '\n';
	                                pos = -1;
	                                break;
	                        }
	                        // continue with the next piece
	                        seed = 91;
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
	                            xor = 45;
	                            break;
	                        case 1:
	                            xor = 105;
	                            break;
	                        case 2:
	                            xor = 55;
	                            break;
	                        case 3:
	                            xor = 79;
	                            break;
	                        case 4:
	                            xor = 92;
	                            break;
	                        case 5:
	                            xor = 74;
	                            break;
	                        default:
	                            xor = 82;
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

	/** Adds a file to each layer named in a colon-separated list */
	public void loadFiles(String list, File file) {
		List<String> components = TextSplitter.splitToList(list, ':');
		for (String component:components) {
			if (component.equalsIgnoreCase(strings[3])) {
				continue;
			}
			ResourceNode node = findLayer(component);
			if (node == null) {
				ReportLog.reportDuplicateP(component);
				continue;				// unknown layer
			}
			FileIndex renderer = node.getAccessList();
			if (renderer == null) {
				renderer = new FileIndex();	// select renderer
				node.setAccessList(renderer);// save for query
			}
			renderer.addFile(file);
		}
	}

	/** Locates a layer */
	private ResourceNode findLayer(String component) {
		for (ResourceNode node:layers) {
			if (node.getPrimaryName().equals(component)) {
				return node;
			}
		}
		return null;
	}
	
	/** Returns renderer for node */
	public FileIndex getRenderer(ResourceNode qt) {
		return qt.getAccessList();
	}

	/** Returns root node */
	public TargetGraph getRootGroup() {
		if (rootGroup == null) {
			rootGroup = new TargetGraph();
			rootGroup.setLabel(Messages.lookup(strings[0]).toUpperCase());
			for (ResourceNode layer:layers) {
				rootGroup.addChild(null, layer);
			}
			rootGroup.getNodesByName();
		}
		return rootGroup;
	}
	
	/** Adds a layer */
	public void addLayer(String line) {
		try {									// read rest of line
			int p1 = line.indexOf('[');
			int p2 = line.indexOf(']', p1);
			String categoryName = line.substring(p1 + 1, p2).trim();
			String layerName = line.substring(p2 + 1).trim();
			if (containsLayer(layers, categoryName)) {
				// Layer node already defined
				ReportLog.logWithMenuUpdate(LogLevel.ERROR,strings[2] + line);
			} else {
				// Add layer node
				ResourceNode node = new ResourceNode(categoryName, layerName, rootGroup);
				layers.add(node);
			}
		} catch (Exception err) {
		    DialogReporter.reportError(strings[1], err);
		}
	}
	
	/** Tests a node list */
	private boolean containsLayer(List<ResourceNode> nodes, String nodeName) {
		for (ResourceNode node:nodes) {
			if (node.getPrimaryName().equalsIgnoreCase(nodeName)) {
				return true;
			}
		}
		return false;
	}

	public static LayerName getFirstEntry() {
		return CatalogRegistry.getFirstEntry();
	}

	public static List<LayerName> getNames() {
		return CatalogRegistry.getEntries();
	}

	public FileIndex findIndex(ResourceNode qt) {
		return getRenderer(qt);
	}

	public TargetGraph getSource() {
		return getRootGroup();
	}

	public TargetGraph resetNodes() {
		rootGroup = null;
		return getRootGroup();
	}

	/** Clears previous layers */
	public void clearLayers() {
		layers.clear();				// clear nodes
		rootGroup = null;				// recompute root
	}
}
