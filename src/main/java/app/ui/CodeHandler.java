package app.ui;

/** List handler for the classes its section names. */
class CodeHandler extends ListHandler {
    CodeHandler(ColorWriterHelper helper) {
        // The class list comes from the helper's own section and is read once, when the handler is
        // made.
        super(helper, AttributeUtils.getClassList(helper, helper.getSection()));
    }
}
