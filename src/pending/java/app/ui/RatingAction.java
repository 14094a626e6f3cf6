package app.ui;

/** Action carried out by the window or handler that made it. */
class RatingAction extends OwnerCommand {
    RatingAction(Object owner) {
        super(owner, null);
    }

    RatingAction(Object owner, Object value) {
        super(owner, value);
    }
}
