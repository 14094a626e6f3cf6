/*
 * Keeps a static registry of every ElementToggle built, each bound to a TreeNode3 source. Callers
 * can save, re-capture or restore the visibility flags of all toggles of one Project, or drop all
 * toggles of one Category3 owner. Flag storage and the edit checks come from ToggleBase.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ElementToggle extends ToggleBase {

    private static final List<ElementToggle> instances = new ArrayList<>();

    /**
     * Returns the live registry list itself, so changes made through it reach every static method
     * here.
     */
    public static List<ElementToggle> getInstances() {
        return instances;
    }

    public static void refreshFor(Project context) {
        Messages[] history = SeriesBase.getCache();
        for (ElementToggle toggle : instances) {
            // Matches by reference, so a toggle is handled only for the identical Project object.
            if (toggle.context == context) {
                toggle.saveFlags();
            }
            if (history == null) {
                break;
            }
        }
    }

    public static void reloadFor(Project context) {
        Messages[] history = SeriesBase.getCache();
        // Session data is cleared once per call, before any flags are re-captured.
        context.clearSessionData();
        for (ElementToggle toggle : instances) {
            if (toggle.context == context) {
                toggle.captureFlags();
            }
            if (history == null) {
                break;
            }
        }
    }

    public static void clearFor(Project context) {
        Messages[] history = SeriesBase.getCache();
        for (ElementToggle toggle : instances) {
            if (toggle.context == context) {
                toggle.restoreFlags();
            }
            if (history == null) {
                break;
            }
        }
    }

    public ElementToggle(TreeNode3 source, Category3 owner) {
        super(owner);
        instances.add(this);
        this.source = source;
    }

    public static void removeForOwner(Category3 owner) {
        Messages[] history = SeriesBase.getCache();
        // Matches are gathered first and removed afterwards, because removing from instances while
        // iterating it would make the iterator throw ConcurrentModificationException.
        List<ElementToggle> toRemove = new ArrayList<>();
        Iterator<ElementToggle> iterator = instances.iterator();
        while (iterator.hasNext()) {
            ElementToggle scan = iterator.next();
            if (history == null) {
                return;
            }
            if (scan.getOwner() == owner) {
                toRemove.add(scan);
            }
            if (history == null) {
                break;
            }
        }
        instances.removeAll(toRemove);
    }

    private final TreeNode3 source;

    @Override
    public TreeItem4 getTarget() {
        return source;
    }

    @Override
    public void setVisible(boolean visible) {
        // Without a delegate the call is ignored; unlike show and hide, no editability check on
        // the owner is made here.
        if (source.getDelegate() == null) {
            return;
        }
        flags.set(1, visible);
    }
}
