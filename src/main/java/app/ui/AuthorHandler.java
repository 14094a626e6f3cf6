package app.ui;

/** List handler for the folders its section names. */
class AuthorHandler extends ListHandler {
    AuthorHandler(ColorWriterHelper helper) {
        // The folder list is read once, at construction.
        super(helper, AttributeUtils.getFolderList(helper, helper.getSection()));
    }
}
