/*
 * Scale entry fixed at zero: its value and index are 0, its label and text are "0", and it renders
 * as the integer 0.
 */
package app.ui;

class ZeroValue extends Scale {

    private ZeroValue() {}
    ZeroValue(ConstructorMarker marker) {
        this();
    }

    @Override
    public String toString() {
        return "0";
    }

    @Override
    public double getValue() {
        return 0;
    }

    @Override
    public String getLabel() {
        return "0";
    }

    @Override
    public void render(TableWriter2 w, int style) {
        w.writeInt(0);
    }

    @Override
    public int getIndex() {
        return 0;
    }

}
