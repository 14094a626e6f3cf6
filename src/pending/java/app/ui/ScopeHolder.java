package app.ui;

public class ScopeHolder {
    private final MainContext context;

    public ScopeHolder(MainContext facade) {
        this.context = facade;
    }
}
