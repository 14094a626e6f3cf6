package app.ui;

/** List handler for the cards its section names. */
class SinceHandler extends ListHandler {
    SinceHandler(ColorWriterHelper helper) {
        // Cards come from the helper's section at construction.
        super(helper, AttributeUtils.getCardList(helper, helper.getSection()));
    }
}
