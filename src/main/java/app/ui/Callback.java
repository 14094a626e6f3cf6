package app.ui;

/** Told by the relation editor when its trees are rebuilt, when it saves and when its data changed. */
interface Callback {
    void changed();

    void refresh();

    void save();
}
