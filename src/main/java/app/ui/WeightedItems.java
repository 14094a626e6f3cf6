/*
 * Pairs a weight with a set of Node values; the constructor stores the set reference as given.
 */
package app.ui;

import java.util.Set;

class WeightedItems {
    double weight;
    Set<Node> items;

    WeightedItems(double weight, Set<Node> items) {
        this.weight = weight;
        this.items = items;
    }
}
