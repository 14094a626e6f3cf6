package app.ui;

/** Action carried out by the window or handler that made it. */
class SetRatingAction extends OwnerCommand {
    SetRatingAction(Object owner) {
        super(owner, null);
    }

    SetRatingAction(Object owner, Object value) {
        super(owner, value);
    }
}
