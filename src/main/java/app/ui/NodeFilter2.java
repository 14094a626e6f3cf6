/*
 * A single-method test that says whether a JsonNode is accepted.
 */
package app.ui;

public interface NodeFilter2 {
    boolean accept(JsonNode node);
}
