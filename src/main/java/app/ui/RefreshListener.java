/*
 * On any exit code, redraws the owning main window's table, then re-arms the table mouse handler
 * that created it.
 */
package app.ui;

class RefreshListener implements ExitListener {
	final TableMouseHandler owner;

	private RefreshListener(TableMouseHandler outer) {
		owner = outer;
	}

	@Override
	public void onExit(final int exitCode) {
		MainWindow9.getTableModelFor(owner.owner).fireTableDataChanged();
		TableMouseHandler.setArmed(owner, true);
	}

	/**
	 * Ignores the handler argument and just stores the owner.
	 */
	RefreshListener(TableMouseHandler outer, HeaderClickHandler handler) {
		this(outer);
	}

}
