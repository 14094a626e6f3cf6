/*
 * Contract for UI elements that can be closed and later asked whether they were.
 */
package app.ui;

public interface Dismissable {
    public boolean isDismissed();
    public void dismiss();
}
