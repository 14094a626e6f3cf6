package app.ui;

/** List handler for the contexts its section names. */
class ReturnHandler extends ListHandler {
    ReturnHandler(ColorWriterHelper helper) {
        // The kind list comes from the contexts of the helper's own section.
        super(helper, AttributeUtils.getKindList(helper, helper.getSection()));
    }
}
