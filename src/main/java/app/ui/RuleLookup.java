/*
 * Looks up three style values by two model nodes, a flag set, a layer name and an optional page
 * kind.
 */
package app.ui;

public interface RuleLookup {

  Measure2 getFirst(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind);

  ColorRange getSecond(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind);

  Measure2 getThird(ModelNode opFlags, ModelNode resFlags, Flags flags, LayerName ruleType, Page slotKind);
}
