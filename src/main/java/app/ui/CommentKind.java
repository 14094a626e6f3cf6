package app.ui;

/** What a comment is attached to. */
enum CommentKind {
    /**
     * The only target: a comment on an item.
     */
    ITEM
}
