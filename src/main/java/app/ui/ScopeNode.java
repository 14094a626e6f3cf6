/*
 * Holds a named, labelled scope node with a parent link and three maps keyed by Page for loads,
 * tokens and styles. The lookup methods never return null: a missing entry gives that type's EMPTY
 * value. getRoot follows parent links upward.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class ScopeNode {
    private String name;
    private String label;
    private String description;
    private ScopeNode parent;
    /**
     * Setting a page again replaces its earlier value; storing null makes the lookup return EMPTY.
     */
    private Map<Page, Load> loads = new HashMap<>();
    private Map<Page, TokenBase> tokens = new HashMap<>();
    private Map<Page, StyleOption> styles = new HashMap<>();

    public ScopeNode(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public ScopeNode(ScopeNode parent, String label, String description) {
        parent.setParent(this);
        this.label = label;
        this.description = description;
    }

    private void setParent(ScopeNode parent) {
        this.parent = parent;
    }

    public void setLoad(Page page, Load value) {
        loads.put(page, value);
    }


    public void setToken(Page page, TokenBase value) {
        tokens.put(page, value);
    }

    public void setStyle(Page page, StyleOption value) {
        styles.put(page, value);
    }


    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public ScopeNode getParent() {
        return parent;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Gives Load.EMPTY both for a page that was never set and for one set to null.
     */
    Load loadOf(Page p) {
        final Load v = loads.get(p);
        return v == null ? Load.EMPTY : v;
    }

    TokenBase tokenOf(Page p) {
        final TokenBase d = tokens.get(p);
        return d == null ? TokenBase.EMPTY : d;
    }

    StyleOption styleOf(Page p) {
        final StyleOption d = styles.get(p);
        return d == null ? StyleOption.EMPTY : d;
    }

    /**
     * Returns this node when it has no parent; otherwise recurses to the topmost ancestor, so the
     * parent chain must not loop.
     */
    public ScopeNode getRoot() {
        return parent == null ? this : parent.getRoot();
    }
}
