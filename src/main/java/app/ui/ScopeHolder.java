/*
 * Holds a Project reference and exposes nothing else.
 */
package app.ui;

public class ScopeHolder {
    private final Project context;

    public ScopeHolder(Project facade) {
        this.context = facade;
    }
}
