/*
 * Holds a rectangle given by left, top, width and height, plus a growing list of child model
 * nodes; other classes read and set it through the static accessors.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class Slot2
{
     private final List<ModelNode> children = new ArrayList<>();
     private int width;
     private int height;
    private int top;
    private int left;

    /**
     * Bounds stay zero until setBoundsOf is called.
     */
    public Slot2() {
    }

    private Slot2(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
    private void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public void addChild(ModelNode child) {
        this.children.add(child);
    }

    /**
     * The marker argument is never read; the call just passes the bounds on to the private
     * constructor.
     */
    Slot2(int left, int top, int width, int height, ConstructorMarker access) {
        this(left, top, width, height);
    }

    static void setBoundsOf(Slot2 slot, int left, int top, int width, int height) {
        slot.setBounds(left, top, width, height);
    }

    static int getLeft(Slot2 slot) {
        return slot.left;
    }

    static int getTop(Slot2 slot) {
        return slot.top;
    }

    static int getWidth(Slot2 slot) {
        return slot.width;
    }

    static int getHeight(Slot2 slot) {
        return slot.height;
    }

    /**
     * Returns the live list, so changes made by the caller alter this slot's children.
     */
    static List getChildren(Slot2 slot) {
        return slot.children;
    }
}
