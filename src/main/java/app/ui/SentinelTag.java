/*
 * Marker type, used only to pick PairKey's constructor that leaves both fields null.
 */
package app.ui;

class SentinelTag {
}
