package app.ui;

public class ModelRegistry {
    private static OutcomeMap instance;

    public static void install(Model model, ColumnRef column, ActionSet action) {
        instance = new OutcomeMap(model, column, action);
    }

    public static void install(ActionTarget target, ColumnRef column, Badge badge) {
        instance = new OutcomeMap(target, column, badge);
    }

    public static void install(Model model, ColumnRef column, AxisDef axis) {
        instance = new OutcomeMap(model, column, axis);
    }

    public static void install(ActionTarget target, ColumnRef column, CategoryDef category) {
        instance = new OutcomeMap(target, column, category);
    }

    public static boolean tryHandle(CellInfo cell, ColumnRef column) {
        if (instance != null) {
            instance.applyTo(cell, column);
            cell.refresh();
            return true;
        }
        return false;
    }
}
