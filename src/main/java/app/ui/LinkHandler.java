package app.ui;

/** List handler for the pages its section names. */
class LinkHandler extends ListHandler {
    LinkHandler(ColorWriterHelper helper) {
        // Entries are the page list named by the helper's section.
        super(helper, AttributeUtils.getPageList(helper, helper.getSection()));
    }
}
