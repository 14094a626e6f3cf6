package app.ui;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

/** Calls the first of the named methods its window declares (as {@link SaveAction} does); disabled where it has none. */
class MethodAction extends AbstractAction {
    final Object owner;
    private final Method method;

    MethodAction(Object owner, String... names) {
        this.owner = owner;
        Method found = null;
        for (int i = 0; found == null && i < names.length; i++) {
            found = SaveAction.ownMethod(owner, names[i]);
        }
        this.method = found;
        putValue(SMALL_ICON, Icons.image(null));
        setEnabled(found != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (method == null) {
            return;
        }
        try {
            method.invoke(owner);
        } catch (InvocationTargetException ex) {
            DialogReporter.reportError(null, ex.getCause());
        } catch (IllegalAccessException ex) {
            DialogReporter.reportError(null, ex);
        }
    }
}
