/*
 * Empty marker class; CellValueAdapter takes one as an extra, unused constructor argument.
 */
package app.ui;

class AccessTag {
}
