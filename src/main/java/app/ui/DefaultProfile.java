package app.ui;

import java.awt.Window;

/** What a style merge copies and clears; by default everything, with the rules applied to the matched items. */
class DefaultProfile {
    private final Project context;
    private final DocumentModel view;

    DefaultProfile(Project context, DocumentModel view) {
        this.context = context;
        this.view = view;
    }

    /** True when the merge may go on. */
    boolean load(Window owner, boolean interactive) {
        // Only a missing project stops the merge; the window and the interactive flag do not
        // affect the answer.
        return context != null;
    }

    boolean hasRules() {
        // Rules apply only when a document model was given.
        return view != null;
    }

    boolean clearsHidden() {
        return true;
    }

    boolean clearsAllowed() {
        return true;
    }

    boolean copiesState() {
        return true;
    }

    boolean copiesText() {
        return true;
    }

    /** Nothing is held open. */
    void release() {
    }
}
