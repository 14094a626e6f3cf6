/*
 * Records, for each CSV column position, whether it holds the key or the value, and which category
 * that column reads ratings from or writes links to.
 */
package app.ui;

/**
 * Contains information about fields indexed in a CsvReader.
 */
class ColumnMapping
{
    private final int size;
    final TreeExporter3 owner;

    int keyColumn;
    int valueColumn;
    Category3[] lookupColumns;
    Category3[] targetColumns;

    ColumnMapping(TreeExporter3 owner, int size)
    {
        this.owner = owner;
        this.keyColumn = 0;
        // A negative valueColumn means no value column; applyItemDirective checks for this before
        // reading it.
        this.valueColumn = -1;
        this.size = size;
        lookupColumns = new Category3[size];
        targetColumns = new Category3[size];
    }

    int getSize()
    {
        return size;
    }
}
