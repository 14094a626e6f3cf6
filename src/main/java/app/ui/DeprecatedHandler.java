package app.ui;

/** List handler for the categories its section names. */
class DeprecatedHandler extends ListHandler {
    DeprecatedHandler(ColorWriterHelper helper) {
        // The category list is computed once, at construction, from the helper's current section.
        super(helper, AttributeUtils.getCategoryList(helper, helper.getSection()));
    }
}
