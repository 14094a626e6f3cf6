package app.ui;

/** User object of a group node in the relation editor's trees: its menu offers delete and rename. */
interface NodeGroup {
}
