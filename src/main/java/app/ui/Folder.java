/*
 * Keeps a project's ordered list of Category5 groups, an index of ModelNode items keyed by trimmed
 * title, and a lazily rebuilt flat list of the groups' nodes. load builds groups from a Node tree
 * first, then items, attaching each item to the group named in its attributes or to a fallback
 * group. write emits the groups, the non-empty groups' nodes, the status bar, then node styles,
 * links and filters as chained sections. saveState and restoreState snapshot groups and the title
 * index so an edit can be cancelled. Most mutators return early when the project is not editable,
 * and end with context.refreshAll.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Folder {
  /**
   * Ordered groups; both the flat item cache and write follow this order.
   */
  private final List<Category5> groups = new ArrayList<>();
  /**
   * Trimmed title to node; registerItem renames clashing nodes so one title maps to one node.
   */
  private final Map<String, ModelNode> itemsByName = new HashMap<>();
  /**
   * Scratch map handed to ModelNode.load while one item element is read; findItem falls back to
   * it, and loadItem clears it afterwards.
   */
  private final Map<String, ModelNode> loadedItems = new HashMap<>();
  /**
   * Flat cache of the groups' nodes; an empty list means stale, so anything that changes groups or
   * the index must call invalidateCache.
   */
  private final List<ModelNode> allItems = new ArrayList<>();
  /**
   * Snapshot of group references taken by saveState; the groups themselves are shared, not
   * duplicated.
   */
  private final List<Category5> groupsBackup = new ArrayList<>();
  private final Map<String, ModelNode> itemsBackup = new HashMap<>();
  /**
   * Guards initialize so it runs once until reset clears it.
   */
  private boolean initialized;
  /**
   * Label produced by Messages from table entry 2 in the static initializer; toString returns it.
   */
  public static final String displayName;
  public final Project context;
  /**
   * Text table read by fixed index throughout the class (element names, attribute names, message
   * keys).
   */
  private static final String[] strings;

  // Decodes the class's string table: length-prefixed parts in two chunks with different keys.
  static {
    // Filled with empty strings so any slot the decoder does not reach reads as "" rather than
    // null.
    String[] decoded = new String[19];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int partLength = 5;
    int pos = -1;
    int key = 83;
    boolean lastChunk = false;
    while (true) {
      if (dataLength == 0) break;
      pos++;
      if (dataLength == 0) break;
      // pos starts at -1, so the first part is chars 0 to 4 (length 5); afterwards pos sits on a
      // length char and the pos++ above steps past it, so a length char at index 5 means the next
      // part starts at 6.
      char[] chars = data.substring(pos, pos + partLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 35;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 15;
            break;
          case 3:
            mask = 10;
            break;
          case 4:
            mask = 54;
            break;
          case 5:
            mask = 90;
            break;
          default:
            mask = 8;
            break;
        }
        // Each char is XORed with the chunk key combined with a mask that repeats every 7
        // positions.
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      // More data in this chunk: the char at pos gives the next part's length.
      if (pos < dataLength) {
        partLength = data.charAt(pos);
        continue;
      }
      // A chunk is exhausted; the first time, switch to the second chunk with its own starting
      // length and key, the second time stop.
      if (lastChunk) {
        break;
      }
      data = "";
      dataLength = data.length();
      partLength = 4;
      pos = -1;
      key = 17;
      lastChunk = true;
    }
    strings = decoded;
    // Must follow the assignment above, since it reads the table.
    displayName = Messages.get(strings[2], TextStyle.Upper);
  }

  public Folder(Project context) {
    this.context = context;
  }

  @Override
  public String toString() {
    return displayName;
  }

  /**
   * Called through beginEdit; copies the group list and the title index into the backups and calls
   * attach on the groups it copies.
   */
  public void saveState() {
    int f1 = Category3.getFlagCode();
    if (!Project.isEditable(context)) {
      return;
    }
    groupsBackup.clear();
    for (Category5 g : groups) {
      groupsBackup.add(g);
      g.attach();
      if (f1 == 0) {
        return;
      }
      if (f1 == 0) {
        break;
      }
    }
    itemsBackup.clear();
    itemsBackup.putAll(itemsByName);
  }

  /**
   * Puts the saved groups and index back, calling detach on each restored group; the cache is
   * cleared because the group list changed under it.
   */
  public void restoreState() {
    int f1 = Category3.getFlagCode();
    if (!Project.isEditable(context)) {
      return;
    }
    groups.clear();
    for (Category5 g : groupsBackup) {
      groups.add(g);
      g.detach();
      if (f1 == 0) {
        return;
      }
      if (f1 == 0) {
        break;
      }
    }
    itemsByName.clear();
    itemsByName.putAll(itemsBackup);
    invalidateCache();
    context.refreshAll();
  }

  public void refreshAll() {
    int f1 = Category3.getFlagCode();
    if (!Project.isEditable(context)) {
      return;
    }
    // Asks the cached items to refresh their shown state.
    for (ModelNode item : getAllItems()) {
      item.refreshShown();
      if (f1 == 0) {
        break;
      }
    }
  }

  private void invalidateCache() {
    allItems.clear();
  }

  /**
   * Rebuilds lazily by letting each group append its nodes; the returned list is the cache itself,
   * so callers that modify it change what every later caller sees.
   */
  public List<ModelNode> getAllItems() {
    if (allItems.isEmpty()) {
      for (Category5 g : groups) {
        g.fillNodes(allItems);
      }
    }
    return allItems;
  }

  public List<ModelNode> getSelectedItems() {
    // The selection set comes from the session catalog and is matched against each item's flags.
    Set selected = Session.getCatalog().getSelection();
    int f1 = Category3.getFlagCode();
    List<ModelNode> result = new ArrayList<>();
    for (ModelNode item : getAllItems()) {
      // Only leaf items that are not hidden are candidates.
      if ((!item.isHidden() || f1 == 0) && (!item.hasChildren() || f1 == 0)) {
        if (item.getFlags().matches(selected)) {
          result.add(item);
        }
        if (f1 == 0) {
          break;
        }
      }
    }
    return result;
  }

  public void load(Node rootNode, Map<ModelNode, BitSet> linkCollector) {
    int f1 = Category3.getFlagCode();
    // Groups go first so loadItem can find them by name.
    loadGroups(rootNode);
    for (Node child :
        rootNode.getChildElementsByNames(new String[] {strings[8], strings[11]})) {
      loadItem(child, linkCollector);
      if (f1 == 0) {
        break;
      }
    }
  }

  private void loadGroups(Node rootNode) {
    int f1 = Category3.getFlag();
    // The groups wrapper may appear under either of two element names; without it no groups are
    // loaded.
    Node groupsWrapper = rootNode.findElementByNames(new String[] {strings[12], strings[0]});
    if (groupsWrapper == null) {
      return;
    }
    for (Node groupNode :
        groupsWrapper.getChildElementsByNames(new String[] {strings[14], strings[17]})) {
      Category5 group = Category5.load(this, groupNode);
      // Group elements that Category5.load rejects (null) are skipped.
      if (group != null) {
        groups.add(group);
      }
      if (f1 != 0) {
        break;
      }
    }
  }

  private void loadItem(Node itemNode, Map<ModelNode, BitSet> linkCollector) {
    int f1 = Category3.getFlag();
    // Group name given on the item element, from one attribute or, if absent, the other; it is the
    // default for the children.
    String groupName =
        itemNode.setAttr(
            strings[18], null);
    if (groupName == null) {
      groupName =
          itemNode.setAttr(
              strings[6], null);
    }
    for (Node childNode :
        itemNode.getChildElementsByNames(new String[] {strings[10], strings[16]})) {
      ModelNode item =
          ModelNode.load(this.context, childNode, null, loadedItems, linkCollector);
      // A child's own group attribute overrides the parent's; the parent's value is the default.
      String itemGroupName =
          childNode.setAttr(
              strings[18], groupName);
      if (f1 != 0) {
        return;
      }
      if (itemGroupName == null) {
        itemGroupName =
            childNode.setAttr(
                strings[6], groupName);
      }
      Category5 group = findGroup(itemGroupName);
      // An unknown or absent group name sends the item to the fallback group.
      if (group == null) {
        group = getOrCreateGroup();
      }
      addItemToGroup(group, item);
      if (f1 != 0) {
        break;
      }
    }
    // Cleared so names loaded for this element stay visible to findItem only during this call.
    loadedItems.clear();
  }

  /**
   * Returns the fallback group, creating and appending it, with a project refresh, when findGroup
   * misses.
   */
  private Category5 getOrCreateGroup() {
    Category5 group = findGroup(strings[5]);
    if (group == null) {
      group = new Category5(this, strings[4], strings[4]);
      groups.add(group);
      context.refreshAll();
    }
    return group;
  }

  public List<Category5> getGroups() {
    return groups;
  }

  /**
   * Throws IndexOutOfBoundsException for an index outside the group list.
   */
  public Category5 getGroup(int i) {
    return groups.get(i);
  }

  /**
   * Exact, case-sensitive match on the group name; the first match wins and null means none.
   */
  public Category5 findGroup(String name) {
    int f1 = Category3.getFlag();
    for (Category5 g : groups) {
      if (g.getName().equals(name)) {
        return g;
      }
      if (f1 != 0) {
        break;
      }
    }
    return null;
  }

  public void addGroup(Category5 group) {
    // Index -1 is deliberately invalid so insertGroup falls back to appending.
    insertGroup(-1, group);
  }

  public void insertGroup(int index, Category5 group) {
    try {
      int f1 = Category3.getFlag();
      try {
        if (!Project.isEditable(context)) {
          return;
        }
      } catch (Exception e) {
        throw passThrough(e);
      }
      try {
        // An out-of-range index such as -1 makes List.add throw; the catch appends at the end
        // instead.
        groups.add(index, group);
      } catch (Exception e) {
        groups.add(group);
      }
      // The group's nodes are entered in the title index, so clashing titles get renamed on
      // insert.
      for (ModelNode node : group.getNodes()) {
        try {
          registerItem(node);
          if (f1 != 0) {
            return;
          }
          if (f1 != 0) {
            break;
          }
        } catch (Exception e) {
          throw passThrough(e);
        }
      }
      context.refreshAll();
    } catch (Throwable th) {
      // Rethrows the original throwable unchanged, checked or not.
      throw rethrow(th);
    }
  }

  public void removeGroup(Category5 group) {
    int f1 = Category3.getFlag();
    if (!Project.isEditable(context)) {
      return;
    }
    // Removing the group also drops its nodes from the title index.
    groups.remove(group);
    for (ModelNode node : group.getNodes()) {
      unregisterItem(node);
      if (f1 != 0) {
        return;
      }
      if (f1 != 0) {
        break;
      }
    }
    context.refreshAll();
  }

  public void clearGroup(Category5 group) {
    int f1 = Category3.getFlagCode();
    if (!Project.isEditable(context)) {
      return;
    }
    // Iterates over a copy because detaching and deleting nodes can change the group's own node
    // list.
    for (ModelNode node : new ArrayList<>(group.getNodes())) {
      node.detach();
      node.delete();
      if (f1 == 0) {
        return;
      }
      if (f1 == 0) {
        break;
      }
    }
    // The group is removed only if deletion really emptied it.
    if (group.getNodes().isEmpty()) {
      groups.remove(group);
    }
    context.refreshAll();
  }

  public void addItemToGroup(Category5 group, ModelNode item) {
    group.addNode(item);
    context.refreshAll();
  }

  /**
   * Titles are trimmed before use as keys; a blank title skips the node and its children too, and
   * nothing is invalidated.
   */
  void registerItem(ModelNode item) {
    int f1 = Category3.getFlag();
    String title = item.getTitle();
    if (title == null || title.isEmpty()) {
      return;
    }
    title = title.trim();
    if (title.isEmpty()) {
      return;
    }
    ModelNode existing = itemsByName.get(title);
    // Re-registering the same node is harmless; a different node with this title is logged as an
    // error and renamed, e.g. "Item" becomes "Item_2".
    if (existing != null && existing != item) {
      ReportLog.logWithMenuUpdate(
          LogLevel.ERROR,
              Messages.format(strings[1], title));
      title = makeUniqueName(title);
      item.setTitleRaw(title);
    }
    itemsByName.put(title, item);
    for (ModelNode child : item.getChildren()) {
      registerItem(child);
      if (f1 != 0) {
        return;
      }
      if (f1 != 0) {
        break;
      }
    }
    invalidateCache();
  }

  void unregisterItem(ModelNode item) {
    int f1 = Category3.getFlagCode();
    String title = item.getTitle();
    if (title == null || title.isEmpty()) {
      return;
    }
    // Keys are collected first because removing while iterating the entry set would throw
    // ConcurrentModificationException; every key mapping to the node (by equals) is removed.
    List<String> keysToRemove = new ArrayList<>();
    for (Map.Entry<String, ModelNode> entry : itemsByName.entrySet()) {
      if (entry.getValue().equals(item)) {
        keysToRemove.add(entry.getKey());
      }
      if (f1 == 0) {
        break;
      }
    }
    for (String key : keysToRemove) {
      itemsByName.remove(key);
      if (f1 == 0) {
        break;
      }
    }
    for (ModelNode child : item.getChildren()) {
      unregisterItem(child);
      if (f1 == 0) {
        return;
      }
      if (f1 == 0) {
        break;
      }
    }
    invalidateCache();
  }

  public boolean containsItem(ModelNode item) {
    // Checks the flat cache, not the title index, so nodes whose titles were never registered
    // still count.
    return item != null && getAllItems().contains(item);
  }

  public ModelNode findItem(String name) {
    if (name == null) {
      return null;
    }
    name = name.trim();
    if (name.isEmpty()) {
      return null;
    }
    ModelNode result = itemsByName.get(name);
    if (result != null) {
      return result;
    }
    // Falls back to the scratch map, which is only filled during loadItem.
    return loadedItems != null ? loadedItems.get(name) : null;
  }

  public ModelNode findItemById(int id) {
    int f1 = Category3.getFlag();
    // Linear scan of the title index, so nodes with blank titles cannot be found by id.
    for (ModelNode node : itemsByName.values()) {
      if (node.getId() == id) {
        return node;
      }
      if (f1 != 0) {
        break;
      }
    }
    return null;
  }

  public int getItemCount() {
    return getAllItems().size();
  }

  public void write(CompactDocumentWriter writer, boolean exportMode) {
    int f1 = Category3.getFlag();
    if (exportMode) {
      getAllItems();
    }
    // The groups element wraps each group's own output.
    writer.startElement(strings[13]);
    boolean completed = true;
    for (Category5 g : groups) {
      g.writeTo(writer, exportMode);
      if (f1 != 0) {
        completed = false;
        break;
      }
    }
    if (completed) {
      writer.endElement();
    }
    boolean skipStatusBar = false;
    boolean checkEdition = true;
    // Each non-empty group gets its own element holding its nodes; empty groups produce nothing.
    for (Category5 g : groups) {
      boolean empty = g.getNodes().isEmpty();
      if (f1 != 0) {
        skipStatusBar = empty;
        checkEdition = false;
        break;
      }
      if (empty) {
        continue;
      }
      writer.startElement(strings[2]);
      for (ModelNode n : g.getNodes()) {
        n.write(writer, exportMode);
        if (f1 != 0) {
          break;
        }
      }
      writer.endElement();
    }
    // The status bar section is skipped when EditionInfo reports a trial edition.
    if (checkEdition) {
      skipStatusBar = EditionInfo.isTrialEdition();
    }
    if (!skipStatusBar) {
      writer.startElement(strings[7]);
      context.getStatusBar().write(writer, exportMode);
      writer.endElement();
    }
    writer.startElement(strings[9]);
    completed = true;
    for (ModelNode node : getAllItems()) {
      node.writeNodeStyle(writer, exportMode);
      if (f1 != 0) {
        completed = false;
        break;
      }
    }
    // Each endElement is followed by startElement for the next section, so styles, links and
    // filters come out as three consecutive sections, the last closed at the end.
    if (completed) {
      writer.endElement();
      writer.startElement(strings[15]);
    }
    completed = true;
    for (ModelNode node : getAllItems()) {
      node.writeLinks(writer, exportMode);
      if (f1 != 0) {
        completed = false;
        break;
      }
    }
    if (completed) {
      writer.endElement();
      writer.startElement(strings[3]);
    }
    for (ModelNode node : getAllItems()) {
      node.writeFilters(writer, exportMode);
      if (f1 != 0) {
        return;
      }
      if (f1 != 0) {
        break;
      }
    }
    writer.endElement();
  }

  // Strips a trailing "_<number>" suffix and counts it up until the name is not taken.
  public String makeUniqueName(String baseName) {
    // Example: "Item_3" gives prefix "Item" and suffix 3, so "Item_4" is tried first; "Item" and
    // "Item3" have no underscore suffix and give "Item_2" and "Item3_2".
    String prefix = baseName;
    int suffix = 1;
    int digitsStart = baseName.length();
    int f1 = Category3.getFlag();
    int scanResult;
    int i = baseName.length() - 1;
    while (true) {
      // The scan stops at index 1, so for an all-digit name like "12" digitsStart stays at the
      // length and the name is used whole as the prefix ("12_2").
      if (i > 0) {
        boolean isDigit = Character.isDigit(baseName.charAt(i));
        if (f1 != 0) {
          scanResult = isDigit ? 1 : 0;
          break;
        }
        if (isDigit) {
          i--;
          continue;
        }
        digitsStart = i + 1;
      }
      scanResult = digitsStart;
      break;
    }
    if (scanResult < baseName.length()) {
      if (baseName.charAt(digitsStart - 1) == '_') {
        prefix = baseName.substring(0, digitsStart - 1);
        // A digit run too long for an int makes parseInt throw NumberFormatException.
        suffix = Integer.parseInt(baseName.substring(digitsStart));
      }
    }
    String candidate;
    // Suffixes increase until the title index has no entry for the candidate.
    do {
      suffix++;
      candidate = prefix + '_' + suffix;
    } while (itemsByName.get(candidate) != null);
    return candidate;
  }

  public void initialize() {
    try {
      int f1 = Category3.getFlag();
      try {
        if (initialized) {
          return;
        }
      } catch (Exception e) {
        throw passThrough(e);
      }
      // Set before the work, so a failure part-way still leaves the folder marked as initialized
      // until reset.
      initialized = true;
      List<ModelNode> items = new ArrayList<>(getAllItems());
      List<ModelNode> unresolved = new ArrayList<>();
      Iterator<ModelNode> iterator = items.iterator();
      boolean restart = true;
      while (iterator.hasNext()) {
        ModelNode node = iterator.next();
        try {
          // First pass: nodes add themselves to the unresolved list; an exception here propagates
          // to the caller.
          node.collectIfEnabled(unresolved);
          if (f1 != 0) {
            restart = false;
            break;
          }
        } catch (Exception e) {
          throw passThrough(e);
        }
      }
      try {
        // Second pass restarts on the same snapshot and calls refreshSelf; an exception is logged
        // and ends only this pass.
        if (restart) {
          iterator = items.iterator();
        }
        while (iterator.hasNext()) {
          ModelNode node = iterator.next();
          try {
            node.refreshSelf();
            if (f1 != 0) {
              break;
            }
          } catch (Exception e) {
            throw passThrough(e);
          }
        }
      } catch (Exception e) {
        DebugLog.logException(e);
      }
      try {
        Set<ModelNode> visiting = new HashSet<>();
        for (ModelNode node : unresolved) {
          try {
            if (f1 != 0) {
              break;
            }
            try {
              // A node listed again after being refreshed is removed from the set instead of
              // refreshed, so a third occurrence refreshes it again.
              if (visiting.add(node)) {
                try {
                  node.refreshAll();
                  if (f1 == 0) {
                    continue;
                  }
                } catch (Exception e) {
                  throw passThrough(e);
                }
              } else {
                visiting.remove(node);
                if (f1 != 0) {
                  continue;
                }
              }
            } catch (Exception e) {
              throw passThrough(e);
            }
          } catch (Exception e) {
            throw passThrough(e);
          }
        }
      } catch (Exception e) {
        DebugLog.logException(e);
      }
    } catch (Throwable th) {
      throw rethrow(th);
    }
  }

  public void onUpdate() {}

  public void dispatchChange(Page oldPage, Page newPage) {
    int f1 = Category3.getFlag();
    for (ModelNode item : getAllItems()) {
      // Passes the page change to the cached items.
      item.handleChange(oldPage, newPage);
      if (f1 != 0) {
        break;
      }
    }
  }

  public void dispatchEvent(Page page) {
    int f1 = Category3.getFlag();
    for (ModelNode item : getAllItems()) {
      item.handleEvent(page);
      if (f1 != 0) {
        break;
      }
    }
  }

  public List<ModelNode> getVisibleItems() {
    int f1 = Category3.getFlag();
    List<ModelNode> result = new ArrayList<>();
    for (ModelNode item : getAllItems()) {
      // Same leaf-and-not-hidden filter as getSelectedItems, keeping items that report themselves
      // visible.
      if ((!item.isHidden() || f1 != 0) && (!item.hasChildren() || f1 != 0)) {
        if (item.isVisible()) {
          result.add(item);
        }
        if (f1 != 0) {
          break;
        }
      }
    }
    return result;
  }

  public void dispatchUpdate(Page oldPage, Page newPage) {
    int f1 = Category3.getFlagCode();
    for (ModelNode item : getAllItems()) {
      item.handleUpdate(oldPage, newPage);
      if (f1 == 0) {
        break;
      }
    }
  }

  public boolean isRegistered(ModelNode item) {
    // Looks up the title as the item returns it, without trimming.
    return itemsByName.containsKey(item.getTitle());
  }

  public boolean hasItemNamed(String name) {
    return itemsByName.containsKey(name);
  }

  public void reset() {
    // Lets initialize run again.
    initialized = false;
  }

  private static Exception passThrough(Exception e) {
    // Returns the exception so the catch sites can write "throw passThrough(e)".
    return e;
  }

  // Throws any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked throwable leave methods that do not declare it; the
    // RuntimeException return type exists only so callers can write "throw rethrow(th)".
    throw (T) thrown;
  }

  public List<ModelNode> getNodes() {
    // Alias of getAllItems; like the aliases below, it returns the same live cached list.
    return getAllItems();
  }

  public List<ModelNode> getPages() {
    return getAllItems();
  }

  public Map<Object, String> getPageLabels() {
    Map<Object, String> labels = new HashMap<>();
    // Labels are keyed by the node objects themselves, so lookups use ModelNode's equals and
    // hashCode.
    for (ModelNode item : getAllItems()) {
      labels.put(item, item.getName());
    }
    return labels;
  }

  public List<ModelNode> getItems() {
    return getAllItems();
  }

  public List<ModelNode> getAll() {
    return getAllItems();
  }

  public List<ModelNode> getAllNodes() {
    return getAllItems();
  }

  public List<ModelNode> getModels() {
    return getAllItems();
  }

  public List<ModelNode> getAllGrants() {
    return getAllItems();
  }

  public List<ModelNode> getCandidateGrants() {
    return getAllItems();
  }

  public List<Category5> getFolders() {
    // Alias that returns the live group list, as do the two below.
    return getGroups();
  }

  public List<Category5> getCategories() {
    return getGroups();
  }

  public List<Category5> getLevels() {
    return getGroups();
  }

  public Category5 findByName(String name) {
    return findGroup(name);
  }

  public ModelNode findNodeByName(String name) {
    return findItem(name);
  }

  public ModelNode findNodeById(int id) {
    return findItemById(id);
  }

  public void beginEdit() {
    // Starts an edit by taking the snapshot that cancelEdit restores.
    saveState();
  }

  public void cancelEdit() {
    restoreState();
  }

  public void refresh() {
    refreshAll();
  }

  public void releaseResources() {
    // Only clears the initialized flag; groups and items are kept.
    reset();
  }
}
