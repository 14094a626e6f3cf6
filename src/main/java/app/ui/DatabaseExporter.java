/*
 * Exports the session's catalog nodes, visible choice items, category leaves, paths and settings
 * to a database picked in a connection dialog. exportDatabase turns auto-commit off, calls five
 * writers in a fixed order, and commits only if all of them return; if one throws, inTransaction
 * stays set and the cleanup after the try block rolls back. Each writer runs a setup statement,
 * fills one or two BatchStatement objects row by row and executes them, giving each row a position
 * of its running count times ten. The includeProps flag adds the extension batches and enables the
 * index and settings writers.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Writes the session's node lists and settings into a database within one transaction.
 */
public class DatabaseExporter {
	public static void exportDatabase(boolean includeProps, GraphicsConfiguration gc) {
		DatabaseConnection db = null;
		boolean inTransaction = false;

		try {
			ConnectionHolder holder = ConnectionDialog2.show(new ConnectionHolder(), Session
				.getTitleName(), gc);
			// These returns leave the method at once, so the log close and connection cleanup
			// after the try block are not reached.
			if (holder == null) {
				return;
			}

			db = holder.getDatabase();
			if (db == null) {
				return;
			}

			StringBuilder sb = new StringBuilder();
			sb.append(strings[17]);
			sb.append(db);
			sb.append(strings[30]);
			ReportLog.logSum(sb.toString());

			// inTransaction is set right after auto-commit is switched off, so a failure in any
			// writer below leads to a rollback rather than a partial commit.
			SessionLog.resetLog();
			db.setAutoCommit(false);
			inTransaction = true;
			writePages(db, includeProps);
			writeTables(db, includeProps);
			writeIndexes(db, includeProps);
			writeViews(db, includeProps);
			writeSettings(db, includeProps);
			DebugLog.logLine(strings[27]);

			db.commit();
			inTransaction = false;
			DialogReporter.showInfo(Messages.getString(strings[12]), db.toString());
		} catch(SQLException e) {
			SqlHelper.reportSqlError(e);
		} catch(Exception e) {
			DebugLog.logException(e);
			DialogReporter.showWarningOnScreen(gc, strings[18], e.getMessage());
		}

		SessionLog.closeLog();
		// The rollback runs only when commit was not reached. Errors from rollback or close are
		// discarded so cleanup cannot replace the error already reported.
		try {
			if(inTransaction) {
				db.rollback();
			}
			db.close();
		} catch(Exception e2) {}
	}

	/**
	 * Marked nodes go to the main batch; unmarked nodes go to the extension batch, and only when
	 * includeProps is set.
	 */
	private static void writePages(DatabaseConnection db, boolean includeProps)
		throws SQLException {
		String state = BatchStatement.getCurrentSql();
		Connection con = db.getConnection();
		Statement stmt = con.createStatement();
		BatchStatement stmtExt = null;
		BatchStatement stmtPage;

		if(includeProps) {
			SqlHelper.executeStatement(db, stmt, strings[4]);
			stmtExt = new BatchStatement(db, strings[2]);
		}
		SqlHelper.executeStatement(db, stmt, strings[19]);
		stmtPage = new BatchStatement(db, strings[6]);

		// Each batch keeps its own counter, so positions have no gaps per batch: marked, unmarked,
		// marked gives 10 and 20 in the main batch and 10 in the extension batch.
		int uid = 1;
		int extId = 1;
		List<ResourceNode> nodes = Session.getCatalog().getNodes();
		for(ResourceNode node: nodes) {
			// Without a state token the export stops here
			if(state == null) {
				return;
			}

			BatchStatement statement;
			int order;
			if(node.isMarked()) {
				statement = stmtPage;
				order = uid++;
			} else {
				if(!includeProps) {
					continue;
				}
				statement = stmtExt;
				order = extId++;
			}

			statement.setString(strings[25], node.getPrimaryName());
			ResourceNode parentNode = node.getParent();
			// A root node has no parent and gets an empty parent name.
			statement.setString(
				strings[34],
				parentNode == null ? "" : parentNode.getPrimaryName());
			statement.setInt(strings[29], order * 10);
			statement.setString(strings[22], node.getPath());
			statement.queueBatch();
		}

		// stmtExt is null when includeProps is false. The extension batch executes before the main
		// one, and both are passed to the summary even when one is null.
		if(stmtExt != null) {
			stmtExt.executeBatch();
		}
		stmtPage.executeBatch();

		ReportLog.logSum(strings[21], stmtExt, stmtPage);
	}

	private static void writeTables(DatabaseConnection db, boolean includeProps)
		throws SQLException {
		String state = BatchStatement.getCurrentSql();
		// Read once, before the loop, so the feature flag applies to every item in this export.
		boolean includeForm = FeatureFlags.isEnabled(strings[33]);
		Connection con = db.getConnection();
		Statement stmt = con.createStatement();
		BatchStatement stmtExt = null;
		BatchStatement stmtTable;

		if(includeProps) {
			SqlHelper.executeStatement(db, stmt, strings[24]);
			stmtExt = new BatchStatement(db, strings[14]);
		}

		SqlHelper.executeStatement(db, stmt, strings[15]);
		stmtTable = new BatchStatement(db, strings[7]);

		int uid = 1;
		int extId = 1;
		List<Comment> nodes = ChoiceRegistry.getVisibleItems();
		for(Comment node: nodes) {
			// Without a state token the export stops here
			if(state == null) {
				return;
			}
			// Required items are never exported; optional ones only when the feature flag is on.
			// Skipped items do not advance either counter.
			if(node.isRequired()) {
				continue;
			}
			if(node.isOptional() && !includeForm) {
				continue;
			}

			BatchStatement statement;
			int order;
			if(node.isUsed()) {
				statement = stmtTable;
				order = uid++;
			} else {
				if(!includeProps) {
					continue;
				}
				statement = stmtExt;
				order = extId++;
			}
			statement.setString(strings[32], node.getFullName());
			Comment parentNode = node.getParent();
			statement.setString(strings[13],
				parentNode == null ? "" : parentNode.getFullName());
			statement.setInt(strings[1], order * 10);
			statement.setString(strings[0], node.getName());
			statement.queueBatch();
		}

		if(stmtExt != null) {
			stmtExt.executeBatch();
		}
		stmtTable.executeBatch();

		ReportLog.logSum(strings[11], stmtExt, stmtTable);
	}

	/**
	 * Writes the registry entries; only done when includeProps is set.
	 */
	private static void writeIndexes(DatabaseConnection db, boolean includeProps)
		throws SQLException {
		// The state is read before the includeProps check, but nothing is written when
		// includeProps is false.
		String state = BatchStatement.getCurrentSql();
		if(!includeProps) {
			return;
		}

		Connection con = db.getConnection();
		Statement stmt = con.createStatement();
		BatchStatement stmtIndex;

		SqlHelper.executeStatement(db, stmt, strings[26]);
		stmtIndex = new BatchStatement(db, strings[9]);

		int uid = 1;
		List<OptionNode> nodes = CategoryRegistry.getLeaves();
		for(OptionNode node: nodes) {
			stmtIndex.setString(strings[25], node.getName());
			OptionNode parentNode = node.getParent();
			// Without a state token the remaining entries are skipped
			if(state == null) {
				// After a break the batch is still executed with the entries queued so far; the
				// name set for the current entry is not queued.
				break;
			}
			stmtIndex.setString(strings[34],
				parentNode == null ? "" : parentNode.getName());
			// uid advances only after a row is queued, so the first leaf gets 10, the second 20.
			stmtIndex.setInt(strings[29], uid * 10);
			stmtIndex.setString(strings[22], node.getDescription());
			stmtIndex.queueBatch();
			uid++;
		}

		stmtIndex.executeBatch();
		ReportLog.logSum(strings[28], stmtIndex);
	}

	private static void writeViews(DatabaseConnection db, boolean includeProps)
		throws SQLException {
		Connection con = db.getConnection();
		String state = BatchStatement.getCurrentSql();
		Statement stmt = con.createStatement();
		BatchStatement stmtExt = null;
		BatchStatement stmtView;

		if(includeProps) {
			SqlHelper.executeStatement(db, stmt, strings[23]);
			stmtExt = new BatchStatement(db, strings[5]);
		}

		SqlHelper.executeStatement(db, stmt, strings[8]);
		stmtView = new BatchStatement(db, strings[16]);

		int uid = 1;
		int extId = 1;
		List<Category> categories = PathRegistry.getPaths();
		for(Category category: categories) {
			// Without a state token the export stops here
			if(state == null) {
				return;
			}

			BatchStatement statement;
			int order;
			// Enabled categories go to the view batch; disabled ones go to the extension batch
			// only when includeProps is set.
			if(category.isEnabled()) {
				statement = stmtView;
				order = uid++;
			} else {
				if(!includeProps) {
					continue;
				}
				statement = stmtExt;
				order = extId++;
			}
			statement.setString(strings[25], category.getName());
			Category parentCategory = category.getParent();
			statement.setString(strings[34],
				parentCategory == null ? "" : parentCategory.getName());
			statement.setInt(strings[29], order * 10);
			statement.setString(strings[22], category.getDescription());
			statement.queueBatch();
		}

		if(stmtExt != null) {
			stmtExt.executeBatch();
		}
		stmtView.executeBatch();

		ReportLog.logSum(strings[35], stmtExt, stmtView);
	}

	private static void writeSettings(DatabaseConnection db,
		boolean includeProps) throws SQLException {
		String state = BatchStatement.getCurrentSql();
		if(!includeProps) {
			return;
		}

		Connection con = db.getConnection();
		Statement stmt = con.createStatement();
		BatchStatement stmtSetting;

		SqlHelper.executeStatement(db, stmt, strings[20]);
		stmtSetting = new BatchStatement(db, strings[36]);

		List<Item2> settings = Session.getAllItems();
		// No setting is skipped, so the position comes from the list index: the first setting gets
		// 10, the third 30.
		for(int i = 0; i < settings.size(); i++) {

			Item2 setting = settings.get(i);
			String key = setting.getKey();
			// Without a state token the batch is only reported, not executed
			if(state == null) {
				ReportLog.logSum(key, stmtSetting);
				return;
			}
			// A matching key is only logged; the setting is still written like the rest.
			if(key.equals(strings[3])) {
				DebugLog.logLabeled(strings[31], setting.getKey());
			}

			stmtSetting.setString(strings[25], setting.getTitle());
			// A setting without a link gets an empty parent title.
			Item2 linkedItem = setting.getLink();
			stmtSetting.setString(strings[34],
				linkedItem == null ? "" : linkedItem.getTitle());
			stmtSetting.setInt(strings[29], (i + 1) * 10);
			stmtSetting.setString(strings[22], setting.getDescription());
			stmtSetting.queueBatch();
		}

		stmtSetting.executeBatch();
		ReportLog.logSum(strings[10], stmtSetting);
	}

	/**
	 * Holds the SQL texts, parameter names and messages used by the methods above, indexed by
	 * position.
	 */
	private static final String[] strings;
	// Decodes the packed string table: each chunk is prefixed by its length and XOR-masked
	static {
		String[] decoded = new String[37];
		// Every slot starts non-null, so an index that no chunk fills still yields a string.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 4;
		int position = -1;
		int key = 118;
		boolean lastPart = false;
		while(true) {
			position++;
			if (data.isEmpty()) break;
			// position was just advanced past the length character, so the chunk starts at the
			// next character; the first chunk has the fixed length 4.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
					case 0:
						mask = 70;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 32;
						break;
					case 4:
						mask = 14;
						break;
					case 5:
						mask = 98;
						break;
					default:
						mask = 7;
						break;
				}
				// Each character is XORed with the key combined with a mask that cycles through
				// seven values by position within the chunk.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The character right after a chunk gives the length of the next chunk.
			if(position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first data string is used up, a second one is decoded with a new key and a
			// first chunk length of 16; lastPart ends the loop after it.
			if(lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 16;
			position = -1;
			key = 72;
			lastPart = true;
		}
		strings = decoded;
	}
}
