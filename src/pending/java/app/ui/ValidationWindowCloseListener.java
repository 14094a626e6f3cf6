package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ValidationWindowCloseListener extends WindowAdapter {
    final ValidationWindow owner;

    private ValidationWindowCloseListener(ValidationWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        String sessionTag = TargetGraph.getSessionTag();
        if (!ValidationWindow.isValid(owner)) {
            ValidationWindow.invokeCancel(owner);
            return;
        }
        int choice = DialogReporter.warnOnce(ValidationWindow.getTitle(owner),
                ValidationWindow.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            ValidationWindow.invokeSave(owner);
            if (sessionTag == null) {
        return;
    }
        }if (choice == 1) {
            ValidationWindow.invokeCancel(owner);
        }
    }

    ValidationWindowCloseListener(ValidationWindow window, ConstructorMarker marker) {
        this(window);
    }
}
