package app.ui;

/** Selects (true) or clears (false) all entries of a selection window. */
class ToolButton extends OwnerCommand {
	ToolButton(Object owner, boolean select) {
		super(owner, Boolean.valueOf(select));
	}
}
