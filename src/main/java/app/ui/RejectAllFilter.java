/*
 * A NodeFilter2 whose accept returns false for every node, null included.
 */
package app.ui;

public class RejectAllFilter implements NodeFilter2 {
    @Override
    public boolean accept(JsonNode node) {
        return false;
    }
}
