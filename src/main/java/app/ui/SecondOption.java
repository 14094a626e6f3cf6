package app.ui;

/** The about dialog's licence column: licensee (none when unlicensed), edition code and runtime. */
class SecondOption extends OptionPanel {
    SecondOption(AboutDialog dialog) {
        // The values are read once, when this column is built.
        super(dialog, Environment.name(), EditionInfo.getEditionCode(), Environment.getInfo());
    }
}
