package app.ui;

/** Action carried out by the window or handler that made it. */
class OptionToggleAction extends OwnerCommand {
    /**
     * The one-argument form passes no value.
     */
    OptionToggleAction(Object owner) {
        super(owner, null);
    }

    OptionToggleAction(Object owner, Object value) {
        super(owner, value);
    }
}
