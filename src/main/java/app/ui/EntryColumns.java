/*
 * Maps each header cell's trimmed lower-case text to its column index, then reads row values
 * through those names. A missing column or a blank cell reads as null. Numeric readers fall back
 * to a default on absent or unparsable text, and the constructor rejects a header without the
 * required names.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The columns of an entry sheet, found by the names in its header row, one per layer among them. */
public class EntryColumns {

    private final Map<String, Integer> columns = new HashMap<>();

    public EntryColumns(IndexEntry header) throws SettingException {
        for (int i = 0; i < header.size(); i++) {
            ParsedValue cell = header.getCell(i);
            if (cell != null && cell.hasText()) {
                // A name that appears twice keeps the later column's index.
                columns.put(cell.getText().trim().toLowerCase(), i);
            }
        }
        if (!columns.containsKey("") || !columns.containsKey("")) {
            // The message carries the header text so the faulty sheet row can be found.
            throw new SettingException(header.toString());
        }
    }

    private String text(IndexEntry entry, String column) {
        Integer i = columns.get(column);
        String value = i == null ? null : entry.getString(i);
        // Returns trimmed text, or null for a missing column, a cell that reads as null or a blank
        // cell, so callers test only for null.
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public boolean isNameRow(IndexEntry entry) {
        return text(entry, "") != null || (text(entry, "") == null && text(entry, "") == null);
    }

    public String getName(IndexEntry entry) {
        return text(entry, "");
    }

    public boolean isEntryRow(IndexEntry entry) {
        return text(entry, "") != null && text(entry, "") != null;
    }

    public ResourceNode getTarget(IndexEntry entry) {
        return Destinations.findResource(text(entry, ""));
    }

    public Category getCategory(IndexEntry entry) {
        return Destinations.lookupCategory(text(entry, ""));
    }

    public double getMultiplier(IndexEntry entry) {
        String value = text(entry, "");
        try {
            // Defaults to 1.0: " 2.5 " gives 2.5, while an empty cell or "abc" gives 1.0.
            return value == null ? 1.0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 1.0;
        }
    }

    public Context getFilter(IndexEntry entry) {
        String value = text(entry, "");
        return value == null ? Context.DEFAULT : Context.parse(value);
    }

    public int getLayerWeight(IndexEntry entry, LayerName layer) {
        // The column is found by the layer's short name in lower case, matching the lower-cased
        // header.
        String value = text(entry, layer.getShortName().toLowerCase());
        try {
            // Returns -1 when the column or value is missing or not a whole number, so "3.0" gives
            // -1.
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isUnmaterialized(IndexEntry entry) {
        // True only for text equal to "true" ignoring case; a missing value gives false.
        return Boolean.parseBoolean(text(entry, ""));
    }
}
