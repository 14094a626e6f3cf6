package app.ui;

/** Edition of the rule catalogue a model follows. */
public enum Keys {
    PILAR,
    ENS_2022;

    /** ENS_2022 for a model named for that edition, else PILAR. */
    public static Keys forModel(DocumentModel model) {
        // Any model whose name contains "2022" follows ENS_2022. A null model or name gives PILAR.
        return model != null && model.getName() != null && model.getName().contains("2022") ? ENS_2022 : PILAR;
    }

    public static Keys of(DocumentModel tree) {
        return forModel(tree);
    }

    public static Keys keyOf(DocumentModel model) {
        return forModel(model);
    }
}
