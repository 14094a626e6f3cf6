package app.ui;

/** Action carried out by the window or handler that made it. */
class ClearRatingAction extends OwnerCommand {
    ClearRatingAction(Object owner) {
        super(owner, null);
    }

    ClearRatingAction(Object owner, Object value) {
        super(owner, value);
    }
}
