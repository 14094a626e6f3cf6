package app.ui;

import java.util.List;

/** Gives a repeated report section its entries, the tag value and the filter it runs with. */
interface ReportTagHandler {
    List<?> getEntries();

    Object getValue();

    String getName();
}
