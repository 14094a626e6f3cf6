package app.ui;

/** List handler for the layers its section names. */
class ParamHandler extends ListHandler {
    ParamHandler(ColorWriterHelper helper) {
        // The list is taken from the helper's section once, at construction.
        super(helper, AttributeUtils.getSourceList(helper, helper.getSection()));
    }
}
