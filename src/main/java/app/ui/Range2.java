package app.ui;

/** A span of pages, from the first to the last named. */
public class Range2 {
    private final Page start;
    private final Page end;

    public Range2(Page start, Page end) {
        this.start = start;
        this.end = end;
    }

    public Page getStart() {
        return start;
    }

    public Page getEnd() {
        return end;
    }

    /**
     * The same as start and end; the two pages are not put in order.
     */
    public Page getLow() {
        return start;
    }

    public Page getHigh() {
        return end;
    }
}
