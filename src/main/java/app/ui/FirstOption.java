package app.ui;

/** The about dialog's edition column: edition, version and release date. */
class FirstOption extends OptionPanel {
    FirstOption(AboutDialog dialog) {
        // The edition, version and date are read once, when the column is built.
        super(dialog, EditionInfo.getEditionTitle(), Environment.getVersion(), Environment.getDate());
    }
}
