package app.ui;

/** What the plane and phase texts are written for: stands for a cell of the model. */
interface Subject {
    Cell getDelegate();
}
