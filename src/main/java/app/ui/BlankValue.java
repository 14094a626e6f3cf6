/*
 * Placeholder scale entry: its value and index are 0, its label and text are a single space, and
 * it renders as a blank cell.
 */
package app.ui;

class BlankValue extends Scale {

    private BlankValue() {}
    BlankValue(ConstructorMarker marker) {
        this();
    }

    @Override
    public String toString() {
        return " ";
    }

    @Override
    public double getValue() {
        return 0;
    }

    @Override
    public String getLabel() {
        return " ";
    }

    @Override
    public void render(TableWriter2 w, int style) {
        w.writeBlank();
    }

    @Override
    public int getIndex() {
        return 0;
    }

}
