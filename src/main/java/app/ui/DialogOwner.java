package app.ui;

/** A dialog whose text fields get a browse button that fills them with a chosen file. */
public interface DialogOwner {
}
