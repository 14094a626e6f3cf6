package app.ui;

/** Action carried out by the window or handler that made it. */
class LicensedCellAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    LicensedCellAction(Object owner) {
        super(owner, null);
    }

    LicensedCellAction(Object owner, Object value) {
        super(owner, value);
    }
}
