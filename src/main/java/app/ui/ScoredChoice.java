/*
 * Pairs the winning score from buildChoices with the item set it included.
 */
package app.ui;

import java.util.Set;

class ScoredChoice {

    double score;
    Set<Item2> choices;

    ScoredChoice(double score, Set<Item2> choices) {
        this.score = score;
        this.choices = choices;
    }

}
