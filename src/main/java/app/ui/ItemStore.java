package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A compliance checker of a document model; the checkers known are registered per model, their item lists per key. */
public abstract class ItemStore {

	/**
	 * One checker per model; registering again for a model replaces the earlier checker.
	 */
	private static final Map<DocumentModel, ItemStore> stores = new HashMap<>();
	private static final Map<String, List<String>> itemLists = new HashMap<>();

	public abstract String describeEntry(TreeNode3 node);

	public abstract String describeKey(Page key);

	public abstract Outcome accessLevel(Rating rating, Category3 group);

	public abstract String describeWith(Cell cell, Page key);

	public static void register(DocumentModel model, ItemStore store) {
		stores.put(model, store);
	}

	public static ItemStore of(MethodAnalysis analysis) {
		// Looked up by the analysis's root model; null when no checker is registered for it.
		return stores.get(analysis.getRoot());
	}

	public static boolean supports(DocumentModel model) {
		return stores.containsKey(model);
	}

	public static boolean isAvailable(DocumentModel model) {
		return supports(model);
	}

	public static boolean isSupported(DocumentModel model) {
		return supports(model);
	}

	public static boolean isEnabled(DocumentModel model) {
		return supports(model);
	}

	/** the entries a checker labels itself: the questions, which carry no rating of their own */
	public static boolean isSpecial(DocTagKind kind) {
		return kind == DocTagKind.Question;
	}

	public static Collection<String> getItems(String key) {
		// Null for a key with no list.
		return itemLists.get(key);
	}

	public String format(TreeItem5 item, Page page) {
		// A null item means the page key itself is described.
		return item == null ? describeKey(page) : describeEntry(item);
	}
}
