/*
 * Predicate that decides whether a single value is accepted.
 */
package app.ui;

public interface ObjectFilter2 {
    boolean accepts(Object value);
}
