/*
 * Exports a document's tree to a database: for each top-level item it writes one insert per page
 * and one update per security group, recursing into visible children. generateScript picks default
 * groups and pages, opens a session through a connection dialog if none is passed, turns off
 * auto-commit and commits only after every statement succeeds. writeStatements walks the top-level
 * items, writeTableTargets repeats each branch for every group, writeRowTargets recurses
 * depth-first, and writeRowInsert builds the batched statements. Statement texts and parameter
 * names come from the shared sqlStrings table by index.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchemaScriptWriter {
	private final Project project;
	private final DocumentModel source;
	/**
	 * Computed once in the constructor from the source's name and sent as a key parameter on every
	 * insert and update.
	 */
	private final String tableName;
	/**
	 * Indexed table of statement texts and parameter names; the methods below refer to entries
	 * only by position.
	 */
	private static final String[] sqlStrings;

	// Decodes the SQL string table from two encoded blocks of length-prefixed chunks.
	static {
		// Every slot is pre-filled, so entries that no chunk reaches are still non-null.
		String[] temp = new String[21];
		java.util.Arrays.fill(temp, "");
		int chunkIndex = 0;
		String data = "";
		int dataLength = "".length();
		char separator = 5;
		int startIndex = -1;
		int mask = 36;
		boolean secondBlock = false;

		while (true) {
			startIndex++;
			if (dataLength == 0) break;
			String substring = data.substring(startIndex, startIndex + separator);
			char[] chars = substring.toCharArray();
			int j = 0;

			do {
				int m = 0;
				switch (j % 7) {
				case 0:
					m = 1;
					break;
				case 1:
					m = 44;
					break;
				case 2:
					m = 106;
					break;
				case 3:
					m = 113;
					break;
				case 4:
					m = 27;
					break;
				case 5:
					m = 120;
					break;
				default:
					m = 51;
					break;
				}

				// Each character is XORed with the block mask combined with a position key that
				// repeats every seven characters.
				chars[j] = (char) (chars[j] ^ (mask ^ m));
				j++;
			} while (j < chars.length);

			temp[chunkIndex++] = new String(chars).intern();
			startIndex += separator;
			if (startIndex < dataLength) {
				// The character after a chunk gives the next chunk's length; when a block runs
				// out, the second block is loaded with its own mask and first length.
				separator = data.charAt(startIndex);
				continue;
			}

			if (secondBlock)
				break;

			data = "";
			dataLength = "".length();
			separator = 3;
			startIndex = -1;
			mask = 65;
			secondBlock = true;
		}

		sqlStrings = temp;
	}

	public SchemaScriptWriter(Project project, DocumentModel source) {
		super();

		this.project = project;
		this.source = source;
		tableName = sanitizeName(source);
	}

	/**
	 * Each character that is not a letter or digit becomes '_', so a name like "My Table-1"
	 * becomes "My_Table_1".
	 */
	private String sanitizeName(DocumentModel table) {
		String sqlString = BatchStatement.getCurrentSql();
		StringBuilder sb = new StringBuilder();

		for (char c : table.getName().toCharArray()) {
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);

				if (sqlString == null)
					sb.append('_');
			} else {
				sb.append('_');
			}

			if (sqlString == null)
				break;
		}

		return sb.toString();
	}

	public void generateScript(DatabaseConnection passedConnection, List<Category3> selectedGroups, List<Page> pages,
			GraphicsConfiguration configuration) {
		// A null or empty selection falls back to every group in the project's document index.
		if (selectedGroups == null || selectedGroups.size() == 0)
			selectedGroups = project.getDocumentIndex().getGroups();

		// The default page list starts with a null entry, which writeRowInsert skips, followed by
		// the event bus names.
		if (pages == null || pages.size() == 0) {
			pages = new ArrayList<Page>();
			pages.add(null);
			pages.addAll(project.getEventBus().getNames());
		}

		boolean rollback = false;
		DatabaseConnection connection = passedConnection;
		try {
			if (connection == null)
				connection = SchemaScriptWriter.openSession(project, source.toString(), configuration);

			if (connection == null)
				return;

			SessionLog.resetLog();
			connection.setAutoCommit(false);

			// Set once auto-commit is off and cleared only after commit, so any exception from the
			// writes leads to a rollback below.
			rollback = true;
			writeStatements(connection, selectedGroups, pages);

			DebugLog.logLine(SchemaScriptWriter.sqlStrings[10]);

			connection.commit();
			rollback = false;
		} catch (SQLException ex) {
			SqlHelper.handleError(ex);
		} catch (Exception ex) {
			DebugLog.logException(ex);

			DialogReporter.showWarningFor(SchemaScriptWriter.sqlStrings[1], project, ex.getMessage());
		}

		// The log is closed whether the export succeeded or failed.
		SessionLog.closeLog();

		// Rollback and close failures are ignored; this closes a passed-in connection as well as
		// one opened here.
		try {
			if (rollback)
				connection.rollback();

			connection.close();
		} catch (Exception ex) {
		}
	}

	private void writeStatements(DatabaseConnection connection, List<Category3> selectedGroups, List<Page> pages)
			throws SQLException {
		String substring = BatchStatement.getCurrentSql();
		// A single Statement runs both setup commands before any row is written.
		Statement statement = connection.createStatement();
		SqlHelper.execute(connection, statement, SchemaScriptWriter.sqlStrings[12]);
		SqlHelper.execute(connection, statement, SchemaScriptWriter.sqlStrings[16]);

		// Only items whose class is exactly TreeItem5 or WrapperNode are exported; subclasses do
		// not match.
		for (TreeNode3 tableTarget : source.getItems()) {
			if (tableTarget.getClass() == TreeItem5.class || tableTarget.getClass() == WrapperNode.class)
				writeTableTargets(connection, selectedGroups, pages, tableTarget.getItem());

			if (substring == null)
				break;
		}
	}

	private void writeTableTargets(DatabaseConnection connection, List<Category3> selectedGroups, List<Page> pages,
			TreeNode3 branch) throws SQLException {
		String sqlString = BatchStatement.getCurrentSql();
		for (Category3 securityGroup : selectedGroups) {
			// Each group gets its own analysis, so every branch is written once per selected
			// group.
			MethodAnalysis analysis = project.getAnalysis(source, securityGroup);
			writeRowTargets(connection, analysis, pages, branch);
			if (sqlString == null)
				break;
		}
	}

	private void writeRowTargets(DatabaseConnection connection, MethodAnalysis analysis, List<Page> pages,
			TreeNode3 branch) throws SQLException {
		String sqlString = BatchStatement.getCurrentSql();
		// The branch's own rows are queued before its visible children, giving depth-first order.
		writeRowInsert(connection, analysis, branch, pages);

		for (TreeNode3 child : branch.getVisibleChildren()) {
			if (child.getClass() == TreeItem5.class || child.getClass() == WrapperNode.class)
				writeRowTargets(connection, analysis, pages, child.getItem());

			if (sqlString == null)
				break;
		}
	}

	private void writeRowInsert(DatabaseConnection connection, MethodAnalysis analysis, TreeNode3 branch,
			List<Page> pages) throws SQLException {
		String sqlString = BatchStatement.getCurrentSql();
		BatchStatement insertStatement = new BatchStatement(connection, SchemaScriptWriter.sqlStrings[9]);
		Category3 securityGroup = analysis.getSecurityGroup();
		ValueResolver resolver = analysis.resolverFor(branch);

		insertStatement.setString(SchemaScriptWriter.sqlStrings[13], tableName);
		insertStatement.setString(SchemaScriptWriter.sqlStrings[18], branch.getKey());
		insertStatement.setString(SchemaScriptWriter.sqlStrings[20], securityGroup.getName());

		Iterator<Page> iterator = pages.iterator();
		while (true) {
			if (iterator.hasNext()) {
				Page page = iterator.next();

				if (sqlString == null)
					break;

				// Null entries, such as the first entry of the default page list, and Page.EMPTY
				// produce no row.
				if (page == null || page == Page.EMPTY && sqlString != null)
					continue;

				String orderText;

				insertStatement.setString(SchemaScriptWriter.sqlStrings[3], page.getName());

				// Items with children store their formatted weight for the page; leaf items store
				// the printer's rendered text; other node types store their evaluated text.
				if (branch.getClass() == TreeItem5.class || branch.getClass() == WrapperNode.class) {
					TreeItem5 item = branch.getItem();

					if (item.hasChildren()) {
						double weight = item.getWeight(analysis.getSecurityGroup(), page);

						// A negative weight is written as an empty string, so a weight of -1 gives
						// "".
						if (weight < 0d) {
							orderText = "";

							if (sqlString == null)
								orderText = Easing.format(weight);
						} else {
							orderText = Easing.format(weight);
						}

						if (sqlString == null)
							orderText = project.getPrinter().render(analysis.getSecurityGroup(), page, item).getText();
					} else {
						orderText = project.getPrinter().render(analysis.getSecurityGroup(), page, item).getText();
					}

					if (sqlString == null)
						orderText = branch.evaluateFor(analysis, page).getText();
				} else {
					orderText = branch.evaluateFor(analysis, page).getText();
				}

				insertStatement.setString(SchemaScriptWriter.sqlStrings[8], orderText);

				// With no resolver for this branch, the value parameter is set to null.
				String variableValue = resolver == null ? null : resolver.resolve(page);

				insertStatement.setString(SchemaScriptWriter.sqlStrings[6], variableValue);
				insertStatement.queueBatch();

				if (sqlString != null)
					continue;
			}

			// Reached once the iterator is exhausted, so all queued page rows are sent in one
			// batch.
			insertStatement.executeBatch();
			break;
		}

		BatchStatement updateStatement = new BatchStatement(connection, SchemaScriptWriter.sqlStrings[2]);
		updateStatement.setString(SchemaScriptWriter.sqlStrings[17], tableName);
		updateStatement.setString(SchemaScriptWriter.sqlStrings[14], branch.getKey());
		updateStatement.setString(SchemaScriptWriter.sqlStrings[15], securityGroup.getName());
		updateStatement.setString(SchemaScriptWriter.sqlStrings[5], SchemaScriptWriter.sqlStrings[0]);

		// Only one flag is set for each branch: a NO access state sets parameter 7 and leaves
		// parameter 4 unset; otherwise parameter 4 is empty when the analysis skips the branch and
		// takes entry 19 when it does not.
		Answer access = securityGroup.getAccessPolicy().getState(branch);

		done: {
			if (access == Answer.NO) {
				updateStatement.setString(SchemaScriptWriter.sqlStrings[7], SchemaScriptWriter.sqlStrings[11]);

				if (sqlString != null)
					break done;
			}

			if (analysis.shouldSkip(branch)) {
				updateStatement.setString(SchemaScriptWriter.sqlStrings[4], "");

				if (sqlString != null)
					break done;
			}

			updateStatement.setString(SchemaScriptWriter.sqlStrings[4], SchemaScriptWriter.sqlStrings[19]);
		}

		updateStatement.addBatch();
	}

	private static DatabaseConnection openSession(Project project, String catalog,
			GraphicsConfiguration configuration) {
		ConnectionHolder holder;

		try {
			// If the dialog is cancelled or returns no holder, the result is null and
			// generateScript returns without writing.
			holder = ConnectionDialog2.show(new ConnectionHolder(), catalog, configuration);
		} catch (CancelledException exc) {
			return null;
		}

		if (holder == null)
			return null;

		DatabaseConnection connection = holder.getConnection();

		if (connection != null)
			connection.setLabel(project.getName2());

		return connection;
	}
}
