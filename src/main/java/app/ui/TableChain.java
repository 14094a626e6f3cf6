/*
 * Linked list of tables, built by prepending, with a recursive membership test that uses equals.
 */
package app.ui;

public class TableChain {

	private Node2 table;
	private TableChain next;

	public TableChain() {
	}

	public TableChain(Node2 table, TableChain next) {
		this.table = table;
		this.next = next;
	}

	public boolean containsTable(Node2 table) {
		// A node without a table ends the search, so a chain built with the no-argument
		// constructor contains nothing.
		if (this.table == null) {
			return false;
		}
		if (this.table.equals(table)) {
			return true;
		}
		if (next == null) {
			return false;
		}
		return next.containsTable(table);
	}

}
