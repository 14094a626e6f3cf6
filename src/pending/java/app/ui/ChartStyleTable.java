package app.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** Colours of the rows of a report chart by style key: those the chart block sets as colour attributes, else palette colours in order of first use. */
class ChartStyleTable {
    private static final Color[] PALETTE = { new Color(31, 119, 180), new Color(255, 127, 14), new Color(44, 160, 44),
            new Color(214, 39, 40), new Color(148, 103, 189), new Color(140, 86, 75), new Color(227, 119, 194),
            new Color(127, 127, 127), new Color(188, 189, 34), new Color(23, 190, 207) };
    private final Map<String, Color> colors = new HashMap<>();
    private int next;

    static ChartStyleTable fromBlock(BlockNode block) {
        ChartStyleTable table = new ChartStyleTable();
        for (Map.Entry<String, String> attribute : block.getAttributes().entrySet()) {
            try {
                table.colors.put(attribute.getKey(), Color.decode(attribute.getValue().trim()));
            } catch (NumberFormatException | NullPointerException e) {
                // not a colour
            }
        }
        return table.colors.isEmpty() ? null : table;
    }

    Color resolve(Object key) {
        return colors.computeIfAbsent(String.valueOf(key), k -> PALETTE[next++ % PALETTE.length]);
    }
}
