package app.ui;

/** A handler registered on scoped options. */
public interface ChangeListener2 {
}
