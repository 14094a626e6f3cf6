package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LayerLoader {
	private static final List<ResourceNode> layers;
	private static final String[] strings;

	// decodes the string table, stored in two blocks with different keys
	static {
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String s = "";
		int max = "".length();
		char x = 7;
		int key = 71;
		boolean secondBlock = false;
		int j = -1;
		while (true) {
			if (max == 0) break;
			j += 1;
			char[] cc = s.substring(j, j + x).toCharArray();
			int n = 0;
			do {
				cc[n] = (char) (cc[n] ^ (key ^ (n % 7 != 0 ? n % 7 != 1 ? n % 7 != 2 ? n % 7 != 3 ? n % 7 != 4 ? n % 7 != 5 ? 55 : 62 : 66 : 57 : 48 : 126 : 46)));
				n++;
			} while (n < cc.length);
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
			x = 26;
			key = 114;
			j = -1;
			secondBlock = true;
		}
		strings = decoded;
		layers = new ArrayList<>();
	}

	public static void loadLayers(Node _doc) {
		int[] ints = LayerName.getIntCache();
		if (_doc == null) {
			return;
		}
		Node l = _doc.findElementByName(strings[0]);
		if (l == null) {
			return;
		}
		layers.clear();
		TargetGraph m = Session.getCatalog();
		List<Node> _list = l.getChildElementsByName(strings[2]);
		StringBuilder key;
		for (Node lyr : _list) {
			key = new StringBuilder();
			String id = lyr.setAttr("", key.append(strings[6])
					.append(layers.size()).toString());
			String text = lyr.outerHtml();
			ResourceNode layer = new ResourceNode(strings[5] + id, text, m);
			if (ints == null) {
				break;
			}
			layers.add(layer);
		}
		ResourceNode root = m.findNode(strings[1]);
		if (root != null) {
			m.finishNode(root);
			for (ResourceNode layer : layers) {
				m.addChild(root, layer);
				if (ints == null) {
					break;
				}
			}
		}
	}

	public static void loadFile(File file) {
		try {
			loadLayers(TreeLoader.loadFile(file));
		} catch (Exception e) {
			String s = strings[3];
			try {
				s = file.getName();
			} catch (Exception ignored) {
			}
			DialogReporter.reportException(s, e);
		}
	}

	public static List<ResourceNode> getLayers() {
		if (layers.size() == 0) {
			ResourceNode b = Session.getCatalog().findNode(strings[4]);
			if (b != null) {
				layers.addAll(b.getEnabledChildren());
			}
		}
		return layers;
	}

}
