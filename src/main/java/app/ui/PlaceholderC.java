/*
 * Empty class, passed as an extra, discarded constructor argument by TreeExpansionHandler and
 * TreeSelectionHandler6.
 */
package app.ui;

class PlaceholderC {}
