/*
 * Callback that Selection.invalidate runs on each registered listener, passing the selection's
 * root, which is null for selections built without one.
 */
package app.ui;

public interface SelectionListener3 {

    void onChanged(ModelNode root);

}
