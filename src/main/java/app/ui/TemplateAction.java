package app.ui;

/** Action carried out by the window or handler that made it. */
class TemplateAction extends OwnerCommand {
    /**
     * Passes null as the value; the two-argument form carries one.
     */
    TemplateAction(Object owner) {
        super(owner, null);
    }

    TemplateAction(Object owner, Object value) {
        super(owner, value);
    }
}
