package app.ui;

/** Gives the span of pages a report covers, or null for all. */
interface RangeSource {
    Range2 getRange();
}
