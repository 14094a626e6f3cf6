package app.ui;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Writes the model's data into database tables through batched statements.
 *
 * Every exported binding gets a sequential id the first time it is seen, and rows that
 * refer to a binding store that id.
 */
public class SchemaExporter {

	private final DatabaseConnection session;
	private final BatchStatement tableWriter;
	private final BatchStatement viewWriter;
	private final BatchStatement triggerWriter;
	private BatchStatement optionalWriter;

	private final Project model;
	private final BitSet usedIds = new BitSet();

	private final Map<ScopedBinding, Integer> ids = new HashMap<ScopedBinding, Integer>();

	/**
	 * Creates the exporter against the given session and model.
	 *
	 * @param connection the active database connection
	 * @param model the model to export
	 * @throws SQLException if a statement fails
	 */
	SchemaExporter(DatabaseConnection connection, Project model) throws SQLException {
		this.session = connection;
		this.model = model;

		String optionalTableName = SchemaExporter.getString(67);
		Statement st = connection.createStatement();

		if (connection.hasTable(optionalTableName)) {
			Table table = SqlHelper.lookupTable(optionalTableName);

			String sql = SchemaExporter.getString(27) + connection.qualifiedName(table);
			if (table.shouldUseRange(connection))
				sql += String.format(SchemaExporter.getString(4), connection.qualifyName(SchemaExporter.getString(3)), connection.getLabel());

			st.executeUpdate(sql);
			DebugLog.logLine(SchemaExporter.getString(56) + optionalTableName + SchemaExporter.getString(64));
			optionalWriter = new BatchStatement(connection, optionalTableName);
		}

		SqlHelper.execute(connection, st, SchemaExporter.getString(55));
		tableWriter = new BatchStatement(connection, SchemaExporter.getString(48));

		SqlHelper.execute(connection, st, SchemaExporter.getString(39));
		viewWriter = new BatchStatement(connection, SchemaExporter.getString(70));

		SqlHelper.execute(connection, st, SchemaExporter.getString(1));
		triggerWriter = new BatchStatement(connection, SchemaExporter.getString(28));
	}

	/**
	 * Executes the write sequence and flushes the batched writers.
	 *
	 * @throws SQLException if the export fails
	 */
	public void export() throws SQLException {
		try {
			writeHeader();

			writeMappings();
			writeIndexes();
			writeLinks();
			writeBindings();
			writeFlags();
			writeTableProperties();
			writeForeignKeys();

			if (optionalWriter != null) {
				optionalWriter.executeBatch();
			}
		}
		catch (SQLException e) {
			throw wrap(e);
		}

		try {
			if (tableWriter != null) {
				tableWriter.executeBatch();
			}
		}
		catch (SQLException e) {
			throw wrap(e);
		}

		try {
			if (viewWriter != null) {
				viewWriter.executeBatch();
			}
		}
		catch (SQLException e) {
			throw wrap(e);
		}

		try {
			if (triggerWriter != null) {
				triggerWriter.executeBatch();
			}
		}
		catch (SQLException e) {
			throw wrap(e);
		}

		if (optionalWriter != null) {
			ReportLog.logSum(SchemaExporter.getString(66), optionalWriter);
		}

		ReportLog.logSum(SchemaExporter.getString(59), tableWriter);
		ReportLog.logSum(SchemaExporter.getString(7), triggerWriter);
	}

	private void writeTableProperties() throws SQLException {
		BatchStatement.getCurrentSql();

		Statement st = session.createStatement();
		SqlHelper.execute(session, st, SchemaExporter.getString(9));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(17));

		for (DocumentModel document : model.getOpenFiles()) {
			writer.setString(SchemaExporter.getString(60), document.getName());

			for (TreeNode3 node : document.getFlatItems()) {
				TreeItem5 item = node.getItem();
				if (item == null || !item.isLocked())
					continue;

				writer.setString(SchemaExporter.getString(37), item.getName());
				writeEntry(writer, SchemaExporter.getString(31), item.getParent().getName());

				Map map = item.getAttributeMap();
				for (String name : (Set<String>) map.keySet()) {
					String string = (String) map.get(name);
					writeEntry(writer, name, string);
				}
			}
		}

		writer.executeBatch();
	}

	private void writeForeignKeys() throws SQLException {
		Statement st = session.createStatement();
		BatchStatement.getCurrentSql();

		SqlHelper.execute(session, st, SchemaExporter.getString(44));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(14));

		for (DocumentModel document : model.getOpenFiles()) {
			writer.setString(SchemaExporter.getString(61), document.getName());

			for (TreeNode3 node : document.getPublicItems()) {
				writer.setString(SchemaExporter.getString(52), node.getTitle());

				writeEntry(writer, SchemaExporter.getString(42), node.getName());
				writeEntry(writer, SchemaExporter.getString(58), node.getNote());
				writeEntry(writer, SchemaExporter.getString(62), node.getKeywords());
				writeEntry(writer, SchemaExporter.getString(23), node.getTags().toString());

				try {
					if (!node.getOptions().isEmpty())
						writeEntry(writer, SchemaExporter.getString(69), Names.aliasOf(node));
				}
				catch (SQLException e) {
					throw wrap(e);
				}

				try {
					if (!node.getRelations().isEmpty())
						writeEntry(writer, SchemaExporter.getString(43), Names.tagOf(node));
				}
				catch (SQLException e) {
					throw wrap(e);
				}

				try {
					if (!node.getPriorities().isEmpty())
						writeEntry(writer, SchemaExporter.getString(38), Names.keywordOf(node));
				}
				catch (SQLException e) {
					throw wrap(e);
				}
			}
		}

		writer.executeBatch();
	}
	private void writeEntry(BatchStatement writer, String string, String string2) throws SQLException {
		writer.setString(SchemaExporter.getString(19), string);
		writer.setString(SchemaExporter.getString(71), string2);
		writer.addBatch();
	}

	/**
	 * Returns the id of the binding; on first use the next id is assigned and the
	 * binding's row is written.
	 */
	private int idFor(ScopedBinding binding) throws SQLException {
		Integer integer = ids.get(binding);
		if (integer != null)
			return integer;

		integer = ids.size();

		try {
			ids.put(binding, integer);

			if (optionalWriter != null) {
				optionalWriter.setInt(SchemaExporter.getString(45), integer);
				optionalWriter.addBatch();
			}
		}
		catch (SQLException e) {
			throw wrap(e);
		}

		BatchStatement writer = null;
		TreeItem4 scope = binding.getScope();

		Item2 item = scope.getNode();
		if (item != null) {
			usedIds.set(item.getIndex());

			writer = tableWriter;
			writer.setString(SchemaExporter.getString(57), binding.getSource().getName());
			writer.setString(SchemaExporter.getString(36), item.getName());
			writer.setInt(SchemaExporter.getString(45), integer);
		}
		else if (scope.getClass() == TreeItem5.class) {
			TreeItem5 modelItem = scope.getDelegate();
			writer = triggerWriter;

			writer.setString(SchemaExporter.getString(6), binding.getSource().getName());
			writer.setString(SchemaExporter.getString(61), modelItem.getModel().getName());
			writer.setString(SchemaExporter.getString(36), modelItem.getName());
			writer.setInt(SchemaExporter.getString(45), integer);
		}
		else if (scope.getClass() == ElementNode.class) {
			ElementNode elementNode = scope.asWidget();
			writer = viewWriter;

			writer.setString(SchemaExporter.getString(6), binding.getSource().getName());
			writer.setString(SchemaExporter.getString(53), elementNode.getGroup());
			writer.setString(SchemaExporter.getString(36), elementNode.getName());
			writer.setInt(SchemaExporter.getString(45), integer);
		}

		try {
			if (writer != null)
				writer.addBatch();
		}
		catch (SQLException e) {
			throw wrap(e);
		}

		return integer;
	}

	private void writeHeader() throws SQLException {
		Statement st = session.createStatement();
		SqlHelper.execute(session, st, SchemaExporter.getString(18));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(72));

		new ArrayList<>(model.getNodeTree().getAllNodes()).addAll(model.getMetaEntries());

		CategoryRegistry2 registry = model.getEventBus();
		writeFieldEntries(writer, registry);
		writeParamEntries(writer, registry);

		writer.executeBatch();
		ReportLog.logSum(SchemaExporter.getString(29), writer);
	}
	private void writeFieldEntries(BatchStatement writer, CategoryRegistry2 filter) throws SQLException {
		BatchStatement.getCurrentSql();
		Map<EntityKey, Rating> map = model.getPrinter().getFieldMap();

		for (Map.Entry<EntityKey, Rating> entry : map.entrySet()) {
			EntityKey key = entry.getKey();

			if (key.getTarget() != null && !model.isIncluded(key.getTarget()))
				continue;

			if (!filter.isAccepted(key.getCategory()))
				continue;

			if (key.getCategory().isExcluded())
				continue;

			Rating value = entry.getValue();
			if (Rating.isEmptyRating(value))
				continue;

			int id = idFor(new ScopedBinding(key));

			writer.setInt(SchemaExporter.getString(33), id);
			writer.setString(SchemaExporter.getString(22), key.getCategory().getKey());
			writer.setString(SchemaExporter.getString(72), value.getText());
			writer.addBatch();
		}
	}
	private void writeParamEntries(BatchStatement writer, CategoryRegistry2 filter) throws SQLException {
		BatchStatement.getCurrentSql();
		Map<ElementBinding, Rating> map = model.getPrinter().getParamMap();

		for (Map.Entry<ElementBinding, Rating> entry : map.entrySet()) {
			ElementBinding binding = entry.getKey();

			if (binding.getNode() != null && !model.isIncluded(binding.getNode()))
				continue;

			if (!filter.isAccepted(binding.getScope()))
				continue;

			if (binding.getScope().isExcluded())
				continue;

			Rating rating = entry.getValue();
			if (Rating.isEmptyRating(rating))
				continue;

			int id = idFor(new ScopedBinding(binding));

			writer.setInt(SchemaExporter.getString(45), id);
			writer.setString(SchemaExporter.getString(8), binding.getScope().getKey());
			writer.setString(SchemaExporter.getString(72), rating.getText());
			writer.addBatch();
		}
	}

	private void writeMappings() throws SQLException {
		Statement st = session.createStatement();
		BatchStatement.getCurrentSql();
		SqlHelper.execute(session, st, SchemaExporter.getString(54));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(65));
		CategoryRegistry2 registry = model.getEventBus();

		for (Map.Entry<RefKey, Mapping> entry : model.getPrinter().getRefMap().entrySet()) {
			RefKey key = entry.getKey();
			Category3 visibilityGroup = key.getTarget();

			if (visibilityGroup != null && !model.isIncluded(key.getTarget()))
				continue;

			if (!registry.isAccepted(key.getKind()))
				continue;

			Mapping mapping = entry.getValue();
			if (mapping == null)
				continue;

			Map<Item2, Item2> replacements = mapping.getReplacements();
			for (Map.Entry<Item2, Item2> replacement : replacements.entrySet()) {
				Item2 sourceItem = replacement.getKey();
				Item2 targetItem = replacement.getValue();

				int id1 = idFor(new ScopedBinding(key, sourceItem));
				writer.setInt(SchemaExporter.getString(45), id1);
				writer.setString(SchemaExporter.getString(8), key.getKind().getKey());

				id1 = idFor(new ScopedBinding(key, targetItem));
				writer.setString(SchemaExporter.getString(13), String.valueOf(id1));

				writer.addBatch();
			}
		}

		for (Map.Entry<RefKey, ReplacementMap> entry : model.getPrinter().getOverrideMap().entrySet()) {
			RefKey key = entry.getKey();
			Category3 visibilityGroup = key.getTarget();

			if (visibilityGroup != null && !model.isIncluded(key.getTarget()))
				continue;

			if (!registry.isAccepted(key.getKind()))
				continue;

			ReplacementMap overrideMapping = entry.getValue();
			if (overrideMapping == null)
				continue;

			Map<TreeNode3, TreeNode3> replacements = overrideMapping.getReplacements();
			for (Map.Entry<TreeNode3, TreeNode3> replacement : replacements.entrySet()) {
				TreeNode3 sourceNode = replacement.getKey();
				TreeNode3 destinationNode = replacement.getValue();

				int id2 = idFor(new ScopedBinding(key, sourceNode));
				writer.setInt(SchemaExporter.getString(45), id2);
				writer.setString(SchemaExporter.getString(8), key.getKind().getKey());

				id2 = idFor(new ScopedBinding(key, destinationNode));
				writer.setString(SchemaExporter.getString(32), String.valueOf(id2));

				writer.addBatch();
			}
		}

		writer.executeBatch();
		ReportLog.logSum(SchemaExporter.getString(47), writer);
	}
	private void writeIndexes() throws SQLException {
		Statement st = session.createStatement();
		SqlHelper.execute(session, st, SchemaExporter.getString(20));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(5));
		BatchStatement.getCurrentSql();

		Catalog highlight = model.getMonitor();

		for (CatalogEntry entry : highlight.getEntries().keySet()) {
			ModelNode node = entry.getNode();
			if (node != null && !model.isIncluded(node))
				continue;

			Category3 group = entry.getGroup();
			if (group != null && !model.isIncluded(group))
				continue;

			TreeItem4 scopeElement = entry.getTarget();
			if (scopeElement == null)
				scopeElement = entry.getFallback();

			if (scopeElement == null)
				continue;

			Page page = entry.getPage();
			String label = highlight.resolveLabel(group, scopeElement, page);
			if (label == null || label.isEmpty())
				continue;

			ScopedBinding binding = ScopedBinding.fromSource(entry);
			if (binding == null)
				continue;

			int id = idFor(binding);
			writer.setInt(SchemaExporter.getString(45), id);
			writer.setString(SchemaExporter.getString(8), page == Page.EMPTY ? "" : page.getName());
			writer.setString(SchemaExporter.getString(51), label);
			writer.addBatch();
		}

		writer.executeBatch();
		ReportLog.logSum(SchemaExporter.getString(35), writer);
	}
	private void writeLinks() throws SQLException {
		BatchStatement.getCurrentSql();
		RuleIndex ruleIndex = model.getBookmarks();

		Statement st = session.createStatement();
		SqlHelper.execute(session, st, SchemaExporter.getString(63));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(0));
		Iterable<Cache> rules = ruleIndex.getRules();
		for (Iterator<Cache> ruleIterator = rules.iterator(); ruleIterator.hasNext();) {
			Cache rule = ruleIterator.next();

			Iterable<Item2> items = rule.getTags();

			Iterator<Item2> tagIterator = items.iterator();
			while (tagIterator.hasNext()) {
				Item2 tag = tagIterator.next();
				usedIds.set(tag.getIndex());

				writer.setString(SchemaExporter.getString(61), "");
				writer.setString(SchemaExporter.getString(40), rule.getName());
				writer.setString(SchemaExporter.getString(36), tag.getName());
				writer.addBatch();
			}
		}

		Iterable<DocumentModel> documents = ruleIndex.getScopes();
		for (Iterator<DocumentModel> scopeIterator = documents.iterator(); scopeIterator.hasNext();) {
			DocumentModel document = scopeIterator.next();

			for (Cache rule : ruleIndex.getScopedRules(document)) {
				Iterable<TreeNode3> items = rule.getItems();

				Iterator<TreeNode3> nodeIterator = items.iterator();
				while (nodeIterator.hasNext()) {
					TreeNode3 node = nodeIterator.next();
					if (document != node.getDocument())
						continue;

					writer.setString(SchemaExporter.getString(61), document.getName());
					writer.setString(SchemaExporter.getString(15), rule.getName());

					writer.setString(SchemaExporter.getString(36), node.getName());
					writer.addBatch();
				}
			}
		}

		writer.executeBatch();
	}
	private void writeBindings() throws SQLException {
		Statement st = session.createStatement();
		BatchStatement.getCurrentSql();
		SqlHelper.execute(session, st, SchemaExporter.getString(21));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(41));

		for (NodeToggle toggle : NodeToggle.getInstances()) {
			if (toggle.getContext() != model)
				continue;

			writeToggle(writer, toggle);
		}

		for (ElementToggle toggle : ElementToggle.getInstances()) {
			if (toggle.getContext() != model)
				continue;

			writeToggle(writer, toggle);
		}

		writer.executeBatch();
		ReportLog.logSum(SchemaExporter.getString(49), writer);
	}
	private void writeToggle(BatchStatement writer, ToggleBase toggle) throws SQLException {
		BatchStatement.getCurrentSql();

		if (toggle.getOwner().isSystem())
			DebugLog.logLabeled(SchemaExporter.getString(46), toggle.getOwner().getName());

		ScopedBinding binding = new ScopedBinding(toggle.getOwner(), toggle.getTarget());
		int id = idFor(binding);

		try {
			writer.setInt(SchemaExporter.getString(45), id);

			if (!toggle.isAllowed())
				writeEntry(writer, SchemaExporter.getString(2), SchemaExporter.getString(16));
		}
		catch (SQLException e) {
			throw wrap(e);
		}

		for (Axis umlClass : model.getPrimaryCatalog().getItems()) {
			CheckedStateTracker tracker = umlClass.getPresentation(toggle.getOwner());
			if (tracker.isVisible(toggle.getTarget()))
				continue;

			writeEntry(writer, SchemaExporter.getString(11), umlClass.getName() + SchemaExporter.getString(30));
		}

		if (toggle.isHidden())
			writeEntry(writer, SchemaExporter.getString(68), SchemaExporter.getString(50));

		if (EditionInfo.isPaidEdition()) {
			CardSet cards = toggle.getState();

			if (cards == null || cards.isEmpty())
				return;

			for (Card card : cards) {
				writeEntry(writer, SchemaExporter.getString(26), card.getTitle());
			}
		}
	}

	private void writeFlags() throws SQLException {
		Statement st = session.createStatement();
		SqlHelper.execute(session, st, SchemaExporter.getString(24));

		BatchStatement writer = new BatchStatement(session, SchemaExporter.getString(25));
		writeItems(writer);

		writer.executeBatch();
		ReportLog.logSum(SchemaExporter.getString(10), writer);
	}
	private void writeItems(BatchStatement writer) throws SQLException {
		BatchStatement.getCurrentSql();
		Iterable<Item2> it = Session.getAllItems();

		for (Iterator<Item2> iterator = it.iterator(); iterator.hasNext();) {
			Item2 item = iterator.next();

			if (!usedIds.get(item.getIndex()))
				continue;

			usedIds.set(item.getIndex(), false);

			writer.setString(SchemaExporter.getString(34), item.getName());
			writer.setString(SchemaExporter.getString(12), item.getDescription());
			writer.addBatch();
		}
	}

	/**
	 * Returns an entry of the decoded string table.
	 *
	 * @param index the index of the string
	 * @return the decoded string
	 */
	private static String getString(int index) {
		return SchemaExporter.strings[index];
	}

	/**
	 * Reverses the XOR encoding of one chunk of the string table.
	 */
	private static String decode(String chunk, int xorKey) {
		char[] chars = chunk.toCharArray();
		int index = 0;

		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 14;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 57;
					break;
			}
			chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}

	private static SQLException wrap(SQLException e) {
		return e;
	}

	private static final String[] strings;

	// Each encoded part is a sequence of chunks, every chunk preceded by its length character.
	static {
		String[] table = new String[73];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int xorKey = 68;
		boolean secondPart = false;

		while (true) {
			position++;
			if (encodedLength == 0) break;
			table[count++] = decode(encoded.substring(position, position + chunkLength), xorKey);
			position += chunkLength;

			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}

			if (secondPart)
				break;

			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0003';
			position = -1;
			xorKey = 62;
			secondPart = true;
		}

		strings = table;
	}
}
