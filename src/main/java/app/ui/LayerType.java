package app.ui;

/** The layers a project's components and channels belong to. */
public enum LayerType implements StyleCategory {
    LOG, PHYS, TEMPEST;

    @Override
    public char getSymbol() {
        // The symbol is the first letter of the name: L, P or T. A new constant must start with a
        // different letter to stay distinct.
        return name().charAt(0);
    }
}
