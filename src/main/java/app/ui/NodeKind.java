/*
 * Lists the node kinds of the model trees as plain constants with no data or behaviour of their
 * own.
 */
package app.ui;

/** Kinds of node in the model trees. */
public enum NodeKind {
    ASSET_TREE, THREAT_TREE, LP_TYPE, LPD, LAYER, G_BY_ASSET, G_BY_THREAT, ASSET, THREAT, AZ, AV, AVT,
    All, Risk, AssetCategory, ThreatCategory, Layer, Asset, Vulnerability, Impact, Measure, Threat,
    Scenario, Scenario2, Control,
    ROOT_NODE, NODE, NODE_SUMMARY, NODE_LAYER, NODE_LAYER_SUMMARY, GROUP_LAYER, GROUP_LAYER_SUMMARY,
    IMPACT_LAYER, IMPACT_LAYER_SUMMARY, IMPACT_NODE, CONTROL, CONTROL_SUMMARY
}
