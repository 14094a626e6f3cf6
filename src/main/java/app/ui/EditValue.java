package app.ui;

/** Value handed to a table model by an editor, marking it as typed in by the user. */
final class EditValue {
    /**
     * May be null; the wrapper, not the value, marks user input.
     */
    final Object value;

    EditValue(Object value) {
        this.value = value;
    }
}
