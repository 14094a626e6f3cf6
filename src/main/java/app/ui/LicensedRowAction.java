package app.ui;

/** Action carried out by the window or handler that made it. */
class LicensedRowAction extends OwnerCommand {
    /**
     * Same as the two-argument form with a null value.
     */
    LicensedRowAction(Object owner) {
        super(owner, null);
    }

    LicensedRowAction(Object owner, Object value) {
        super(owner, value);
    }
}
