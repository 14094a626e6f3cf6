/*
 * An action that looks up a method with no parameters on its owner by reflection once, at
 * construction, and calls it on each action. A plain save tries save, saveChanges, commitChanges
 * and commit in that order and keeps the first one found; a save-as looks only for saveAs. With no
 * method found, or a null owner, the action stays disabled and does nothing. An exception thrown
 * by the method is reported through DialogReporter under the action's description.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/** Saves through its window's own save(), saveChanges(), commitChanges() or commit() (saveAs() for a save-as action); disabled where the window has none. */
public class SaveAction extends AbstractAction {
    private final Object owner;
    private final Method method;

    public SaveAction(Object owner, boolean plain) {
        this.owner = owner;
        Method m = ownMethod(owner, plain ? "save" : "saveAs");
        // Once a method is found, or for a save-as, each later step keeps m; e.g. an owner
        // declaring only commitChanges misses save and saveChanges, matches commitChanges, and
        // commit is never looked up.
        m = m != null || !plain ? m : ownMethod(owner, "saveChanges");
        m = m != null || !plain ? m : ownMethod(owner, "commitChanges");
        this.method = m != null || !plain ? m : ownMethod(owner, "commit");
        putValue(SMALL_ICON, Icons.image(null));
        setEnabled(method != null);
    }

    public SaveAction(Object owner) {
        this(owner, true);
    }

    public SaveAction() {
        this(null, true);
    }

    static Method ownMethod(Object owner, String name, Class<?>... params) {
        // Walks from the runtime class up through its superclasses, stopping before Object;
        // declared methods include private ones, hence setAccessible, and only an exact parameter
        // list matches.
        for (Class<?> c = owner == null ? null : owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public String getDescription() {
        Object d = getValue(SHORT_DESCRIPTION);
        return d == null ? null : d.toString();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (method == null) {
            return;
        }
        try {
            method.invoke(owner);
        } catch (InvocationTargetException ex) {
            // The cause is unwrapped so the report shows the exception the owner's method threw.
            DialogReporter.reportError(getDescription(), ex.getCause());
        } catch (IllegalAccessException ex) {
            DialogReporter.reportError(getDescription(), ex);
        }
    }
}
