/*
 * Builds a StyleEntry2 for each renderer node and answers KindLookup queries by node kind, group
 * and parent. It falls back to the node's default values when no page kind is given.
 */
package app.ui;

import java.util.List;

public class StyleTable implements KindLookup {

  private final List<Page> kinds;
  private final int kindCount;
  /**
   * Keys are a node's kind, group and parent; lookups pass opFlags, flags and ruleType in those
   * positions.
   */
  private TripleKeyMap<ModelNode, Flags, LayerName, StyleEntry2> rules;

  /**
   * kinds and kindCount must be set before the loop, because each StyleEntry2 reads them while it
   * is being built.
   */
  StyleTable(Project context) {
    String sv = TripleStyleTable.getSharedValue();

    this.rules = new TripleKeyMap<>();

    this.kinds     = context.getEventBus().getPages();
    this.kindCount = kinds.size();

    for (Node2 node : context.getRenderer().getNodes()) {
      this.rules.put(node.getKind(), node.getGroup(), node.getParent(), new StyleEntry2(this, node));

      if (sv != null) break;
    }
  }

  /**
   * Returns null for an unknown key; a null or EMPTY kind selects the default value, and any other
   * kind selects its indexed value.
   */
  @Override
  public Measure2 getFirst(ModelNode opFlags, Flags flags, LayerName ruleType, Page slotKind) {
    StyleEntry2 styleEntry = rules.get(opFlags, flags, ruleType);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.first;

    int index = slotKind.getIndex();

    return styleEntry.firstByKind[index];
  }

  /**
   * As getFirst, returning the second value.
   */
  @Override
  public ColorRange getSecond(ModelNode opFlags, Flags flags, LayerName ruleType, Page slotKind) {
    StyleEntry2 styleEntry = rules.get(opFlags, flags, ruleType);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.second;

    int index = slotKind.getIndex();

    return styleEntry.secondByKind[index];
  }

  /**
   * As getFirst, returning the third value.
   */
  @Override
  public Measure2 getThird(ModelNode opFlags, Flags flags, LayerName ruleType, Page slotKind) {
    StyleEntry2 styleEntry = rules.get(opFlags, flags, ruleType);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.third;

    int index = slotKind.getIndex();

    return styleEntry.thirdByKind[index];
  }

  static int getKindCount(StyleTable table) {
    return table.kindCount;
  }

  static List getKinds(StyleTable table) {
    return table.kinds;
  }
}
