package app.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** Colours of the rows of a report chart by style key: those the chart block sets as colour attributes, else palette colours in order of first use. */
class ChartStyleTable {
    private final Map<String, Color> colors = new HashMap<>();
    private int next;

    static ChartStyleTable fromBlock(BlockNode block) {
        ChartStyleTable table = new ChartStyleTable();
        for (Map.Entry<String, String> attribute : block.getAttributes().entrySet()) {
            try {
                // Attributes whose values don't decode as colours are skipped.
                table.colors.put(attribute.getKey(), Color.decode(attribute.getValue().trim()));
            } catch (NumberFormatException | NullPointerException e) {
                // not a colour
            }
        }
        // Null when no attribute decodes as a colour.
        return table.colors.isEmpty() ? null : table;
    }

    Color resolve(Object key) {
        // Keys are compared by their text. An unseen key takes the next palette colour, cycling
        // through the palette, and keeps it from then on.
        return colors.computeIfAbsent(String.valueOf(key), k -> DataSet.PALETTE[next++ % DataSet.PALETTE.length]);
    }
}
