package app.ui;

/** Owner of the scroll pane around a field selection tree. */
class FieldView {
}
