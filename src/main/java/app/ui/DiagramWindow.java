/*
 * Draws the project's groups as boxes and the links between them as arrows, and colors each box by
 * how it relates to a selected group. layout rebuilds the group-to-group edges from links between
 * model nodes, clears the canvas, draws the boxes in a descending staircase and then draws the
 * arrows. Each arrow is a loop, a rightward route or a leftward route, chosen by the boxes'
 * relative heights. The edges and boxes maps are shared state: colorFor and reaches read edges,
 * and the arrow routines read boxes, so layout must fill both before anything is drawn. Static
 * accessors give other classes in the package the canvas, project, boxes and owner, and a way to
 * set the selection.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DiagramWindow {

	private final DrawingWindow canvas;
	/**
	 * Screen box for each group, rebuilt on every layout and read by the arrow-drawing routines.
	 */
	private final Map<Category5, NodeBox> boxes = new HashMap<Category5, NodeBox>();
	/**
	 * Directed group graph: for each group, the groups holding a node that one of its own nodes
	 * links to. A group can list itself.
	 */
	private final Map<Category5, Set<Category5>> edges = new HashMap<Category5, Set<Category5>>();
	/**
	 * Group whose relations set the box colors; null gives every box the default color.
	 */
	private Category5 selected;

	private final Window owner;
	private final Project schema;

	public DiagramWindow(Project schema, String title, Window owner) {
		this.schema = schema;
		this.owner = owner;

		canvas = new DrawingWindow(schema, title, 600, 350, owner,
				new DiagramListener(this));

		canvas.addMouseListener(new ClickHandler(this, null));

		Strings.prepareWindow(canvas.getWindow());

		// Seeds one empty edge set per group listed at this point, because layout clears and
		// refills these sets but never adds keys.
		for (Category5 group : schema.getPageManager().getGroups()) {
			edges.put(group, new HashSet<Category5>());
		}
		layout();

	}

	/**
	 * Linear search for the first group whose nodes contain the entity; returns null when no group
	 * holds it.
	 */
	private Category5 groupOf(ModelNode entity) {
		for (Category5 group : schema.getPageManager().getGroups()) {
			if (group.getNodes().contains(entity)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Works in three passes: edges, then boxes, then arrows. Finding edges checks every ordered
	 * pair of items, so the cost grows with the square of the item count.
	 */
	public void layout() {
		for (Category5 group : schema.getPageManager().getGroups()) {
			edges.get(group).clear();
		}
		for (ModelNode entity : schema.getPageManager().getAllItems()) {
			Category5 group = groupOf(entity);

			for (ModelNode otherEntity : schema.getPageManager().getAllItems()) {
				Object link = entity.getLinkBetween(otherEntity);
				if (link != null) {
					Category5 otherGroup = groupOf(otherEntity);

					// A link between two nodes of the same group becomes a self-edge, which is
					// drawn later as a loop.
					edges.get(group).add(otherGroup);
				}
			}
		}
		canvas.clearCanvas();

		boxes.clear();
		int x = 20;
		int y = 20;

		final Font font = ThemeDefaults.getDefaultFont();
		final FontMetrics fm = canvas.getFontMetrics(font);

		for (Category5 group : schema.getPageManager().getGroups()) {
			String t = group.getName();
			// The width fits the name with 10 px padding on each side and has an 80 px minimum.
			// Each next box moves right by this width plus 10 and down by 45, so a first 80 px box
			// at (20,20) puts the next one at (110,65).
			int w = Math.max(80, fm.stringWidth(t) + 20);
			boxes.put(group, new NodeBox(this, x, y, w));
			canvas.drawBox(x, y, w, 30, Color.BLACK, colorFor(group));
			canvas.drawText(t, x + 10, y + 20);
			x += w + 10;
			y += 45;
		}
		// Arrows are drawn after all boxes, so they lie on top and every end box already has an
		// entry in boxes.
		for (Category5 from : schema.getPageManager().getGroups()) {
			for (Category5 to : schema.getPageManager().getGroups()) {
				if (edges.get(from).contains(to)) {
					drawRelation(from, to);
				}
			}
		}
		// Reapplies the current visibility, so a visible window goes through prepareShow again
		// after the redraw.
		setVisible(isVisible());
	}

	private void drawRelation(Category5 v1, Category5 v2) {
		NodeBox box1 = boxes.get(v1);
		NodeBox box2 = boxes.get(v2);
		// Tops grow by 45 for each group, so equal tops can only mean the same box, which is a
		// self-edge.
		if (box1.top == box2.top) {
			drawLoopEdge(box1);
			return;
		}
		// A lower target gets an arrow leaving box1's bottom; a higher target gets one leaving
		// box1's top.
		if (box1.top < box2.top) {
			drawRightEdge(box1, box2);
		} else {
			drawLeftEdge(box1, box2);
		}
	}

	/**
	 * Draws a U under the box: down 20 px from the bottom middle, right by a quarter of the width,
	 * then back up to an upward arrowhead. For left 20, top 20 and width 80 it spans x 60 to 80,
	 * with its base at y 70.
	 */
	private void drawLoopEdge(NodeBox node) {
		int xa = node.left + node.width / 2;
		int xb = xa + node.width / 4;
		int y1 = node.top + 30;
		int y2 = y1 + 20;

		canvas.drawLine(xa, y1, xa, y2, Color.BLACK);
		canvas.drawLine(xa, y2, xb, y2, Color.BLACK);
		canvas.drawLine(xb, y2, xb, y1, Color.BLACK);

		drawArrowUp(xb, y1);
	}

	/**
	 * Runs down from box1's bottom middle to 10 px above box2's mid-height, bends 10 px
	 * diagonally, then runs right to box2's left edge. The staircase layout always puts that edge
	 * to the right of box1's middle.
	 */
	private void drawRightEdge(NodeBox box1, NodeBox box2) {
		int x1 = box1.left + box1.width / 2;
		int y1 = box1.top + 30;
		int x2 = box2.left;
		int y2 = box2.top + 15;

		canvas.drawLine(x1, y1, x1, y2 - 10, Color.BLACK);
		canvas.drawLine(x1, y2 - 10, x1 + 10, y2, Color.BLACK);
		canvas.drawLine(x1 + 10, y2, x2, y2, Color.BLACK);

		drawArrowLeft(x2, y2);
	}

	/**
	 * Mirrors drawRightEdge: up from box1's top middle, a diagonal bend, then left to box2's right
	 * edge at its mid-height.
	 */
	private void drawLeftEdge(NodeBox box1, NodeBox box2) {
		int x1 = box1.left + box1.width / 2;
		int y1 = box1.top;
		int x2 = box2.left + box2.width;
		int y2 = box2.top + 15;

		canvas.drawLine(x1, y1, x1, y2 + 10, Color.BLACK);
		canvas.drawLine(x1, y2 + 10, x1 - 10, y2, Color.BLACK);
		canvas.drawLine(x1 - 10, y2, x2, y2, Color.BLACK);

		drawArrowRight(x2, y2);

	}

	/**
	 * Each arrowhead is a white triangle with a black outline, 10 px long and 6 px wide, with its
	 * tip at the given point.
	 */
	private void drawArrowUp(final int xb, final int y1) {
		int[] xa = { xb, xb - 3, xb + 3 };
		int[] ya = { y1, y1 + 10, y1 + 10 };
		canvas.drawPolygon(xa, ya, Color.BLACK, Color.WHITE);
	}

	private void drawArrowLeft(final int x, final int y) {
		int[] xa = { x, x - 10, x - 10 };
		int[] ya = { y, y - 3, y + 3 };
		canvas.drawPolygon(xa, ya, Color.BLACK, Color.WHITE);
	}

	private void drawArrowRight(final int x, final int y) {
		int[] xa = { x, x + 10, x + 10 };
		int[] ya = { y, y - 3, y + 3 };
		canvas.drawPolygon(xa, ya, Color.BLACK, Color.WHITE);
	}

	/**
	 * Checks in priority order: the selection itself, a direct successor, a direct predecessor, a
	 * group reachable from the selection, a group that reaches it, and otherwise the default. A
	 * group linked both to and from the selection shows as outgoing.
	 */
	private Color colorFor(Category5 v) {
		if (selected == null) {
			return ColorPalette2.DEFAULT;
		}
		if (v == selected) {
			return ColorPalette2.SELECTED;
		}

		if (edges.get(selected).contains(v)) {
			return ColorPalette2.OUTGOING;
		}
		if (edges.get(v).contains(selected)) {
			return ColorPalette2.INCOMING;
		}

		if (reaches(selected, v)) {
			return ColorPalette2.FORWARD;
		}
		if (reaches(v, selected)) {
			return ColorPalette2.BACKWARD;
		}
		return ColorPalette2.DEFAULT;
	}

	/**
	 * Breadth-first search over edges, with list as the queue and set as the visited groups. A
	 * group never counts as reaching itself, even through a cycle or a self-edge. With A→B→C,
	 * reaches(A,C) dequeues A, then B, then C and returns true.
	 */
	private boolean reaches(Category5 v1, Category5 v2) {
		if (v1.equals(v2)) {
			return false;
		}
		ArrayList<Category5> list = new ArrayList<Category5>();
		list.add(v1);
		Set<Category5> set = new HashSet<Category5>();
		while (list.size() > 0) {
			Category5 n = list.remove(0);
			if (set.contains(n)) {
				continue;
			}
			if (n.equals(v2)) {
				return true;
			}
			for (Category5 n2 : edges.get(n)) {
				// Skips groups that are already queued; visited groups may still be queued again
				// and are dropped by the visited check.
				if (!list.contains(n2)) {
					list.add(n2);
				}
			}
			set.add(n);
		}
		return false;
	}

	/**
	 * Only records the selection; the colors change the next time layout runs.
	 */
	static Category5 selectTable(DiagramWindow instance, Category5 v) {
		instance.selected = v;
		return v;
	}

	static DrawingWindow getCanvas(DiagramWindow instance) {
		return instance.canvas;
	}

	static Project getSchema(DiagramWindow instance) {
		return instance.schema;
	}

	static Map getBoxes(DiagramWindow instance) {
		return instance.boxes;
	}

	static Window getOwner(DiagramWindow instance) {
		return instance.owner;
	}

	public boolean isVisible() {
		return canvas.getWindow().isVisible();
	}

	public void setVisible(boolean b) {
		if (b) {
			// prepareShow runs only when the window is being shown, and before it becomes visible.
			canvas.prepareShow();
		}
		canvas.getWindow().setVisible(b);
	}

	public void refresh() {
		canvas.close();
	}

}
