/*
 * Holds lookup results in separate hash maps, one per element type, each keyed by a string, plus a
 * map of string maps and a two-level map keyed first by a DocumentModel. Getters return the stored
 * list, or null when the key is absent. The list put methods treat a null value as a removal of
 * the key. Lists are stored by reference as passed, so caller and cache share them, and no access
 * is synchronized.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of per-key lookup results.
 */
public class LookupCache {

	private final Map<String, List<Category3>> category3Entries = new HashMap<>();
    private final Map<String, List<LayerName>> layerEntries = new HashMap<>();
    private final Map<String, List<Page>> columnEntries = new HashMap<>();
    private final Map<String, List<Axis>> axisEntries = new HashMap<>();
    private final Map<String, List<ModelNode>> modelNodeEntries = new HashMap<>();
    private final Map<String, List<Category>> categoryEntries = new HashMap<>();
    private final Map<String, List<Component2>> componentEntries = new HashMap<>();
    private final Map<String, List<Item2>> itemEntries = new HashMap<>();
    /**
     * The inner map for an action is created on the first put for that action, even when that put
     * removes, so an action once seen keeps an entry that may be empty.
     */
    private final Map<DocumentModel, Map<String, List<TreeNode3>>> contextEntries = new HashMap<>();
    private final Map<String, Map<String, String>> stringMaps = new HashMap<>();

    List<Category3> getCategory3List(String key) { return category3Entries.get(key); }
    List<LayerName> getLayerList(String key) { return layerEntries.get(key); }
    List<Page> getColumnList(String key) { return columnEntries.get(key); }
    List<Axis> getAxisList(String key) { return axisEntries.get(key); }
    List<ModelNode> getModelNodeList(String key) { return modelNodeEntries.get(key); }
    List<Category> getCategoryList(String key) { return categoryEntries.get(key); }
    List<Component2> getComponentList(String key) { return componentEntries.get(key); }
    List<Item2> getItemList(String key) { return itemEntries.get(key); }

    /**
     * A null value removes the key, so a later get returns null just as for a key never stored;
     * for example putCategory3List("a", null) after storing a list leaves no entry for "a".
     */
    void putCategory3List(String key, List<Category3> value) {
        if (value == null) { category3Entries.remove(key); return; }
        category3Entries.put(key, value);
    }

    void putColumnList(String key, List<Page> value) {
        if (value == null) { columnEntries.remove(key); return; }
        columnEntries.put(key, value);
    }

    void putAxisList(String key, List<Axis> value) {
        if (value == null) { axisEntries.remove(key); return; }
        axisEntries.put(key, value);
    }

    void putModelNodeList(String key, List<ModelNode> value) {
        if (value == null) { modelNodeEntries.remove(key); return; }
        modelNodeEntries.put(key, value);
    }

    void putCategoryList(String key, List<Category> value) {
        if (value == null) { categoryEntries.remove(key); return; }
        categoryEntries.put(key, value);
    }

    void putComponentList(String key, List<Component2> value) {
        if (value == null) { componentEntries.remove(key); return; }
        componentEntries.put(key, value);
    }

    void putItemList(String key, List<Item2> value) {
        if (value == null) { itemEntries.remove(key); return; }
        itemEntries.put(key, value);
    }

    /**
     * Finds or creates the action's inner map first, then stores or removes the key inside it.
     */
    void putContextList(DocumentModel action, String key, List<TreeNode3> value) {
        Map<String, List<TreeNode3>> map = contextEntries.get(action);
        if (map == null) { map = new HashMap<>(); contextEntries.put(action, map); }
        if (value == null) { map.remove(key); return; }
        map.put(key, value);
    }

    /**
     * Unlike the list setters, a null map is stored as a value rather than removing the key,
     * though getStringMap returns null either way.
     */
    public void putStringMap(String key, Map<String, String> map) { stringMaps.put(key, map); }
    public Map<String, String> getStringMap(String key) { return stringMaps.get(key); }
}
