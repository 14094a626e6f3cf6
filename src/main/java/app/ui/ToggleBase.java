package app.ui;

import java.util.BitSet;

public abstract class ToggleBase {

    protected final Project context;
    protected final Category3 owner;
    protected final CardSet state;
    protected final BitSet flags;
    private final BitSet savedFlags;
    Answer pending;

    {
        this.flags = new BitSet();
        this.savedFlags = new BitSet();
        this.pending = null;
    }

    ToggleBase(Category3 owner) {
        this.owner = owner;
        this.context = owner.getProject();
        this.state = new CardSet(context);
        this.flags.set(1);
        this.savedFlags.or(flags);
    }

    public Category3 getOwner() {
        return owner;
    }

    public Project getContext() {
        return context;
    }

    void saveFlags() {
        savedFlags.clear();
        savedFlags.or(flags);
    }

    void captureFlags() {
        savedFlags.clear();
        savedFlags.or(flags);
    }

    void restoreFlags() {
        flags.clear();
        flags.or(savedFlags);
        pending = null;
    }

    /**
     * Returns the underlying TreeItem4 this toggle represents.
     */
    public abstract TreeItem4 getTarget();

    /**
     * Returns true if this element is visible.
     */
    public boolean isVisible() {
        return flags.get(1);
    }

    /**
     * Returns true if this element is hidden.
     */
    public boolean isHidden() {
        return !flags.get(1);
    }

    /** True while this element is shown (reports write only these). */
    public boolean isEnabled() {
        return isVisible();
    }

    /**
     * Sets the visibility flag; subclasses decide when the
     * change applies.
     */
    public abstract void setVisible(boolean visible);

    /**
     * Makes this element visible when the owner allows editing.
     */
    public void show() {
        if (!owner.checkEditable()) {
            return;
        }
        flags.set(1, true);
    }

    /**
     * Hides this element when the owner allows editing.
     */
    public void hide() {
        if (!owner.checkEditable()) {
            return;
        }
        flags.set(1, false);
    }

    /**
     * Toggles this element between visible and hidden
     * states when the owner allows editing.
     */
    public void toggleVisible() {
        if (!owner.checkEditable()) {
            return;
        }
        flags.set(1, !flags.get(1));
    }

    /**
     * Returns true if this element's target is allowed by
     * the owning group's access policy.
     */
    public boolean isAllowed() {
        return owner.getAccessPolicy().allows(getTarget());
    }

    /**
     * Replaces this element's state with the given value.
     * Has no effect when the value is null, equals the
     * current state or when the owner does not allow editing.
     */
    public void setState(CardSet value) {
        if (value == null) return;
        if (state.equals(value)) return;
        if (!owner.checkEditable()) {
            return;
        }
        state.clear();
        state.addAllFrom(value);
    }

    /**
     * Returns the state for this element.
     */
    public CardSet getState() {
        return state;
    }
}
