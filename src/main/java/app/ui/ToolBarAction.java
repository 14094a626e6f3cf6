package app.ui;

/** Tool bar button that closes the task table and keeps its changes (its save()). */
class ToolBarAction extends MethodAction {
    ToolBarAction(Object owner) {
        super(owner, "save");
    }
}
