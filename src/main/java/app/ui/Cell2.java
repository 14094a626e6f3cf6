/*
 * Holds one node of a table tree: either a leaf with a style and text and no child list, or a
 * container with a null style and text whose children are added through addChild.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;

public class Cell2 {
    private final CellType style;
    private final String text;
    private final ArrayList<Cell2> children;

    private Color color;

    public Cell2(CellType style, String text) {
        this.style = style;
        this.text = text;
        children = null;
    }

    public Cell2() {
        style = null;
        text = null;
        children = new ArrayList<>();
    }

    /**
     * Only cells made by the no-argument constructor have a list; on a leaf, children is null, so
     * this call throws NullPointerException.
     */
    public void addChild(Cell2 cell) {
        children.add(cell);
    }

    public CellType getStyle() {
        return style;
    }


    public Color getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public ArrayList<Cell2> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return text;
    }
}
