package app.ui;

/** The page span named in a report section's settings. */
class PathResolver implements RangeSource {
    private final ColorWriterHelper helper;
    private final BlockNode config;

    PathResolver(ColorWriterHelper helper, BlockNode config) {
        this.helper = helper;
        this.config = config;
    }

    @Override
    public Range2 getRange() {
        // Parsed anew from helper and config on each call.
        return AttributeUtils.parseRange(helper, config);
    }
}
