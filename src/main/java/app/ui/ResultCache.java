/*
 * Keeps explicit ratings keyed by (target, kind, item) in currentResults, and per-(target, kind)
 * ReplacementMaps in entries. Inherited ratings are worked out by climbing visible parent kinds
 * and parent targets, and are memoized in derivedResults. Every mutating method ends with
 * invalidateDerived, which clears that memo and stamps currentVersion. storeResult and remove pass
 * a DeferredStore to the UndoHistory listener for each real change. saveSnapshot and
 * restoreSnapshot copy the live maps to and from the saved ones. lookupKey and scratchKey are
 * shared mutable probe keys, so a fresh key object is built whenever a key is stored.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class ResultCache {
  private final Project graph;
  /**
   * This is a probe only; it is reset before every lookup. Stored keys are fresh copies, because
   * changing a key that is already inside a HashMap would strand its entry.
   */
  private final ElementBinding lookupKey = new ElementBinding();
  private final Map<ElementBinding, Rating> currentResults = new HashMap<>();
  private final Map<ElementBinding, Rating> savedResults = new HashMap<>();
  /**
   * Memo filled by lookupDerived and computeDerived and emptied by invalidateDerived.
   */
  private final Map<ElementBinding, Rating> derivedResults = new HashMap<>();
  /**
   * Read by resolve and findCached, filled by recordEntry, cloneKind and copyEntriesFrom.
   */
  private final Map<RefKey, ReplacementMap> entries = new HashMap<>();
  private final Map<RefKey, ReplacementMap> savedEntries = new HashMap<>();
  /**
   * invalidateDerived sets this from Clock.now. saveSnapshot copies it into savedVersion, and
   * restoreSnapshot copies it back.
   */
  private long currentVersion = Long.MIN_VALUE;
  private long savedVersion = Long.MIN_VALUE;
  /**
   * When non-null, storeResult and remove hand it a DeferredStore for each changed entry whose
   * kind has no tags.
   */
  private UndoHistory listener;
  private final RefKey scratchKey = new RefKey();
  private static final String[] STRINGS;

  static {
    String[] strings = new String[8];
    java.util.Arrays.fill(strings, "");
    // The second segment is written starting at the count returned by the first, so the two fill
    // consecutive slots of the table.
    int count = unpack("", '\u0017', 126, strings, 0);
    unpack("", '\u001a', 116, strings, count);
    STRINGS = strings;
  }

  // Decodes one packed segment of the string table, returns the new count.
  private static int unpack(String packed, int length, int seed, String[] out, int count) {
    int pos = 0;
    while (true) {
      if (packed.length() == 0) return count;
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
      }
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length()) {
        return count;
      }
      length = packed.charAt(pos++);
    }
  }

  /**
   * The mask repeats on a seven-step cycle of the char index within a segment.
   */
  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 48;
      case 1:
        return 97;
      case 2:
        return 56;
      case 3:
        return 52;
      case 4:
        return 21;
      case 5:
        return 23;
      default:
        return 117;
    }
  }

  ResultCache(Project g) {
    ChangeClock.current();
    graph = g;
    if (Messages.getLevel() != 0) {
      ChangeClock.touch("");
    }
  }

  void invalidateDerived() {
    currentVersion = Clock.now();
    derivedResults.clear();
  }

  /**
   * Ratings are shared by reference. Each ReplacementMap is rebuilt through new
   * ReplacementMap(map) rather than placed into the snapshot as the same object.
   */
  void saveSnapshot() {
    String state = ChangeClock.current();
    savedResults.clear();
    savedResults.putAll(currentResults);
    savedEntries.clear();
    for (Map.Entry<RefKey, ReplacementMap> e : entries.entrySet()) {
      RefKey key = e.getKey();
      ReplacementMap map = e.getValue();
      savedEntries.put(key, new ReplacementMap(map));
      if (state == null) {
        return;
      }
    }
    savedVersion = currentVersion;
  }

  /**
   * derivedResults is cleared because its values were computed from the maps that were just
   * replaced.
   */
  void restoreSnapshot() {
    currentResults.clear();
    String state = ChangeClock.current();
    currentResults.putAll(savedResults);
    entries.clear();
    for (Map.Entry<RefKey, ReplacementMap> e : savedEntries.entrySet()) {
      RefKey key = e.getKey();
      ReplacementMap map = e.getValue();
      entries.put(key, new ReplacementMap(map));
      if (state == null) {
        return;
      }
    }
    currentVersion = savedVersion;
    derivedResults.clear();
  }

  /**
   * A null value is treated as Rating.ANY, and a null or EMPTY kind is ignored. A value for which
   * Rating.isNone holds removes the key instead of storing it.
   */
  void storeResult(Category3 target, Page kind, TreeNode3 item, Rating value) {
    String state = ChangeClock.current();
    Assertion.check(STRINGS[1], item.getKey());
    if (kind == null || kind == Page.EMPTY) {
      return;
    }
    if (value == null) {
      value = Rating.ANY;
    }
    // A new key is needed here because it may be stored in currentResults.
    ElementBinding key = new ElementBinding(target, kind, item);
    if (listener != null && !kind.hasTags()) {
      Rating old = currentResults.get(key);
      // Example: storing a none value where no entry exists makes isChanged(null, none) false. No
      // undo record is made, and the map stays without the key.
      if (isChanged(old, value)) {
        DeferredStore change = new DeferredStore(this, target, kind, item, old, value);
        listener.add(change);
      }
    }
    if (Rating.isNone(value)) {
      currentResults.remove(key);
      if (state == null) {
        currentResults.put(key, value);
      }
    } else {
      currentResults.put(key, value);
    }
    invalidateDerived();
  }

  /**
   * An absent old value counts as a change only when the new value is not none. Otherwise the two
   * values are compared with equals.
   */
  private boolean isChanged(Rating v1, Rating v2) {
    if (v1 == null) {
      return !Rating.isNone(v2);
    } else {
      return !v2.equals(v1);
    }
  }

  /**
   * Kinds with tags never read currentResults. Their rating comes from the target's param rule:
   * checkSource when the item has a cell and the kind has a note, resolveTier otherwise, and
   * Rating.NA when there is no rule. Other kinds return the stored rating, or ANY if none is
   * stored.
   */
  Rating lookup(Category3 target, Page kind, TreeNode3 item) {
    Assertion.check(STRINGS[0], item.getKey());
    if (kind == null || kind == Page.EMPTY) {
      return Rating.ANY;
    }
    if (kind.hasTags()) {
      ItemRating rule = target.getParamRule(item);
      if (rule != null) {
        TreeItem5 cell = item.asItem();
        if (cell != null && kind.getNote() != null) {
          return cell.checkSource(kind, Names.getTable(item.getModel().getName()));
        }
        return rule.resolveTier(Keys.keyOf(item.getModel()), kind, target.getRatingCode());
      } else {
        return Rating.NA;
      }
    }
    lookupKey.setAll(target, kind, item);
    Rating value = currentResults.get(lookupKey);
    if (value == null) {
      value = Rating.ANY;
    }
    return value;
  }

  /**
   * Looks first in derivedResults, then currentResults, and only then computes by climbing. Unlike
   * lookup, a null target or an empty kind returns null here rather than ANY.
   */
  Rating lookupDerived(Category3 target, Page kind, TreeNode3 item) {
    Assertion.check(STRINGS[4], item.getKey());
    if (target == null || kind == null || kind == Page.EMPTY) {
      return null;
    }
    if (kind.hasTags()) {
      return lookup(target, kind, item);
    }
    Rating value;
    lookupKey.setAll(target, kind, item);
    value = derivedResults.get(lookupKey);
    if (value != null) {
      return value;
    }
    value = currentResults.get(lookupKey);
    if (value != null) {
      return value;
    }
    // computeDerived resets lookupKey to each ancestor it probes before this line continues.
    value = computeDerived(target, kind, target, kind, item);
    if (value != null) {
      derivedResults.put(new ElementBinding(lookupKey), value);
    }
    return value;
  }

  /**
   * Each call takes one step up. If the document state is empty, it moves to the target's parent
   * with the same kind. Otherwise it moves the kind to its visible parent, and when the kind has
   * none, it resets the kind to k1 and moves to the target's parent. Example: target T with parent
   * P, kind K whose visible parent is V and V has none. The probes are (T, V), then (P, K), then
   * (P, V).
   */
  private Rating computeDerived(Category3 t1, Page k1, Category3 t2, Page k2, TreeNode3 item) {
    String state = ChangeClock.current();
    if (t2 == null || k2 == null || k2 == Page.EMPTY) {
      return null;
    }
    step: {
      if (graph.getDocumentState().size() == 0) {
        t2 = t2.getParent();
        if (t2 != null) {
          break step;
        }
        t2 = t1;
        k2 = k2.getVisibleParent();
        if (state != null) {
          break step;
        }
      }
      k2 = k2.getVisibleParent();
      if (k2 == null) {
        k2 = k1;
        t2 = t2.getParent();
      }
    }
    if (t2 == null || k2 == null || k2 == Page.EMPTY) {
      return null;
    }
    lookupKey.setAll(t2, k2, item);
    Rating value = currentResults.get(lookupKey);
    // An explicit NA at an ancestor is skipped, and climbing goes on past it instead of inheriting
    // it.
    if (value == Rating.NA) {
      return computeDerived(t1, k1, t2, k2, item);
    }
    // At each ancestor a memoized derived value takes priority over that ancestor's explicit
    // rating.
    Rating derived = derivedResults.get(lookupKey);
    if (derived != null) {
      return derived;
    }
    if (value != null) {
      return value;
    }
    value = computeDerived(t1, k1, t2, k2, item);
    if (value != null) {
      derivedResults.put(new ElementBinding(lookupKey), value);
    }
    return value;
  }

  void remove(Category3 target, Page kind, TreeNode3 item) {
    Assertion.check(STRINGS[6], item.getKey());
    if (kind == null || kind == Page.EMPTY) {
      return;
    }
    ElementBinding key = new ElementBinding(target, kind, item);
    if (listener != null && !kind.hasTags()) {
      Rating old = currentResults.get(key);
      if (old != null) {
        // Undo stores the old rating back, and redo writes Rating.ANY through storeResult.
        DeferredStore change = new DeferredStore(this, target, kind, item, old, Rating.ANY);
        listener.add(change);
      }
    }
    currentResults.remove(key);
    invalidateDerived();
  }

  /**
   * Copies each rating of kind to the same target and item under newKind. It skips values that are
   * none or unset, and copies only where newKind's slot is none or unset. Copies are gathered in
   * newResults so currentResults is not changed during its own iteration.
   */
  void replaceKind(Page kind, Page newKind) {
    String state = ChangeClock.current();
    if (newKind == null) {
      return;
    }
    ElementBinding b = new ElementBinding();
    Map<ElementBinding, Rating> newResults = new HashMap<>();
    for (Map.Entry<ElementBinding, Rating> e : currentResults.entrySet()) {
      ElementBinding key = e.getKey();
      if (state == null) {
        return;
      }
      if (key.getScope() != kind) {
        continue;
      }
      Rating value = e.getValue();
      if (Rating.isNone(value) || value.isUnset()) {
        continue;
      }
      b.setAll(key.getNode(), newKind, key.getContext());
      Rating value2 = currentResults.get(b);
      if (value2 == null) {
        value2 = Rating.ANY;
      }
      if (Rating.isNone(value2) || value2.isUnset()) {
        newResults.put(new ElementBinding(b), value);
      }
    }
    currentResults.putAll(newResults);
    invalidateDerived();
  }

  /**
   * This is the live map, so changes made through it skip invalidateDerived and the undo listener.
   */
  Map<ElementBinding, Rating> getCurrentResults() {
    return currentResults;
  }

  void removeByKind(Page kind) {
    String state = ChangeClock.current();
    // Keys are gathered into a separate list first, so removal does not happen while iterating
    // over currentResults' key set.
    for (ElementBinding a : keysByKind(kind)) {
      currentResults.remove(a);
      if (state == null) {
        return;
      }
    }
    invalidateDerived();
  }

  void removeByTarget(Category3 target) {
    String state = ChangeClock.current();
    for (ElementBinding a : keysByTarget(target)) {
      currentResults.remove(a);
      if (state == null) {
        return;
      }
    }
    invalidateDerived();
  }

  /**
   * Rekeys every rating of target under its parent, keeping kind and item. An entry the parent
   * already has for the same kind and item is overwritten. Each key is removed before it is
   * mutated, because changing it inside the map would corrupt its hash bucket.
   */
  void moveTarget(Category3 target) {
    String state = ChangeClock.current();
    Category3 parent = target.getParent();
    for (ElementBinding a : keysByTarget(target)) {
      Rating current = currentResults.remove(a);
      if (state == null) {
        return;
      }
      if (current == null) {
        continue;
      }
      a.setAll(parent, a.getScope(), a.getContext());
      currentResults.put(a, current);
    }
    invalidateDerived();
  }

  private List<ElementBinding> keysByKind(Page kind) {
    String state = ChangeClock.current();
    List<ElementBinding> list = new ArrayList<>();
    for (ElementBinding a : currentResults.keySet()) {
      // Matching is by identity, not equals.
      if (kind == a.getScope()) {
        list.add(a);
      }
      if (state == null) {
        break;
      }
    }
    return list;
  }

  private List<ElementBinding> keysByTarget(Category3 target) {
    String state = ChangeClock.current();
    List<ElementBinding> list = new ArrayList<>();
    for (ElementBinding a : currentResults.keySet()) {
      if (target == a.getNode()) {
        list.add(a);
      }
      if (state == null) {
        break;
      }
    }
    return list;
  }

  /**
   * Ratings and replacement entries are written to dest through one RuleSetWriter.
   */
  public void apply(CompactDocumentWriter dest, boolean all) {
    RuleSetWriter writer = new RuleSetWriter(graph);
    writer.writeRuleMappings(dest, all, currentResults);
    writer.writeFixes(dest, all, entries);
  }

  /**
   * Acts only for items whose parent sits at depth 2 and has children. The map for (target, kind)
   * is created on first use: scratchKey probes, and a new RefKey is stored.
   */
  public void recordEntry(Category3 target, Page kind, TreeNode3 item) {
    Assertion.check(STRINGS[7], item.getKey());
    TreeNode3 parent = item.getParent();
    if (parent == null || parent.getDepth() != 2 || parent.getChildNodes().isEmpty()) {
      return;
    }
    scratchKey.set(target, kind);
    ReplacementMap map = entries.get(scratchKey);
    if (map == null) {
      RefKey key = new RefKey(target, kind);
      map = new ReplacementMap(target, kind);
      entries.put(key, map);
    }
    map.addReplacement(parent, item, graph);
    invalidateDerived();
  }

  /**
   * Only catalog items at depth 2 that have children resolve. A cached replacement wins. Otherwise
   * a fallback result is recorded through recordEntry, so the next call finds it in the cache.
   */
  public TreeNode3 resolve(TreeNode3 catalogItem, Category3 target, Page kind) {
    if (catalogItem == null || kind == null || kind == Page.EMPTY) {
      return null;
    }
    Assertion.check(STRINGS[2], catalogItem.getKey());
    if (catalogItem.getDepth() != 2 || catalogItem.getChildNodes().isEmpty()) {
      return null;
    }
    TreeNode3 item = findCached(catalogItem, target, kind);
    if (item != null) {
      return item;
    }
    item = resolveFallback(catalogItem, target, kind);
    if (item != null) {
      recordEntry(target, kind, item);
    }
    return item;
  }

  /**
   * Tries the cached replacement for each (target, kind) step that ChildPageIterable yields. If
   * none is found, it returns the first non-selectable child of the catalog item, filtered through
   * ifAllowed.
   */
  private TreeNode3 resolveFallback(TreeNode3 catalogItem, Category3 target, Page kind) {
    String state = ChangeClock.current();
    TreeNode3 source = catalogItem;
    for (IterationStep step : new ChildPageIterable(graph, kind, target)) {
      TreeNode3 item = findCached(catalogItem, step.item, step.node);
      if (state == null) {
        source = item;
        break;
      }
      if (item != null) {
        return item;
      }
    }
    for (TreeNode3 child : source.getChildNodes()) {
      if (!child.isSelectable()) {
        return ifAllowed(graph, child);
      }
      if (state == null) {
        break;
      }
    }
    return null;
  }

  /**
   * Returns null when the item's owner belongs to ctx; otherwise returns the item unchanged.
   */
  private TreeNode3 ifAllowed(Project ctx, TreeNode3 item) {
    if (item == null) {
      return null;
    }
    ItemOwner owner = item.getOwnerItem();
    if (owner != null && Ownership.belongsTo(owner, ctx)) {
      return null;
    }
    return item;
  }

  private TreeNode3 findCached(TreeNode3 catalogItem, Category3 target, Page kind) {
    Assertion.check(STRINGS[5], catalogItem.getKey());
    scratchKey.set(target, kind);
    ReplacementMap m = entries.get(scratchKey);
    if (m == null) {
      return null;
    }
    // The owner check uses the target's own project here, whereas resolveFallback checks against
    // graph.
    return ifAllowed(target.getProject(), m.getReplacement(catalogItem));
  }

  Map<RefKey, ReplacementMap> getEntries() {
    return entries;
  }

  boolean isRejected(Category3 target, Page kind, TreeNode3 item) {
    return !isProven(target, kind, item);
  }

  /**
   * Walks from item toward the root. Wherever the parent is at depth 2, resolving that parent for
   * (target, kind) must give back the current item, or the result is false.
   */
  public boolean isProven(Category3 target, Page kind, TreeNode3 item) {
    String state = ChangeClock.current();
    Assertion.check(STRINGS[3], item.getKey());
    while (true) {
      TreeNode3 parent = item.getParent();
      int depth;
      if (parent == null) {
        depth = 1;
        if (state != null) {
          return true;
        }
      } else {
        depth = parent.getDepth();
      }
      if (depth == 2 && resolve(parent, target, kind) != item) {
        return false;
      }
      item = parent;
    }
  }

  void setListener(UndoHistory listener) {
    this.listener = listener;
  }

  public void updateAll(Node nodeList) {
    RuleSetWriter writer = new RuleSetWriter(graph);
    writer.readTypeMappings(nodeList, currentResults);
    writer.readPreferences(nodeList);
  }

  /**
   * Duplicates every rating of kindToClone under kind. It then gives each (target, kindToClone)
   * replacement map a fresh counterpart under kind, holding the same replacement pairs. Both loops
   * iterate over copied key sets because they add to the maps they read.
   */
  void cloneKind(Page kind, Page kindToClone) {
    Set<ElementBinding> set1 = new HashSet<>(currentResults.keySet());
    String state = ChangeClock.current();
    Object scope = null;
    boolean pending = false;
    for (ElementBinding key : set1) {
      scope = key.getScope();
      if (state == null) {
        pending = true;
        break;
      }
      if (scope != kindToClone) {
        continue;
      }
      ElementBinding newKey = new ElementBinding(key.getNode(), kind, key.getContext());
      currentResults.put(newKey, currentResults.get(key));
    }
    Iterator<RefKey> ik2 = new HashSet<>(entries.keySet()).iterator();
    // A scope left over from the first pass is taken as the next reference key.
    while (pending || ik2.hasNext()) {
      RefKey key2 = (RefKey) (pending ? scope : ik2.next());
      pending = false;
      if (key2.getKind() != kindToClone && state != null) {
        continue;
      }
      RefKey newKey2 = new RefKey(key2.getTarget(), kind);
      ReplacementMap source = entries.get(key2);
      ReplacementMap copy = new ReplacementMap(key2.getTarget(), kind);
      entries.put(newKey2, copy);
      Map<TreeNode3, TreeNode3> replacementMap = source.getReplacements();
      Map<TreeNode3, TreeNode3> copyToMap = copy.getReplacements();
      copyToMap.putAll(replacementMap);
      if (state == null) {
        return;
      }
    }
  }

  /**
   * Builds a map for (t1, k1) from source's map for (t2, k2). Both sides of each pair are looked
   * up by key in document, and pairs with either side missing are dropped. An existing map for
   * (t1, k1) is replaced.
   */
  public void copyEntriesFrom(DocumentModel document, Category3 t1, Page k1, Category3 t2, Page k2,
      ResultCache source) {
    scratchKey.set(t2, k2);
    String state = ChangeClock.current();
    RefKey newKey = new RefKey(t1, k1);
    ReplacementMap sourceMap = source.entries.get(scratchKey);
    if (sourceMap == null) {
      return;
    }
    Map<TreeNode3, TreeNode3> replacements = sourceMap.getReplacements();
    ReplacementMap copy = new ReplacementMap(t1, k1);
    Map<TreeNode3, TreeNode3> copyToMap = copy.getReplacements();
    for (TreeNode3 item : replacements.keySet()) {
      TreeNode3 remapped = replacements.get(item);
      TreeNode3 copiedKey = document.getItem(item.getKey());
      TreeNode3 copiedValue = document.getItem(remapped.getKey());
      if (state == null) {
        return;
      }
      if (copiedKey == null || copiedValue == null) {
        continue;
      }
      copyToMap.put(copiedKey, copiedValue);
    }
    entries.put(newKey, copy);
  }

  /**
   * Returns the distinct model names of items that have an explicit rating.
   */
  public Collection<String> getTypeNames() {
    Set<String> names = new HashSet<>();
    String state = ChangeClock.current();
    for (ElementBinding key : currentResults.keySet()) {
      if (state == null) {
        return names;
      }
      names.add(key.getContext().getModel().getName());
    }
    return names;
  }

  public int countByName(String name) {
    String state = ChangeClock.current();
    int count = 0;
    for (ElementBinding key : currentResults.keySet()) {
      // Objects.equals lets a null name match models whose name is null.
      boolean equals = Objects.equals(name, key.getContext().getModel().getName());
      if (state == null) {
        return equals ? 1 : 0;
      }
      if (equals) {
        count++;
      }
    }
    return count;
  }

  /**
   * DeferredStore uses this pair of accessors to detach the listener and then restore it around
   * its replayed store.
   */
  static UndoHistory getListener(ResultCache cache) {
    return cache.listener;
  }

  static UndoHistory assignListener(ResultCache cache, UndoHistory listener) {
    cache.listener = listener;
    return listener;
  }
}
