package app.ui;

/** List handler for the groups its section names. */
class ThrowsHandler extends ListHandler {
    ThrowsHandler(ColorWriterHelper helper) {
        // Items are picked once, at construction, from the helper's section.
        super(helper, AttributeUtils.getMatchingItems(helper, helper.getSection()));
    }
}
