/*
 * Holds the data behind one tree node: a fixed kind and user object, an icon, display text and a
 * two-key attribute map that is created only when needed. Package-private static factories wrap a
 * new instance in a DefaultMutableTreeNode for each kind of node. The two asset-threat factories
 * fill the icon and text from the binding's expression when there is one. Typed accessors read the
 * layer, asset, threat, binding or control back out of any node, and return null when the user
 * object does not fit. A static initializer fills the labels array used inside the asset-threat
 * texts.
 */
package app.ui;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Static node factory for the tree. Creates DefaultMutableTreeNode instances
 * with a TreeNodeData as user object for the different tree grouping modes.
 * Icons and labels of asset-threat nodes are set at creation time.
 */
public class TreeNodeData {

	private final Object userObject;
	public final NodeKind type;

	/**
	 * The map is created on the first stored non-null value and stays null until then, so every
	 * method that reads it checks for null first.
	 */
	private BiKeyMap<LayerName, Page, Object> attributes;
	private Icon icon;
	private String text;

	public void clearAttributes() {
		if (attributes != null) attributes.clear();
	}

	public Object putAttribute(LayerName key1, Page key2, Object value) {
		int mode = Flags.getLimit();
		// A null key2 is stored under Page.EMPTY, the same as in getAttribute, so null and
		// Page.EMPTY address the same entry. With a non-zero limit a non-null value is stored and
		// returned. A null value removes any entry for the key pair.
		if (key2 == null) key2 = Page.EMPTY;
		if (value != null) {
			if (attributes == null) attributes = new BiKeyMap<>();
			attributes.put(key1, key2, value);
			if (mode != 0) return value;
		}
		if (attributes != null) attributes.remove(key1, key2);
		return value;
	}

	public Object getAttribute(LayerName key1, Page key2) {
		// Never creates the map. If nothing was ever stored, the answer is null.
		if (attributes == null) return null;
		if (key2 == null) key2 = Page.EMPTY;
		return attributes.get(key1, key2);
	}

	public Object getUserObject() {
		return userObject;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Both DefaultMutableTreeNode and the default JTree renderer show a node through the user
		// object's toString. Explicit text wins here, and the wrapped object's own string is the
		// fallback.
		return text != null ? text : userObject.toString();
	}

	// --- Static node factory methods ---

	static DefaultMutableTreeNode assetTreeNode(Folder layerManager) {
		TreeNodeData item = new TreeNodeData(NodeKind.ASSET_TREE, layerManager);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode threatTreeNode() {
		TreeNodeData item = new TreeNodeData(NodeKind.THREAT_TREE);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode zoneKindNode(LayerType categoryKind) {
		TreeNodeData item = new TreeNodeData(NodeKind.LP_TYPE, categoryKind);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode scenarioNode(Scenario scenario) {
		TreeNodeData item = new TreeNodeData(NodeKind.LPD, scenario);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode layerNode(Category5 layer) {
		TreeNodeData item = new TreeNodeData(NodeKind.LAYER, layer);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode assetNode(ModelNode asset) {
		TreeNodeData item = new TreeNodeData(NodeKind.G_BY_ASSET, asset);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode threatNode(Category category) {
		TreeNodeData item = new TreeNodeData(NodeKind.G_BY_THREAT, category);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode assetLeafNode(ModelNode asset) {
		TreeNodeData item = new TreeNodeData(NodeKind.ASSET, asset);
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode assetThreatNode(RowBinding binding) {
		int mode = Flags.getLimit();
		TreeNodeData item = new TreeNodeData(NodeKind.AZ, binding);
		// With a non-zero limit and no expression, the node shows getIconS and the column's own
		// string. With an expression, the text is built by describeAssetThreat.
		ChainNode expr = binding.getExpression();

		if (expr == null) {
			item.icon = IconLibrary.getIconS();
			item.text = binding.getColumn().toString();
			if (mode == 0) {
				item.icon = IconLibrary.getIconT();
				item.text = describeAssetThreat(expr, binding);
			}
		} else {
			item.icon = IconLibrary.getIconT();
			item.text = describeAssetThreat(expr, binding);
		}
		return new DefaultMutableTreeNode(item);
	}

	private static String describeAssetThreat(ChainNode expression,
	                                          RowBinding binding) {
		// The text is the registry's primary name, then whatever describePath appends, then
		// labels[0] and the column label. The expression must be non-null.
		ResourceNode t = expression.getRegistry();
		expression.getRoot();

		StringBuilder sb = new StringBuilder();
		sb.append(t.getPrimaryName());
		expression.describePath(sb);
		sb.append(labels[0]).append(binding.getColumn().getLabel());
		return sb.toString();
	}

	static DefaultMutableTreeNode assetThreatLeafNode(RowBinding binding) {
		TreeNodeData item = new TreeNodeData(NodeKind.AZ, binding);
		int mode = Flags.getLimit();
		// Same layout as assetThreatNode, but built around the binding's key. With no expression
		// the key's own icon and string are used. The expression text ends with labels[1], the
		// key's title and a closing bracket.
		ChainNode expression = binding.getExpression();

		if (expression == null) {
			item.icon = binding.getKey().getIcon(false);
			item.text = binding.getKey().toString();
			if (mode == 0) {
				item.icon = IconLibrary.getIconT();

				ResourceNode t = expression.getRegistry();
				expression.getRoot();

				StringBuilder sb = new StringBuilder();
				sb.append(t.getPrimaryName());
				expression.describePath(sb);
				sb.append(labels[1]).append(binding.getKey().getTitle()).append(']');
				item.text = sb.toString();
			}
		} else {
			item.icon = IconLibrary.getIconT();

			ResourceNode t = expression.getRegistry();
			expression.getRoot();

			StringBuilder sb = new StringBuilder();
			sb.append(t.getPrimaryName());
			expression.describePath(sb);
			sb.append(labels[1]).append(binding.getKey().getTitle()).append(']');
			item.text = sb.toString();
		}
		return new DefaultMutableTreeNode(item);
	}

	static DefaultMutableTreeNode controlNode(Binding ctrl) {
		// The kind is AV when the control's type has no target node and AVT otherwise, so the two
		// cases are told apart by the node's kind alone.
		NodeKind kind = ctrl.getType().getTargetNode() == null
				? NodeKind.AV : NodeKind.AVT;
		TreeNodeData item = new TreeNodeData(kind, ctrl);
		return new DefaultMutableTreeNode(item);
	}

	// --- Private constructors ---

	private TreeNodeData(NodeKind type, Object userObject) {
		this.type = type;
		this.userObject = userObject;
	}

	private TreeNodeData(NodeKind type) {
		// Only threatTreeNode uses this form. It sets both the user object and the text to
		// PathRegistry.EMPTY, and the icon to getIconB.
		this(type, PathRegistry.EMPTY, IconLibrary.getIconB(), PathRegistry.EMPTY);
	}

	private TreeNodeData(NodeKind type, Object userObject, Icon icon, String text) {
		this.type = type;
		this.userObject = userObject;
		this.icon = icon;
		this.text = text;
	}

	// --- Typed accessors ---

	public Category5 getLayer() {
		return userObject instanceof Category5 ? (Category5) userObject : null;
	}

	public ModelNode getAsset() {
		// An asset node yields its ModelNode and a binding node yields the binding's key, so both
		// asset and asset-threat nodes report an asset.
		if (userObject instanceof ModelNode) return (ModelNode) userObject;
		if (userObject instanceof RowBinding) return ((RowBinding) userObject).getKey();
		return null;
	}

	public Category getThreat() {
		if (userObject instanceof Category) return (Category) userObject;
		// A category node yields itself and a binding node yields the binding's column, mirroring
		// getAsset.
		if (userObject instanceof RowBinding) return ((RowBinding) userObject).getColumn();
		return null;
	}

	public RowBinding getAssetThreat() {
		if (userObject instanceof RowBinding) return (RowBinding) userObject;
		// A TreeItem user object yields the binding it holds.
		if (userObject instanceof TreeItem) return ((TreeItem) userObject).getBinding();
		return null;
	}

	public Binding getControl() {
		return userObject instanceof Binding ? (Binding) userObject : null;
	}

	/**
	 * Two entries: labels[0] follows the path in asset-threat texts, and labels[1] follows it in
	 * leaf texts.
	 */
	private static final String[] labels;
	static {
		// Packed labels: the first part is three chars long, each later part is
		// preceded by its length; every char is XOR-masked by its position.
		String[] decoded = new String[2];
		// The array is prefilled so that any slot the loop does not reach holds a non-null string.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 3;
		int pos = -1;
		// Each pass decodes the part that starts at pos into the next slot, then reads the char
		// after that part as the next part's length. The pos++ at the top of the next pass steps
		// over that length char. The loop ends when no chars remain.
		while (true) {
			if (packedLength == 0) break;
			pos++;
			if (packedLength == 0) break;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 119;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 48;
						break;
				}
				// The mask is picked by i % 7 from a cycle of seven constants and then combined
				// with 118. Because i restarts at zero for each part, the cycle restarts with
				// every part.
				chars[i] = (char) (chars[i] ^ (118 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		labels = decoded;
	}
}
