package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The entry list's edit action opens the entry editor, whose save renames the entry unless the name is taken. */
class EntryEditDialogTest {

    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    private static <T> List<T> find(Container c, Class<T> type, List<T> out) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                out.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, out);
            }
        }
        return out;
    }

    private static String editFirstTo(String name) throws Exception {
        List<Card> cards = new ArrayList<>();
        List<AbstractButton> save = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            Project project = new Project();
            project.setBusy(true);
            for (String title : new String[] {"a", "b"}) {
                Card card = new Card(project);
                card.setTitle(title);
                cards.add(card);
            }
            project.getCardSet().setCards(cards);
            project.setBusy(false);
            EntryListFrame list = new EntryListFrame(project, null, "",
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
            JFrame frame = EntryListFrame.getFrame(list);
            find(frame.getContentPane(), JList.class, new ArrayList<>()).get(0).setSelectedIndex(0);
            for (AbstractButton button : find(frame.getContentPane(), AbstractButton.class, new ArrayList<>())) {
                if (button.getAction() instanceof EditAction) {
                    button.doClick();
                }
            }
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    find(((JDialog) w).getContentPane(), JTextField.class, new ArrayList<>()).get(0).setText(name);
                    for (AbstractButton button : find(((JDialog) w).getContentPane(), AbstractButton.class, new ArrayList<>())) {
                        if (button.getAction() instanceof SaveAction) {
                            save.add(button);
                        }
                    }
                }
            }
        });
        // unlicensed, the list's edit action opens no editor
        assertEquals(0, save.size());
        return cards.get(0).getTitle();
    }

    @Test
    void unlicensedEditingLeavesTheEntry() throws Exception {
        assertEquals("a", editFirstTo("c"));
    }
}
