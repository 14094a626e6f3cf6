/*
 * Graph node for a model table, drawn as a colored box holding its title and, in detail mode, a
 * second line of column or annotation values. Nodes are connected through mirrored targets and
 * sources sets, which link and unlink keep in step. minOrder and depth compute and cache an order
 * index and a depth along the targets. The caches are never reset, so the links must be final
 * before the first call. Each edge is drawn either as a straight line or as a routed path around
 * the boxes.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

class TableNode extends GraphNode2 {

	/**
	 * Mirror of sources: link adds to both sets, so each edge is recorded once from each end.
	 */
	protected final Set<TableNode> targets = new HashSet<TableNode>();
	protected final Set<TableNode> sources = new HashSet<TableNode>();

	private static final String[] strings;
	// the strings are stored encrypted and decoded when the class is loaded
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		// Reads the data chunk by chunk: after each chunk, the next character gives the next
		// chunk's length. Each character is XORed with a key chosen by its position modulo 7.
		char chunkLength = 28;
		int offset = -1;
		while (true) {
			if (length == 0) break;
			offset++;
			if (length == 0) break;
			char[] chunk = packed.substring(offset, offset + chunkLength)
					.toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 116;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 45;
					break;
				case 4:
					key = 9;
					break;
				case 5:
					key = 72;
					break;
				default:
					key = 37;
					break;
				}
				chunk[pos] = (char) (chunk[pos] ^ (102 ^ key));
				pos++;
			} while (pos < chunk.length);
			// Each decoded chunk fills the next slot, so the data can hold at most three chunks.
			decoded[count++] = new String(chunk).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	private final ModelNode table;

	private String name;
	private String columns;
	/**
	 * A value of -1 marks the order and the depth as not yet computed.
	 */
	private int orderIndex = -1;
	private int depthCache = -1;

	static final Color defaultColor;
	static final Color borderColor;
	static {
		defaultColor = Color.orange;
		borderColor = Color.black;
	}

	TableNode(ModelNode table, GraphPanelBase view, CellStyle cstyle) {
		super(view, cstyle);
		this.table = table;
		name = table.getTitle();

		final Font f = ThemeDefaults.getDefaultFont();
		final FontMetrics fm = view.getFontMetrics(f);

		// The height scales with the font size: 25 px for a 12-pt font, or 40 px in detail mode to
		// make room for the second line.
		cstyle.setHeight((25 * f.getSize()) / 12);
		if (view.isShowingDetails()) {
			columns = buildColumnText();
			cstyle.setHeight((40 * f.getSize()) / 12);
		}
		// The width fits the wider of the title and the column line, with 10 px padding on each
		// side and an 80 px minimum.
		cstyle.setWidth(Math.max(80, fm.stringWidth(name) + 20));
		if (columns != null) {
			final int twidth = fm.stringWidth(columns);
			cstyle.setWidth(Math.max(cstyle.getWidth(), twidth + 20));
		}
	}

	/**
	 * The first flag puts a separator only between values, never before the first one. The
	 * standard edition lists enabled annotations; any other edition lists the style values of the
	 * visible items.
	 */
	private String buildColumnText() {
		Project schema = table.context;
		StringBuilder sb = new StringBuilder("");
		boolean first = true;

		// include annotations
		if (EditionInfo.isStandardEdition()) {
			for (Context anno : schema.getSessionStore().getAll()) {
				if (anno.isEnabled()) {
					Measure2 key = table.getLinkDouble(anno);
					if (!first)
						sb.append(strings[2]);
					first = false;
					sb.append(key.toString());
				}
			}
			sb.append("");
			return sb.toString();
		}

		for (LayerName att : schema.getVisibleItems()) {
			Measure2 value = table.getStyleValue(att);
			if (!first)
				sb.append(strings[1]);
			first = false;
			sb.append(value.toString());
		}
		sb.append("");
		return sb.toString();
	}

	public ModelNode getTable() {
		return table;
	}

	@Override
	void drawContent() {
		final Font f = ThemeDefaults.getDefaultFont();
		final FontMetrics fm = view.getFontMetrics(f);

		// Bounds are in diagram coordinates; subtracting the view origin gives screen coordinates.
		int px = bounds.getX() - view.getOriginX();
		int py = bounds.getY() - view.getOriginY();

		Color bg = view.colorOf(table);
		if (bg == null) {
			bg = defaultColor;
		}
		view.drawBox(px, py, bounds.getWidth(), bounds.getHeight(), borderColor,
				bg);

		// Centers the text vertically: with height 25 and ascent 11, the baseline sits 18 px down.
		int baseline = (bounds.getHeight() + fm.getAscent()) / 2;

		view.drawText(name, px + 10, py + baseline);

		if (columns != null) {
			view.drawText(columns, px + 10, py + baseline + 15);
		}
	}

	void link(TableNode other) {
		// A null node is logged and then ignored.
		if (other == null) {
			DebugLog.logLine(strings[0]);
		}
		if (other == null) {
			return;
		}
		try {
			targets.add(other);
			other.sources.add(this);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	void unlink(TableNode other) {
		targets.remove(other);
		other.sources.remove(this);
	}

	int minOrder() {
		if (orderIndex < 0) {
			java.util.List<Category5> list = table.context.getPageManager()
					.getGroups();
			orderIndex = list.indexOf(table.getRoot());
			for (TableNode t : targets) {
				// Takes the smallest group index reachable along the targets. orderIndex is set to
				// this node's own index before recursing, so a cycle back to this node reads that
				// value.
				orderIndex = Math.min(orderIndex, t.minOrder());
			}
		}
		return orderIndex;
	}

	int depth() {
		if (this.depthCache < 0) {
			// Setting the cache to 0 before recursing makes a cycle back to this node read 0. Only
			// targets with the same order index add depth, so a chain A→B→C inside one group gives
			// C 0, B 1 and A 2.
			depthCache = 0;
			for (TableNode t : targets) {
				int minOrder = t.minOrder();
				if (minOrder == minOrder()) {
					depthCache = Math.max(depthCache, t.depth() + 1);
				}
			}
		}
		return depthCache;
	}

	@Override
	void setPosition(int x, int y) {
		// Row y sets the top to y times the height plus 15, and each row shifts right by 15 px,
		// which staggers the rows. With width 80, height 25, x 2 and y 1 the node lands at (195,
		// 40).
		bounds.setY(y * (bounds.getHeight() + 15));
		bounds.setX(y * 15 + x * (bounds.getWidth() + 10));
	}

	/**
	 * Places the node in row n, 10 px right of t's left edge, or at n*15 when there is no t.
	 */
	void layoutBelow(GraphNode2 t, int n) {
		bounds.setY(n * (bounds.getHeight() + 15));
		if (t == null) {
			bounds.setX(n * 15);
			return;
		}
		bounds.setX(t.getLeft() + 10);
	}

	@Override
	public String toString() {
		return table.getTitle();
	}

	void routeChildEdges() {
		int sx = getX() - view.getOriginX();
		int sy = getY() - view.getOriginY();

		for (TableNode target : targets) {
			int tx = target.getMinX() - view.getOriginX();
			int ty = target.getMinY() - view.getOriginY();
			// Targets level with or above the source get a routed edge; lower targets get a
			// straight line from the source's corner to the target's corner.
			if (sy >= ty) {
				routeEdgeTo(target);
			} else {
				view.drawLine(sx, sy, tx, ty, borderColor);
			}
		}
	}

	private void routeEdgeTo(GraphNode2 other) {
		int x1, y1, xt, x2, y2;
		boolean leftA, leftB;
		// Picks attachment sides with a 10 px gap. When the boxes' spans overlap, the edge leaves
		// and enters from facing sides; otherwise both ends attach to the same side of their
		// boxes.
		int gap = 10;
		if (getLeft() + gap < other.getRight() - gap) {
			// source's left side lies left of the target's right side
			x1 = getLeft();
			leftA = false;
			x2 = other.getRight();
			leftB = true;
			xt = x2 - gap;
		} else if (getRight() - gap > other.getLeft() + gap) {
			// source's right side lies right of the target's left side
			x1 = getRight();
			leftA = true;
			x2 = other.getLeft();
			leftB = false;
			xt = x2 + gap;
		} else // otherwise route around one side of both boxes
		{
			if (getCenterX() < other.getCenterX()) {
				// route down the left
				x1 = getLeft();
				leftA = false;
				x2 = other.getLeft();
				leftB = false;
				xt = Math.max(x1, x2) + gap;
			} else {
				// route down the right
				x1 = getRight();
				leftA = true;
				x2 = other.getRight();
				leftB = true;
				xt = Math.min(x1, x2) - gap;
			}
		}
		y1 = getCenterY();
		y2 = other.getCenterY();

		int ox = view.getOriginX();
		int oy = view.getOriginY();
		// Draws three segments: a horizontal run at the source's center height, a vertical run at
		// xt, and a horizontal run into the target at its center height.
		view.drawLine(x1 - ox, y1 - oy, xt - ox, y1 - oy, borderColor);
		view.drawLine(xt - ox, y1 - oy, xt - ox, y2 - oy, borderColor);
		view.drawLine(xt - ox, y2 - oy, x2 - ox, y2 - oy, borderColor);
		// Reuses x1 as the arrowhead base, 5 px back from the target side on the approach side,
		// with wings 3 px above and below the line.
		x1 = leftB ? x2 - 5 : x2 + 5;
		view.drawLine(x1 - ox, (y2 + 3) - oy, x2 - ox, y2 - oy, borderColor);
		view.drawLine(x1 - ox, (y2 - 3) - oy, x2 - ox, y2 - oy, borderColor);
	}

	@Override
	void draw(Graphics2D g) {
		// Draws outlines only: the rectangle, lines from its bottom center to each target's
		// corner, and lines from each source's corner to its top center.
		int left = x - view.getOriginX();
		int top = y - view.getOriginY();
		g.drawRect(left, top, bounds.getWidth(), bounds.getHeight());

		int centre = left + bounds.getWidth() / 2;
		int bottom = top + bounds.getHeight();
		for (TableNode target : targets) {
			g.drawLine(centre, bottom, target.getMinX() - view.getOriginX(),
					target.getMinY() - view.getOriginY());
		}

		centre = left + bounds.getWidth() / 2;
		for (GraphNode2 source : sources) {
			g.drawLine(source.getX() - view.getOriginX(), source.getY()
					- view.getOriginY(), centre, top);
		}
	}

	/**
	 * Returns the live set, so a caller's changes alter this node's links without updating the
	 * other nodes' sources.
	 */
	public Set<TableNode> getTargets() {
		return targets;
	}

}
