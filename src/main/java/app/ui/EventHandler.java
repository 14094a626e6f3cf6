/*
 * Callback that EventRouter.dispatch runs for a Binding whose type name matched.
 */
package app.ui;

interface EventHandler {

    public void handle(Binding binding);
}
