package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractEditorPanel extends JPanel {
    private static int flags;

    public static int computeFlags() {
        if (getFlags() == 0) {
            return 126;
        }
        return 0;
    }

    public AbstractEditorPanel(LayoutManager layout) {
        super(layout);
    }

    abstract boolean isRunning();

    abstract void setListener(Item2 paramFeature3);

    abstract void start();

    abstract Page getModel();

    abstract Page getView();

    abstract void stop();

    abstract void pause();

    abstract void resume();

    abstract void save();

    abstract void load(Reader paramReader);

    abstract void write(PrintWriter paramPrintWriter, boolean paramBoolean);

    abstract void applyConfig(GraphicsConfiguration paramGraphicsConfiguration);

    abstract void detachConfig(GraphicsConfiguration paramGraphicsConfiguration);

    abstract void updateItem(Rating paramRating, boolean paramBoolean);

    abstract TreeCollapser getController();

    abstract void addEntry(Cache paramTag2);

    abstract void removeEntry(Cache paramTag2);

    abstract void setMode(int paramInt);

    abstract void setLevel(int paramInt);

    abstract void reset();

    abstract void setModified(boolean paramBoolean);

    abstract PolicyEvaluator getSelection();

    abstract void refresh();

    abstract ScrollableTable getOptions();

    abstract void setEnabledState(boolean paramBoolean);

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

    public abstract void setActive(boolean paramBoolean);

    static {
        if (computeFlags() != 0) {
            setFlags(62);
        }
    }

    public static void setFlags(int i) {
        flags = i;
    }

    public static int getFlags() {
        return flags;
    }

    public static int setEditorMode() {
        return getFlags();
    }

    public static int getSearchFlag() {
        return computeFlags();
    }

}
