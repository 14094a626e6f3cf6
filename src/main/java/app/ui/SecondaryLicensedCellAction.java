package app.ui;

/** Action carried out by the window or handler that made it. */
class SecondaryLicensedCellAction extends OwnerCommand {
    SecondaryLicensedCellAction(Object owner) {
        // Without a value, the command is given null.
        super(owner, null);
    }

    SecondaryLicensedCellAction(Object owner, Object value) {
        super(owner, value);
    }
}
