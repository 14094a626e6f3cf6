package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

class TextNode extends GraphNode2 {

	private static final Color headerColor;

	private static final String separator;
	// the separator is stored encrypted and decoded when the class is loaded
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		if (chars.length > 0)
		do {
			int key;
			switch (pos % 7) {
			case 0:
				key = 8;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 92;
				break;
			case 4:
				key = 92;
				break;
			case 5:
				key = 68;
				break;
			default:
				key = 109;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (87 ^ key));
			pos++;
		} while (pos < chars.length);
		separator = new String(chars).intern();
		headerColor = new Color(0x73C2FB);
	}

	private final int padding = 10;
	private String label;
	private final Component2 attribute;

	TextNode(Component2 attribute, GraphPanelBase panel, CellStyle cstyle) {
		super(panel, cstyle);
		this.label = attribute.getName();
		this.attribute = attribute;
		if (attribute.getAttributes() != null) {
			label += separator + attribute.getAttributes();
		}

		final Font font = ThemeDefaults.getDefaultFont();
		final FontMetrics fontMetrics = panel.getFontMetrics(font);

		cstyle.setHeight((25 * font.getSize()) / 12);
		cstyle.setWidth(Math.max(80, fontMetrics.stringWidth(label) + 20));
	}

	@Override
	void setPosition(int x, int y) {
		bounds.setPosition(x, y);
	}

	@Override
	void drawContent() {
		final Font f = ThemeDefaults.getDefaultFont();
		final FontMetrics fm = view.getFontMetrics(f);

		int px = bounds.getX() - view.getOriginX();
		int py = bounds.getY() - view.getOriginY();

		view.drawBox(px, py, bounds.getWidth(), bounds.getHeight(), Color.BLACK,
				headerColor);

		int baseline = (bounds.getHeight() + fm.getAscent()) / 2;
		view.drawText(label, px + padding, py + baseline);
	}

	@Override
	void draw(Graphics2D g) {
		int px = x - view.getOriginX();
		int py = y - view.getOriginY();
		g.drawRect(px, py, bounds.getWidth(), bounds.getHeight());
	}

	@Override
	public String toString() {
		return label;
	}

	public Component2 getAttribute() {
		return attribute;
	}
}
