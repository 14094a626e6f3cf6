package app.ui;

/** Action carried out by the window or handler that made it. */
class AddAction3 extends OwnerCommand {
    AddAction3(Object owner) {
        super(owner, null);
    }

    AddAction3(Object owner, Object value) {
        super(owner, value);
    }
}
