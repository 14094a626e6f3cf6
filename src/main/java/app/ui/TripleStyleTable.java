/*
 * Precomputes a TripleStyleEntry for each binding in the renderer copy, keyed by item, key, value
 * and slot key. It answers RuleLookup queries with that four-part key, so unlike PairStyleTable
 * the ruleType argument takes part in matching. It also holds the static shared value that all
 * three style tables and their entries read at construction.
 */
package app.ui;

import java.util.List;

public class TripleStyleTable implements RuleLookup {

  private final List<Page> kinds;
  private final int kindCount;
  /**
   * Four-part key whose last part is the binding's slot key, matched against the ruleType argument
   * at lookup.
   */
  private QuadKeyMap<ModelNode, ModelNode, Flags, LayerName, TripleStyleEntry> rules;

  static {
    if (getSharedValue() != null) setSharedValue("");
  }

  /**
   * The kind list must be captured before entries are built, since each TripleStyleEntry sizes its
   * arrays from it.
   */
  TripleStyleTable(Project context) {
    String sv = getSharedValue();

    this.rules = new QuadKeyMap<>();

    this.kinds     = context.getEventBus().getPages();
    this.kindCount = kinds.size();

    for (Binding2 b : context.getRendererCopy().getBindings()) {
      this.rules.put(b.getItem(), b.getKey(), b.getValue(), b.getSlotKey(), new TripleStyleEntry(this, b));

      if (sv != null) break;
    }
  }

  /**
   * Returns null when no entry matches all four key parts; otherwise it selects the default or
   * per-kind value as the other tables do.
   */
  @Override
  public Measure2 getFirst(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind) {
    TripleStyleEntry styleEntry = rules.get(opFlags, resFlags, flags, ruleType);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.first;

    int index = slotKind.getIndex();

    return styleEntry.firstByKind[index];
  }

  /**
   * As getFirst, returning the second value.
   */
  @Override
  public ColorRange getSecond(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind) {
    TripleStyleEntry styleEntry = rules.get(opFlags, resFlags, flags, ruleType);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.second;

    int index = slotKind.getIndex();

    return styleEntry.secondByKind[index];
  }

  /**
   * As getFirst, returning the third value.
   */
  @Override
  public Measure2 getThird(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind) {
    TripleStyleEntry styleEntry = rules.get(opFlags, resFlags, flags, ruleType);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.third;

    int index = slotKind.getIndex();

    return styleEntry.thirdByKind[index];
  }

  static int getKindCount(TripleStyleTable table) {
    return table.kindCount;
  }

  static List getKinds(TripleStyleTable table) {
    return table.kinds;
  }

  // Guard value read by the style table loops; stays null unless set from outside.
  private static String sharedValue;

  /**
   * The value is read at the start of each style table and entry constructor, so a change affects
   * only objects built afterwards.
   */
  public static void setSharedValue(String value) {
    sharedValue = value;
  }

  public static String getSharedValue() {
    return sharedValue;
  }
}
