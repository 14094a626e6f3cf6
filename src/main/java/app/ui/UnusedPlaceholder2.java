/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package app.ui;

class UnusedPlaceholder2 {
}
