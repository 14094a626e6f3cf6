/*
 * Mutable box with integer position and extent, all zero until set; the two-value constructor sets
 * only the position.
 */
package app.ui;

/** Position and size of a node box in a diagram; the first two values also stand for a stored fill and border. */
public class CellStyle {
    private int x;
    private int y;
    private int width;
    private int height;

    public CellStyle() {
    }

    public CellStyle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setExtent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * getPrimary through getQuaternary return x, y, width and height in that order.
     */
    public int getPrimary() {
        return x;
    }

    public int getSecondary() {
        return y;
    }

    public int getTertiary() {
        return width;
    }

    public int getQuaternary() {
        return height;
    }

    /**
     * Fill and border share storage with x and y, so setX, setY or setPosition also change what
     * getFill and getBorder return.
     */
    public int getFill() {
        return x;
    }

    public int getBorder() {
        return y;
    }
}
