package app.ui;

/** Looks up the three style values of a rule by its node, flags and type, for one kind of slot. */
public interface KindLookup {

  /**
   * All three lookups take the same arguments; the second gives a colour range and the other two
   * give measures.
   */
  Measure2 getFirst(ModelNode opFlags, Flags flags, LayerName ruleType, Page slotKind);

  ColorRange getSecond(ModelNode opFlags, Flags flags, LayerName ruleType, Page slotKind);

  Measure2 getThird(ModelNode opFlags, Flags flags, LayerName ruleType, Page slotKind);
}
