/*
 * Declares an empty package-private class; EntryCollector's constructor takes one as an argument
 * it never reads.
 */
package app.ui;

class LegPlaceholder {
}
