package app.ui;

/** The values of a group binding in one layer column, over the pages of its model. */
class GroupColumn extends ScheduledLeg {

    private final Binding entry;
    private final LayerName column;

    GroupColumn(Binding entry, LayerName column, int value) {
        // The pages come from the event bus of the binding owner's context.
        super(entry, column, entry.getOwner().context.getEventBus().getPages());
        this.entry = entry;
        this.column = column;
    }

    CacheEntry getEntry() {
        // Returns the binding's type.
        return entry.getType();
    }

    Object getGroupKey() {
        return entry.getOwner();
    }

    String getLabel() {
        return column.getLabel();
    }
}
