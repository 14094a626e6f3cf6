/*
 * Callbacks run when an element opens and when it closes; both do nothing by default.
 */
package app.ui;

public abstract class ElementHandler {
    public void onOpen(ParseContext ctx) {
    }

    public void onClose(ParseContext ctx) {
    }
}
