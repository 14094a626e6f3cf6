package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Finds the rows of a main window's launcher tree and clicks them as a user does (call on the event thread, unless
 * said otherwise), and the components and windows they show. */
final class Launcher {

    static {
        // MouseEvent's first load takes the toolkit's lock; the toolkit's own thread, holding that lock, may load it
        // at the same moment for a window the pointer enters, and the two would wait for each other; the toolkit is
        // made first, outside that lock, as another thread making a window takes the lock inside the toolkit's making
        java.awt.Toolkit.getDefaultToolkit();
        try {
            Class<?> toolkit = Class.forName("sun.awt.SunToolkit");
            toolkit.getMethod("awtLock").invoke(null);
            try {
                Class.forName(MouseEvent.class.getName(), true, Launcher.class.getClassLoader());
            } finally {
                toolkit.getMethod("awtUnlock").invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Launcher() {
    }

    static JTree tree(MainFrame3 main) {
        return find(MainFrame3.getFrame(main).getContentPane(), MenuTree.class).get(0);
    }

    /** The components of a type below a container, in the order they stand. */
    static <T> java.util.List<T> find(Container root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** The button below a container that runs an action of the class. */
    static AbstractButton button(Container root, Class<?> action) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (action.isInstance(b.getAction())) {
                return b;
            }
        }
        throw new AssertionError(action.getSimpleName());
    }

    /** Waits (off the event thread) up to five seconds for a window that was not there before to show. */
    static Window shown(List<Window> before) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (!before.contains(w) && w.isShowing()) {
                    return w;
                }
            }
        }
        throw new AssertionError("nothing opened");
    }

    /** Closes the window as its close box does (off the event thread) and answers the question it asks. */
    static void closeAnswering(Window window, int answer) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
        JOptionPane question = find((JDialog) shown(before), JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> question.setValue(answer));
        SwingUtilities.invokeAndWait(() -> { });
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step (off the event thread), closing each dialog that shows meanwhile, and answers those dialogs. */
    static List<Window> closingDialogs(Step step) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        List<Window> shown = new java.util.ArrayList<>();
        javax.swing.Timer timer = new javax.swing.Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof java.awt.Dialog && !before.contains(w) && w.isShowing()) {
                    shown.add(w);
                    w.dispose();
                }
            }
        });
        timer.start();
        try {
            step.run();
        } finally {
            timer.stop();
        }
        return shown;
    }

    /** Clicks a row of the window group (off the event thread) and answers the window it opened. */
    static Window open(MainFrame3 main, int row) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        SwingUtilities.invokeAndWait(() -> click(main, 2, row));
        SwingUtilities.invokeAndWait(() -> { });
        return Arrays.stream(Window.getWindows()).filter(w -> !before.contains(w) && w.isShowing()).findFirst().orElseThrow();
    }

    static TreeNode group(MainFrame3 main, int group) {
        return ((TreeNode) tree(main).getModel().getRoot()).getChildAt(group);
    }

    static int count(MainFrame3 main, int group) {
        return group(main, group).getChildCount();
    }

    /** The place in its group of the k-th row that works on the document. */
    static int row(MainFrame3 main, int group, DocumentModel document, int k) {
        TreeNode groupNode = group(main, group);
        for (int i = 0; i < groupNode.getChildCount(); i++) {
            Object item = ((javax.swing.tree.DefaultMutableTreeNode) groupNode.getChildAt(i)).getUserObject();
            if (((MenuItem) item).getState() == document && k-- == 0) {
                return i;
            }
        }
        return -1;
    }

    static void click(MainFrame3 main, int group, int index) {
        JTree tree = tree(main);
        TreeNode groupNode = group(main, group);
        TreePath path = new TreePath(new Object[] {tree.getModel().getRoot(), groupNode, groupNode.getChildAt(index)});
        tree.expandPath(path.getParentPath());
        Rectangle r = tree.getPathBounds(path);
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                r.x + r.width / 2, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
    }
}
