/*
 * Holds one static OutcomeMap that each install overload replaces, and lets tryHandle apply it to
 * a cell and column.
 */
package app.ui;

public class ModelRegistry {
    private static OutcomeMap instance;

    public static void install(SeriesBase model, Page column, DocumentModel action) {
        instance = new OutcomeMap(model, column, action);
    }

    public static void install(SeriesBase target, Page column, TreeItem4 badge) {
        instance = new OutcomeMap(target, column, badge);
    }

    public static void install(SeriesBase model, Page column, ParameterRegistry axis) {
        instance = new OutcomeMap(model, column, axis);
    }

    public static void install(SeriesBase target, Page column, Item2 category) {
        instance = new OutcomeMap(target, column, category);
    }

    /**
     * With nothing installed it leaves the cell untouched and returns false; otherwise it applies
     * the map, refreshes the cell and returns true.
     */
    public static boolean tryHandle(SeriesBase cell, Page column) {
        if (instance != null) {
            instance.applyTo(cell, column);
            cell.refresh();
            return true;
        }
        return false;
    }
}
