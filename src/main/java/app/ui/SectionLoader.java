package app.ui;

/** Loads the property sections of a configuration into the project's property table, each entry under its section's name. */
public class SectionLoader {

    public static void load(Project ctx, BlockNode configNode) {
        for (BlockNode section : configNode.getChildren("")) {
            String prefix = section.getAttribute("");
            for (BlockNode property : section.getChildren("")) {
                // Entries are added to the existing property table, in document order, and nothing
                // is cleared first.
                ctx.getPropertyTable().add(prefix, property.getAttribute(""), property.getText());
            }
        }
    }
}
