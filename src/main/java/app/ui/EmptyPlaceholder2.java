/*
 * Declares a package-private class in the UI package that has no fields or methods.
 */
package app.ui;

class EmptyPlaceholder2 {
}
