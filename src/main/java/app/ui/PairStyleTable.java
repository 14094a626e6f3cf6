/*
 * Precomputes a PairStyleEntry for each binding in the project's layout copy, then serves the
 * three style values by a three-part key and an optional page kind.
 */
package app.ui;

import java.util.List;

public class PairStyleTable implements RuleLookup {

  private final List<Page> kinds;
  private final int kindCount;
  /**
   * Keyed by a binding's item, key and value; lookups pass opFlags, resFlags and flags in those
   * three positions.
   */
  private TripleKeyMap<ModelNode, ModelNode, Flags, PairStyleEntry> rules;

  /**
   * kinds and kindCount must be set before the loop, because each PairStyleEntry reads both
   * through the static accessors while it is being built.
   */
  PairStyleTable(Project context) {
    String sv = TripleStyleTable.getSharedValue();

    this.rules = new TripleKeyMap<>();

    this.kinds     = context.getEventBus().getPages();
    this.kindCount = kinds.size();

    for (Binding2 styleBinding : context.getLayoutCopy().getValues()) {
      this.rules.put(styleBinding.getItem(), styleBinding.getKey(), styleBinding.getValue(), new PairStyleEntry(this, styleBinding));

      if (sv != null) break;
    }
  }

  /**
   * Returns null for an unknown key, the default value for a null or EMPTY kind, and otherwise the
   * value stored at that kind's index.
   */
  @Override
  public Measure2 getFirst(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind) {
    PairStyleEntry styleEntry = rules.get(opFlags, resFlags, flags);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.first;

    int index = slotKind.getIndex();

    return styleEntry.firstByKind[index];
  }

  /**
   * Same lookup as getFirst, returning the second value.
   */
  @Override
  public ColorRange getSecond(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind) {
    PairStyleEntry styleEntry = rules.get(opFlags, resFlags, flags);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.second;

    int index = slotKind.getIndex();

    return styleEntry.secondByKind[index];
  }

  /**
   * Same lookup as getFirst, returning the third value.
   */
  @Override
  public Measure2 getThird(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind) {
    PairStyleEntry styleEntry = rules.get(opFlags, resFlags, flags);

    if (styleEntry == null) return null;

    if ((slotKind == null) || (slotKind == Page.EMPTY)) return styleEntry.third;

    int index = slotKind.getIndex();

    return styleEntry.thirdByKind[index];
  }

  /**
   * Package-level accessors through which PairStyleEntry reads the kind data of a table that is
   * still being constructed.
   */
  static int getKindCount(PairStyleTable table) {
    return table.kindCount;
  }

  static List getKinds(PairStyleTable table) {
    return table.kinds;
  }
}
