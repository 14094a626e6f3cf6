package app.ui;

/** A foreign key source of a binding; the lazy tree shows such sources as values of the item's kind. */
abstract class ForeignKeyConstraint implements Node2 {
}
