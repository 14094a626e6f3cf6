package app.ui;

/**
 * Shows the text of the wrapped value.
 */
public class ContentWrapper {

    private Category delegate;

    /**
     * Throws while delegate is unset.
     */
    @Override public String toString() {
        return delegate.toString();
    }
}
