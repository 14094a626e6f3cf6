package app.ui;

/** List handler for the tags its section names. */
class ExceptionHandler extends ListHandler {
    ExceptionHandler(ColorWriterHelper helper) {
        // The tag list is read once, from the helper's section at construction.
        super(helper, AttributeUtils.getTagList(helper.getSection()));
    }
}
