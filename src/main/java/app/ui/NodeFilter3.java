/*
 * A predicate on a Node; maps of these, keyed by string, reach the parser through TreeLoader.
 */
package app.ui;

public interface NodeFilter3 {
    boolean accept(Node node);
}
