package app.ui;

/** Action carried out by the window or handler that made it. */
class SecondaryMenuAction extends OwnerCommand {
    SecondaryMenuAction(Object owner) {
        // Without a value, the command is given null.
        super(owner, null);
    }

    SecondaryMenuAction(Object owner, Object value) {
        super(owner, value);
    }
}
