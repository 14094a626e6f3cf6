package app.ui;

/** A module menu entry: the main window it belongs to and the module it opens. */
class WindowHolder {
    final WindowAccess access;
    private final ModuleEntry settings;

    WindowHolder(WindowAccess access, ModuleEntry settings) {
        this.access = access;
        this.settings = settings;
    }

    /**
     * Returns the module entry given at construction, as it was given.
     */
    static ModuleEntry getSettings(WindowHolder holder) {
        return holder.settings;
    }
}
