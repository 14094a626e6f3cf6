package app.ui;

/** Action carried out by the window or handler that made it. */
class RemoveAction2 extends OwnerCommand {
    RemoveAction2(Object owner) {
        super(owner, null);
    }

    RemoveAction2(Object owner, Object value) {
        super(owner, value);
    }
}
