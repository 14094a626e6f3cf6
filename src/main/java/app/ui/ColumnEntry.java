package app.ui;

/**
 * One row of the column definitions: the names used to look up an action and its item, plus a code character and a level.
 */
public class ColumnEntry {

    final String key;
	final String label;
	final char code;
	final int level;

	ColumnEntry(final String key, final String label, final char code, final int level) {
		this.key = key;
		this.label = label;
		this.code = Character.toUpperCase(code);
		this.level = level;
	}

	public DocumentModel findAction(final Project project) {
    	return project.findFile(key);
    }

    /**
       Resolves the item named by this entry's label within the action found for its key.

       Returns null when no action is found.
     */
    public TreeItem4 getItem(final Project project) {
    	DocumentModel action = findAction(project);
    	return action == null ? null : action.getItem(this.label);
    }

    public DocumentModel lookup(final Project project) {
    	return findAction(project);
    }

    public char getCode() {
    	return code;
    }

    public int getLevel() {
    	return level;
    }
}
