/*
 * Empty type whose only shown use is as an extra argument to TreeSelectionHandler's
 * package-visible constructor.
 */
package app.ui;

class ConstructorTag {
}
