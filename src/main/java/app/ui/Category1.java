package app.ui;

/** Kind of score column a weighted score dialog can be opened for; it has no constants of its own yet. */
enum Category1 {
}
