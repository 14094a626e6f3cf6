package app.ui;

/** List handler for the model nodes its section names. */
class ValueHandler extends ListHandler {
    ValueHandler(ColorWriterHelper helper) {
        // The node list is read once, when the handler is built.
        super(helper, AttributeUtils.getNodeList(helper, helper.getSection()));
    }
}
