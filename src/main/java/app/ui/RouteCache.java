/*
 * Builds, for one Project, a cache of RouteEntry objects keyed by the RowBinding of each leaf row
 * and category, then answers max, combined-band and sum queries over them for a page. The
 * constructor gathers the visible leaf rows and creates their entries. Each aggregate query first
 * refills the shared reachableNodes and enabledIds sets for its row and column, then filters the
 * cached entries through them. Overrides live in a static map keyed by project, row and category,
 * and are attached to entries only while the cache is being built. The static mode field, shared
 * with RouteEntry, switches several loops onto a path that stops after the first match.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteCache {
  private final Project network;
  /**
   * Keyed by the RowBinding each entry was made from, so findEntry can find a cell by asking the
   * report service for the same binding.
   */
  private final Map<Object, Node2> entries = new HashMap<>();
  /**
   * Snapshot of the map's values, built on the first getEntries call.
   */
  private Node2[] cachedEntries;
  private long timestamp;
  private final EntryStore costProvider;
  /**
   * Rows that are not hidden, not expanded and have no children, in page-manager order; this is
   * the reachable set when a query gives no row.
   */
  private final List<ModelNode> eligibleNodes;
  /**
   * Static, so overrides registered for a project are seen by every cache built for it afterwards.
   */
  private static final Map<Project, BiKeyMap<ModelNode, Category, OverrideMap>> overrideMaps = new HashMap<>();
  /**
   * Rewritten by refreshSets at the start of each aggregate query and read by that query's filter
   * loop, so one query must finish before another starts on the same cache.
   */
  private final Set<ModelNode> reachableNodes = new HashSet<>();
  /**
   * Category ids allowed when a query names a column, or the project's enabled ids when it names
   * none.
   */
  private final BitSet enabledIds = new BitSet();
  /**
   * Shared by all caches and RouteEntry instances; setMode changes behaviour for every one of them
   * at once.
   */
  private static int mode = 4;
  private static final String[] messages;

  // Unpacks the message table
  static {
    // Slots are pre-filled so messages[0] and messages[1] can be indexed even if fewer chunks are
    // unpacked.
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u001c';
    int pos = -1;
    while(true) {
      if (packed.isEmpty()) break;
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch(index % 7) {
          case 0:
            key = 18;
            break;
          case 1:
            key = 41;
            break;
          case 2:
            key = 69;
            break;
          case 3:
            key = 11;
            break;
          case 4:
            key = 67;
            break;
          case 5:
            key = 124;
            break;
          default:
            key = 77;
            break;
        }
        chars[index] = (char)(chars[index] ^ (36 ^ key));
        index++;
      } while(index < chars.length);
      decoded[count++] = new String(chars).intern();
      // After each chunk, the next char gives the length of the following chunk; unpacking stops
      // once the position reaches the end.
      if((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    messages = decoded;
  }

  /**
   * Creates the per-project and per-cell maps on demand. A cache picks up an OverrideMap only in
   * collectReachable, so later puts into an existing cell's map are seen by built entries, but a
   * cell first created after a cache was built is not attached to it.
   */
  public static void putOverride(Project network, Page page, ModelNode row, Category column, Context readPoint, ChartFactory costView) {
    BiKeyMap<ModelNode, Category, OverrideMap> rowMap = overrideMaps.get(network);
    if(rowMap == null) {
      rowMap = new BiKeyMap<ModelNode, Category, OverrideMap>();
      overrideMaps.put(network, rowMap);
    }
    OverrideMap overrides = rowMap.get(row, column);
    if(overrides == null) {
      overrides = new OverrideMap();
      rowMap.put(row, column, overrides);
    }
    overrides.put(page, readPoint, costView);
  }
  public RouteCache(Project network) {
    // defaultMode yields 0 while mode is nonzero, which lets the scan below run over every row.
    int reportMode = defaultMode();
    this.network = network;
    this.costProvider = network.getReportService();
    network.getAudit().reset();
    entries.clear();
    eligibleNodes = new ArrayList<ModelNode>();
    Iterator<ModelNode> rows = network.getPageManager().getNodes().iterator();
    boolean more = false;
    boolean stopped = false;
    while(rows.hasNext()) {
      ModelNode row = rows.next();
      more = row.isHidden();
      // With a nonzero reportMode the scan stops at the first row, and the loop below then
      // continues on the same page-manager iterator, with more taken from that row's hidden flag.
      if(reportMode != 0) {
        stopped = true;
        break;
      }
      if(more) continue;
      if(row.isExpanded()) continue;
      if(row.hasChildren()) continue;
      eligibleNodes.add(row);
    }
    if(!stopped) {
      rows = eligibleNodes.iterator();
      more = rows.hasNext();
    }
    // Creates entries for each eligible row; the timestamp records when this finished, after the
    // log line.
    while(true) {
      if(!more) {
        DebugLog.logLine(messages[1]);
        timestamp = System.currentTimeMillis();
        break;
      }
      collectReachable(rows.next());
      if(reportMode != 0) break;
      more = rows.hasNext();
    }
    // A set runtime flag raises the static mode through setMode, which affects every existing
    // cache and entry, not just this one.
    if(RuntimeFlags.getFlag() != 0) {
      reportMode++;
      setMode(reportMode);
    }
  }
  /**
   * Adds one entry per category that has a binding for the row. While mode is nonzero, bindings
   * whose scale value is 0.0 and entries without a resolver are skipped; while it is 0, the loop
   * stops after the first stored entry.
   */
  private void collectReachable(ModelNode row) {
    for(Category column : network.getCategories()) {
      RowBinding dataPoint = costProvider.findEntry(row, column);
      if(dataPoint == null) continue;
      if(dataPoint.getMode().getValue() == 0.0 && mode != 0) continue;
      RouteEntry costState = new RouteEntry(dataPoint);
      if(costState.getResolver() == null && mode != 0) continue;
      entries.put(dataPoint, costState);
      // Hands the entry the same OverrideMap object the static map holds, so later puts into it
      // take effect without a rebuild.
      BiKeyMap<ModelNode, Category, OverrideMap> rowMap = overrideMaps.get(network);
      if(rowMap != null) {
        costState.setValue(rowMap.get(row, column));
      }
      if(mode == 0) break;
    }
  }
  public Project getNetwork() {
    return network;
  }
  /**
   * Entries are added only in the constructor, so the snapshot built on the first call stays in
   * step with the map.
   */
  public Node2[] getEntries() {
    if(cachedEntries == null) {
      Collection<Node2> values = entries.values();
      cachedEntries = new Node2[values.size()];
      cachedEntries = values.toArray(cachedEntries);
    }
    return cachedEntries;
  }
  /**
   * Called for its side effect: it reloads reachableNodes and enabledIds for this row and column,
   * then returns every entry for the caller to filter.
   */
  private Node2[] entriesFor(ModelNode row, Category column) {
    refreshSets(row, column);
    if(row == null) return getEntries();
    return getEntries();
  }
  /**
   * Hidden or expanded rows and unknown categories give Measure2.EMPTY. A null row, a parent row
   * or a null column is aggregated across entries of reachable leaf rows; a leaf row with a column
   * returns that single cell, or null if it has no cached entry.
   */
  public Measure2 maxCost(Page readPoint, ModelNode row, Category column) {
    if(row != null && row.isHidden()) return Measure2.EMPTY;
    if(row != null && row.isExpanded()) return Measure2.EMPTY;
    if(column != null && !network.hasCategory(column)) return Measure2.EMPTY;
    if(row == null || row.hasChildren() || column == null) {
      Node2[] costEntries = entriesFor(row, column);
      if(network.isBanded()) {
        Measure2 maxState = Measure2.EMPTY;
        for(Node2 entry : costEntries) {
          if(!reachableNodes.contains(entry.getKind()) && mode != 0) continue;
          Measure2 state = entry.resolverFor(readPoint);
          Category cost = entry.getRole();
          // With no column every category counts; the continue keeps the enabledIds check below
          // from counting the same entry twice.
          if(column == null) {
            maxState = Measure2.max(network, maxState, state);
            if(mode != 0) continue;
          }
          if(cost != null && enabledIds.get(cost.getId())) {
            maxState = Measure2.max(network, maxState, state);
          }
          if(mode == 0) break;
        }
        return maxState;
      }
      // The plain maximum starts at 0.0, so it never goes below zero; for values 2.0 and 3.0 the
      // result is 3.0. While mode is 0 the loop exits at once and 0.0 is returned.
      double max = 0.0;
      for(Node2 entry : costEntries) {
        if(mode == 0) break;
        if(!reachableNodes.contains(entry.getKind()) && mode != 0) continue;
          double value = entry.resolverFor(readPoint).getValue();
          Category cost = entry.getRole();
          if(column == null) {
            max = Math.max(max, value);
            if(mode != 0) continue;
          }
          if(cost == null || !enabledIds.get(cost.getId())) continue;
          max = Math.max(max, value);
      }
      return Measure2.fromValue(network, max);
    }
    Node2 dataCell = findEntry(row, column);
    if(dataCell == null) return null;
    return dataCell.resolverFor(readPoint);
  }
  /**
   * Uses the same selection as maxCost but combines ColorRange values with ColorBand.max; it
   * starts from null, so null comes back when no entry passes the filter.
   */
  public ColorRange combinedCost(Page readPoint, ModelNode row, Category column) {
    if(row != null && row.isHidden()) return ColorBand.UNKNOWN_BAND;
    if(row != null && row.isExpanded()) return ColorBand.UNKNOWN_BAND;
    if(column != null && !network.hasCategory(column)) return ColorBand.UNKNOWN_BAND;
    if(row == null || row.hasChildren() || column == null) {
      ColorRange maxState = null;
      for(Node2 entry : entriesFor(row, column)) {
        if(!reachableNodes.contains(entry.getKind()) && mode != 0) continue;
        ColorRange state = entry.layoutFor(readPoint);
        Category cost = entry.getRole();
        if(column == null) {
          maxState = ColorBand.max(maxState, state);
          if(mode != 0) continue;
        }
        if(cost != null && enabledIds.get(cost.getId())) {
          maxState = ColorBand.max(maxState, state);
        }
        if(mode == 0) break;
      }
      return maxState;
    }
    Node2 dataCell = findEntry(row, column);
    if(dataCell == null) return null;
    return dataCell.layoutFor(readPoint);
  }
  /**
   * Uses the same selection as maxCost but adds the viewFor values. For example, two reachable
   * entries in category C worth 2.0 and 3.0 and one in D worth 5.0 give 5.0 when column is C and
   * 10.0 when column is null.
   */
  public Measure2 sumCost(Page readPoint, ModelNode row, Category column) {
    if(row != null && row.isHidden()) return Measure2.EMPTY;
    if(row != null && row.isExpanded()) return Measure2.EMPTY;
    if(column != null && !network.hasCategory(column)) return Measure2.EMPTY;
    if(row == null || row.hasChildren() || column == null) {
      Node2[] costEntries = entriesFor(row, column);
      double sum = 0.0;
      for(Node2 entry : costEntries) {
        if(mode == 0) break;
        if(!reachableNodes.contains(entry.getKind()) && mode != 0) continue;
        double value = entry.viewFor(readPoint).getValue();
        Category cost = entry.getRole();
        if(column == null) {
          sum += value;
          if(mode != 0) continue;
        }
        if(cost == null || !enabledIds.get(cost.getId())) continue;
        sum += value;
      }
      return Measure2.fromValue(network, sum);
    }
    Node2 dataCell = findEntry(row, column);
    if(dataCell == null) return null;
    return dataCell.viewFor(readPoint);
  }
  /**
   * Reached only with a non-null leaf row; it asks that row's own project report service for the
   * binding and uses it as the key into entries.
   */
  private Node2 findEntry(ModelNode row, Category column) {
    RowBinding dataPoint = row.context.getReportService().findEntry(row, column);
    if(dataPoint == null) return null;
    return entries.get(dataPoint);
  }
  /**
   * With no row, the reachable set is all eligible leaves; with a row, only the visible leaves
   * under it.
   */
  private void refreshSets(ModelNode row, Category column) {
    reachableNodes.clear();
    if(row == null) {
      reachableNodes.addAll(eligibleNodes);
      if(mode == 0) addReachable(row);
    } else {
      addReachable(row);
    }
    enabledIds.clear();
    // With no column, the project's enabled ids are copied, and while mode is nonzero the method
    // returns before adding a single column id.
    if(column == null) {
      enabledIds.or(network.getEnabledIds());
      if(mode != 0) return;
    }
    if(network.hasCategory(column)) {
      enabledIds.set(column.getId());
    }
  }
  /**
   * Walks down from the row, skipping hidden or expanded subtrees and, while mode is nonzero,
   * adding only leaves. For example, a parent with one leaf child and one hidden child adds just
   * the leaf.
   */
  private void addReachable(ModelNode row) {
    if(row.isHidden()) return;
    if(row.isExpanded()) return;
    if(row.hasChildren()) {
      for(ModelNode subRow : row.getChildren()) {
        addReachable(subRow);
        if(mode == 0) return;
      }
      if(mode != 0) return;
    }
    reachableNodes.add(row);
  }
  public List<ChainNode> getRoutes(Category3 costGroup) {
    return Collections.emptyList();
  }
  /**
   * Flattens the chain nodes of every component in the project's layer for the given type, in
   * component order.
   */
  public List<ChainNode> getLayoutFor(LayerType type) {
    List<ChainNode> nodes = new ArrayList<ChainNode>();
    for(Component2 entry : network.getLayerFor(type).getEntries()) {
      nodes.addAll(entry.getEntries());
    }
    return nodes;
  }
  public Collection<? extends RowBinding> getCandidates(LayerType costGroup, ModelNode row, Category column) {
    return Collections.emptyList();
  }
  /**
   * Resetting clears each entry's computed flag and listeners, so the next per-page query
   * recomputes its arrays.
   */
  public void resetAll() {
    synchronized(entries) {
      DebugLog.logLine(messages[0]);
      for(Node2 entry : getEntries()) {
        entry.reset();
      }
    }
  }
  public boolean isEmpty() {
    synchronized(entries) {
      return entries.isEmpty();
    }
  }
  public static void setMode(int mode) {
    RouteCache.mode = mode;
  }
  public static int getMode() {
    return mode;
  }
  /**
   * Turns the mode into a flag: mode 4 gives 0, and mode 0 gives 55.
   */
  public static int defaultMode() {
    return getMode() != 0? 0: 55;
  }
}
