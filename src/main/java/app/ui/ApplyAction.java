package app.ui;

/** Applies the settings of the window it was made for (its applyChanges(), or an option dialog's commitDefaults()). */
class ApplyAction extends MethodAction {
    /**
     * The method names go to MethodAction as written.
     */
    ApplyAction(Object owner) {
        super(owner, "applyChanges", "commitDefaults");
    }
}
