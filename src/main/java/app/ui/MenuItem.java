/*
 * Models one node of a menu tree. Each item keeps its children, a link to its parent, an optional
 * action and an optional condition string that decides whether it is shown. MenuTreeBuilder
 * creates the items and wires them together with addChild. It then calls update on the roots so
 * each visible item computes the text toString returns, and it asks isVisible again when it turns
 * items into tree nodes. Visibility combines the condition parts, checked through the owning
 * builder's Project, with an optional DocumentModel that must be in the session's visible list and
 * enabled for the printer queue.
 */
package app.ui;

import java.util.ArrayList;

import javax.swing.Action;

public class MenuItem {

    /**
     * Package-private so the builder and this class share the link; every context lookup in
     * isVisible and matchesCondition goes through MenuTreeBuilder.getContext(owner).
     */
    final MenuTreeBuilder           owner;
    /**
     * Kept in insertion order; update visits children in that order, and the builder's addNodes
     * walks the same list through getChildren.
     */
    private final ArrayList<MenuItem> children;
    private final String              name;
    /**
     * When set, update starts a fresh QualifiedName from it instead of the path passed down, so a
     * labelled item restarts the prefix for itself and its descendants.
     */
    private String                    label;
    private Action                    action;
    /**
     * Read only by isVisible; null means no condition is checked.
     */
    private String                    condition;
    private String                    hint;
    private MenuItem                  parent;
    /**
     * Optional document this item acts on; when non-null, isVisible also requires it to be in the
     * session's visible list and enabled in the printer queue.
     */
    private DocumentModel                   state;
    /**
     * Result of the last update; while it is still null, toString falls back to name.
     */
    private String                    displayText;
    /**
     * Filled once by the static block below and afterwards only read by matchesCondition, at
     * indexes 0 to 6.
     */
    private final static String[]     conditionNames;

    //~--- static initializers -------------------------------------------------

    static {
        // Decodes the stored names; each chunk after the first is preceded by its length.
        String[] decoded     = new String[7];
        // Every slot starts filled, so a slot the loop never reaches is not null.
        java.util.Arrays.fill(decoded, "");
        int      count       = 0;
        String   packed      = "";
        int      packedLength = packed.length();
        int      chunkLength = 22;
        int      pos         = -1;
        int      key         = 32;
        boolean  lastPart    = false;

        // Each pass XORs one chunk with key ^ mask, the mask cycling through seven values by
        // position; when the first block is used up, a second block is read with its own key and
        // first chunk length, and lastPart ends the loop after it.
        while (true) {
            pos++;
            // Without this check, substring would throw StringIndexOutOfBoundsException on an
            // empty block.
            if (packedLength == 0) break;

            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int    i     = 0;

            do {
                int mask;

                switch (i % 7) {
                    case 0 :
                        mask = 78;
                        break;

                    case 1 :
                        mask = 102;
                        break;

                    case 2 :
                        mask = 113;
                        break;

                    case 3 :
                        mask = 114;
                        break;

                    case 4 :
                        mask = 127;
                        break;

                    case 5 :
                        mask = 95;
                        break;

                    default :
                        mask = 116;
                        break;
                }

                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < packedLength) {
                // The char right after a chunk holds the next chunk's length; the pos++ at the
                // loop top then steps past it.
                chunkLength = packed.charAt(pos);

                continue;
            }

            if (lastPart) {
                break;
            }

            packed       = "";
            packedLength = packed.length();
            chunkLength  = 3;
            pos          = -1;
            key          = 17;
            lastPart     = true;
        }

        conditionNames = decoded;
    }

    //~--- constructors --------------------------------------------------------

    MenuItem(MenuTreeBuilder owner, String name) {
        this.owner    = owner;
        this.children = new ArrayList<MenuItem>();
        this.name     = name;
    }

    MenuItem(MenuTreeBuilder owner, Action action, String name) {
        this.owner    = owner;
        this.children = new ArrayList<MenuItem>();
        this.action   = action;
        this.name     = name;
    }

    //~--- methods -------------------------------------------------------------

    void setState(DocumentModel state) {
        this.state = state;
    }

    /**
     * The back-link is set before adding so getParent on the child answers this item; adding the
     * same item twice lists it twice.
     */
    void addChild(MenuItem item) {
        item.parent = this;
        children.add(item);
    }

    /**
     * The item is hidden as soon as any condition part fails to match; each part is trimmed first.
     */
    public boolean isVisible() {
        if (condition != null) {
            String[] parts = condition.split("");

            for (String s : parts) {
                if (!matchesCondition(s.trim())) {
                    return false;
                }
            }
        }

        // Both the visible-list check and the printer-queue check must pass; an exception from
        // either lookup is swallowed and control falls through to true.
        if (getState() != null) {
            try {
                return Session.getVisibleList().contains(state) &&
                       MenuTreeBuilder.getContext(owner).getPrinterQueue().isEnabledFor(state);
            } catch (Exception ex) {
                // a failed lookup leaves the item visible
            }
        }

        return true;
    }

    /**
     * Names are tried in a fixed order, and any name not recognised goes to FeatureFlags, so an
     * unknown name is treated as a feature flag rather than rejected.
     */
    private boolean matchesCondition(String condition) {
        if (condition.equals("")) {
            return MenuTreeBuilder.getContext(owner).getDocumentState().getRank() >= 0;
        } else if (condition.equals("")) {
            return MenuTreeBuilder.getContext(owner).getDocumentState().getRank() >= 1;
        } else if (condition.equals("")) {
            return MenuTreeBuilder.getContext(owner).getDocumentState().getRank() >= 2;
        } else if (condition.equals(conditionNames[2])) {
            return MenuTreeBuilder.getContext(owner).getDocumentIndex().getCount() > 1;
        } else if (condition.equals(conditionNames[5])) {
            return MenuTreeBuilder.getContext(owner).hasChannel(LayerType.LOG);
        } else if (condition.equals(conditionNames[4])) {
            return MenuTreeBuilder.getContext(owner).hasChannel(LayerType.PHYS);
        } else if (condition.equals(conditionNames[1])) {
            return MenuTreeBuilder.getContext(owner).hasChannel(LayerType.TEMPEST);
        } else {
            // The kind is fetched once for the remaining names; kind 2 satisfies both the
            // conditionNames[6] and conditionNames[0] checks.
            int kind = MenuTreeBuilder.getContext(owner).getDocumentState().getKind();

            if (condition.equals(conditionNames[6])) {
                return kind == 1 || kind == 2;
            } else if (condition.equals(conditionNames[0])) {
                return kind == 0 || kind == 2;
            } else if (condition.equals(conditionNames[3])) {
                return MenuTreeBuilder.getContext(owner).getDocumentState().isMarked();
            } else {
                return FeatureFlags.isEnabled(condition);
            }
        }
    }

    /**
     * Example: with no label and a basePath whose toPath is P, name N gives "P N"; with basePath
     * null the text is just N. Children get a new QualifiedName built from basePath, and hidden
     * children keep their earlier displayText.
     */
    void update(QualifiedName basePath) {
        if (label != null) {
            basePath = new QualifiedName(label);
        }

        displayText = name;

        if (basePath != null) {
            displayText = basePath.toPath() + " " + name;
        }

        QualifiedName childPath = new QualifiedName(basePath);

        for (MenuItem item : children) {
            if (item.isVisible()) {
                item.update(childPath);
            }
        }
    }

    @Override
    public String toString() {
        if (displayText != null) {
            return displayText;
        }

        return name;
    }

    //~--- set methods ---------------------------------------------------------

    public void setLabel(String label) {
        this.label = label;
    }

    //~--- get methods ---------------------------------------------------------

    String getHint() {
        return hint;
    }

    DocumentModel getState() {
        return state;
    }

    public MenuItem getParent() {
        return this.parent;
    }

    /**
     * Returns the field itself, so changes made through the returned list change this item's
     * children.
     */
    static ArrayList getChildren(MenuItem aThis) {
        return aThis.children;
    }

    static Action getAction(MenuItem aThis) {
        return aThis.action;
    }
}
