package app.ui;

/** Action carried out by the window or handler that made it. */
class PropertiesAction extends OwnerCommand {
    PropertiesAction(Object owner) {
        super(owner, null);
    }

    PropertiesAction(Object owner, Object value) {
        super(owner, value);
    }
}
