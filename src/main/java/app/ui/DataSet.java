package app.ui;

import java.awt.Color;
import java.util.ArrayList;

/** The rows of a chart; a row without a colour gets the next one of the palette. */
class DataSet extends ArrayList<ScoreRow> {
    static final Color[] PALETTE = { new Color(31, 119, 180), new Color(255, 127, 14), new Color(44, 160, 44),
            new Color(214, 39, 40), new Color(148, 103, 189), new Color(140, 86, 75), new Color(227, 119, 194),
            new Color(127, 127, 127), new Color(188, 189, 34), new Color(23, 190, 207) };

    @Override
    public boolean add(ScoreRow row) {
        // Colours go by position and repeat every ten rows: the 11th row without a colour gets the
        // first again.
        if (row.getColor() == null) {
            row.setStyle(PALETTE[size() % PALETTE.length]);
        }
        return super.add(row);
    }

    void addRow(ScoreRow row) {
        // Same as add, so the palette applies here too.
        add(row);
    }
}
