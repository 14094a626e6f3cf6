package app.ui;

/** Action carried out by the window or handler that made it. */
class CellMenuTitle extends OwnerCommand {
    CellMenuTitle(Object owner) {
        super(owner, null);
    }

    CellMenuTitle(Object owner, Object value) {
        super(owner, value);
    }
}
