package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;

/** Loads a document a module names that is not open yet, from the default directory when the name is relative. */
class DocumentLoader {
    /**
     * A null name gives null. A relative name is resolved against the default directory before
     * loading.
     */
    static DocumentModel load(Category3 model, String name, GraphicsConfiguration configuration) {
        if (name == null) {
            return null;
        }
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(Messages.defaultDirectory(), name);
        }
        return DocumentModel.loadFromFile(file, configuration);
    }
}
