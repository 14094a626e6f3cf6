/*
 * Declares the abstract base for editor panels: a Swing JPanel whose subclasses supply the
 * editing, lifecycle and persistence methods declared here, while the class itself keeps one
 * static int shared by every panel. The static initializer runs computeFlags while flags still has
 * its default 0, gets 126 back and so stores 62. From then on, unless setFlags is called again,
 * getFlags and setEditorMode return 62, and computeFlags and getSearchFlag return 0, because
 * computeFlags only answers 126 while flags is 0.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractEditorPanel extends JPanel {
    /**
     * Class-wide value, shared by all instances and read or written only through the static
     * accessors below.
     */
    private static int flags;

    /**
     * Yields 126 only while the stored flags are exactly 0, and 0 for any other value, including
     * negatives.
     */
    public static int computeFlags() {
        if (getFlags() == 0) {
            return 126;
        }
        return 0;
    }

    /**
     * The layout is handed straight to JPanel, so subclasses choose their layout at construction.
     */
    public AbstractEditorPanel(LayoutManager layout) {
        super(layout);
    }

    abstract boolean isRunning();

    abstract void setListener(Item2 item);

    abstract void start();

    abstract Page getModel();

    abstract Page getView();

    abstract void stop();

    abstract void pause();

    abstract void resume();

    abstract void save();

    abstract void load(Reader reader);

    /**
     * The boolean tells the implementation whether to write the body as well.
     */
    abstract void write(PrintWriter writer, boolean exportBody);

    abstract void applyConfig(GraphicsConfiguration config);

    abstract void detachConfig(GraphicsConfiguration config);

    abstract void updateItem(Rating rating, boolean update);

    abstract TreeCollapser getController();

    abstract void addEntry(Cache entry);

    abstract void removeEntry(Cache entry);

    abstract void setMode(int mode);

    abstract void setLevel(int level);

    abstract void reset();

    abstract void setModified(boolean modified);

    abstract PolicyEvaluator getSelection();

    abstract void refresh();

    abstract ScrollableTable getOptions();

    abstract void setEnabledState(boolean enabled);

    abstract TableView getSettings();

    abstract void clearSelection();

    abstract void release();

    abstract void validateState();

    abstract void undo();

    abstract void redo();

    abstract void copy();

    abstract void paste();

    public abstract List<Node2> getEntries();

    public abstract void commit();

    public abstract void setActive(boolean active);

    static {
        // On first use of the class flags is still 0, so this test passes and 62 is stored.
        if (computeFlags() != 0) {
            setFlags(62);
        }
    }

    /**
     * Overwrites the value for every panel, not just one instance.
     */
    public static void setFlags(int i) {
        flags = i;
    }

    public static int getFlags() {
        return flags;
    }

    /**
     * Despite the name this changes nothing; it returns the current stored flags.
     */
    public static int setEditorMode() {
        return getFlags();
    }

    /**
     * Returns 0 or 126 as computeFlags decides from the current flags.
     */
    public static int getSearchFlag() {
        return computeFlags();
    }

}
