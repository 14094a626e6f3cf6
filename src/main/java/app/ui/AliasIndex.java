package app.ui;

/** Whether a key names a document by one of its aliases. */
public class AliasIndex {
    public static boolean isAliasName(String key) {
        // A null key is never looked up and counts as no alias.
        return key != null && DocumentModel.findByAlias(key) != null;
    }
}
