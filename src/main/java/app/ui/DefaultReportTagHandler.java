package app.ui;

import java.util.List;

/** Repeats a section once for every node of the project, keeping the tag and filter of the enclosing section. */
class DefaultReportTagHandler implements ReportTagHandler {
    private final ColorWriterHelper helper;

    DefaultReportTagHandler(ColorWriterHelper helper) {
        this.helper = helper;
    }

    @Override
    public List<?> getEntries() {
        return helper.allNodes();
    }

    @Override
    public Object getValue() {
        return helper.getTagValue();
    }

    @Override
    public String getName() {
        // The section's name is the enclosing filter, so the repeated section filters by the same
        // text as its parent.
        return helper.getFilter();
    }
}
