/*
 * Builds an EntryListFrame over the cards "a" and "b" through openList and clicks its toolbar
 * actions on the event thread. It then checks the cards in the project's card set. The rename test
 * finds the editor by scanning for a showing JDialog. It first tries a taken name, which must
 * raise exactly one dialog and change nothing, then tries a free one. It checks that the new name
 * reaches the card set, the project's modified flag and the list's rendered row. The delete test
 * removes the selected first card.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The entry list's edit action opens the entry editor, whose save renames the entry unless the name is taken; its delete action removes the selected entry. */
class EntryEditDialogTest {

    /**
     * Disposes all windows after each test, so the scan for a showing JDialog in the next test is
     * not misled by an editor left open.
     */
    @AfterEach
    void close() {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void theEditorRenamesTheEntryInTheListAndRefusesATakenName() throws Exception {
        // Filled by openList, so the test can read the "a" card directly after the refused save.
        List<Card> cards = new ArrayList<>();
        Project project = new Project();
        // One-element arrays let the event-thread lambda hand the dialog and the list back to the
        // test thread.
        JDialog[] dialog = new JDialog[1];
        JList<?>[] list = new JList<?>[1];
        SwingUtilities.invokeAndWait(() -> {
            // behind the licence check: the project is marked loading while the list and its editor are made
            project.setBusy(true);
            JFrame frame = openList(project, cards);
            list[0] = Launcher.find(frame.getContentPane(), JList.class).get(0);
            list[0].setSelectedIndex(0);
            Launcher.button(frame.getContentPane(), EditAction.class).doClick();
            project.setBusy(false);
            // Takes the last showing JDialog found after the edit click as the entry editor. When
            // more than one is showing, the later one in Window.getWindows() wins.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    dialog[0] = (JDialog) w;
                }
            }
        });
        JTextField name = Launcher.find(dialog[0].getContentPane(), JTextField.class).get(0);
        // closingDialogs runs the save and returns the dialogs it closed. Exactly one is expected,
        // because "b" is already the second card's title.
        assertEquals(1, Launcher.closingDialogs(() -> SwingUtilities.invokeAndWait(() -> {
            name.setText("b");
            Launcher.button(dialog[0].getContentPane(), SaveAction.class).doClick();
        })).size());
        // The refused save leaves the first card named "a" and the editor still showing.
        assertEquals("a", cards.get(0).getTitle());
        assertTrue(dialog[0].isShowing());

        SwingUtilities.invokeAndWait(() -> {
            name.setText("c");
            Launcher.button(dialog[0].getContentPane(), SaveAction.class).doClick();
        });
        // With the free name "c" the editor is disposed, the first card in the card set is renamed
        // and the project is marked modified.
        assertFalse(dialog[0].isDisplayable());
        assertEquals("c", project.getCardSet().getCards().get(0).getTitle());
        assertTrue(project.isModified());
        String[] row = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // on the event thread: the renderer's one label is shared with the list's painting
            @SuppressWarnings({"rawtypes", "unchecked"})
            JLabel label = (JLabel) ((ListCellRenderer) list[0].getCellRenderer()).getListCellRendererComponent(list[0],
                    list[0].getModel().getElementAt(0), 0, false, false);
            // Reading the rendered label checks that the list itself shows the new name, not just
            // the model.
            row[0] = label.getText();
        });
        assertEquals("c", row[0]);
    }

    @Test
    void theDeleteButtonRemovesTheSelectedEntry() throws Exception {
        Project project = new Project();
        SwingUtilities.invokeAndWait(() -> {
            project.setBusy(true);
            // A fresh list is passed in, so the cards are only reached afterwards through the
            // project's card set.
            JFrame frame = openList(project, new ArrayList<>());
            Launcher.find(frame.getContentPane(), JList.class).get(0).setSelectedIndex(0);
            Launcher.button(frame.getContentPane(), DeleteAction.class).doClick();
            // The frame's OkAction button is clicked in the same event-thread task as the delete,
            // before the busy flag is cleared.
            Launcher.button(frame.getContentPane(), OkAction.class).doClick();
            project.setBusy(false);
        });
        // Index 0 held "a", so after the delete only "b" remains.
        assertEquals(1, project.getCardSet().getCards().size());
        assertEquals("b", project.getCardSet().getCards().get(0).getTitle());
    }

    /** The card list window on the cards "a" and "b", which are put in the list given. */
    private static JFrame openList(Project project, List<Card> cards) {
        // The order fixes index 0 as "a" and index 1 as "b", which both tests rely on when they
        // select row 0.
        for (String title : new String[] {"a", "b"}) {
            Card card = new Card(project);
            card.setTitle(title);
            cards.add(card);
        }
        project.getCardSet().setCards(cards);
        return EntryListFrame.getFrame(new EntryListFrame(project, null, "",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
    }
}
