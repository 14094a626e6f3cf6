package app.ui;

/** Kind of table whose styles are stored, marked by one letter in the stored keys. */
interface StyleCategory {
    /**
     * The letter marking this table kind within the stored style keys.
     */
    char getSymbol();
}
