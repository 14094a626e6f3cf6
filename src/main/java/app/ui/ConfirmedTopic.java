/*
 * Asks the user with a yes/no dialog whether to open a topic for a project, and creates and
 * registers a ConfirmedTopic only when the answer is yes. A declined message is remembered per
 * project in a static map, so later calls for the same project and message return null without
 * asking again. Each instance keeps its items in its own name-keyed map. getOrAddItem creates a
 * TreeItem5 of kind Control for any name it has not seen before.
 */
package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class ConfirmedTopic extends DocumentModel {

    private Map<String, TreeNode3> pages;

    private static final String[] strings;
    private static Map<Project, List<String>> declinedTopics;

    static {
        // Four slots, each pre-filled so that no table entry is ever null, even if decoding fills
        // fewer slots.
        String[] _data = new String[4];
        java.util.Arrays.fill(_data, "");

        int _ind = 0;

        String _chars = "";
        int _length = _chars.length();
        char _split = 2;
        int _start = -1;
        int _mask = 117;
        boolean _lastPart = false;

        // decode the packed string table, part by part
        while (true) {
            // _start begins at -1, so this step puts the first chunk at index 0 and later steps
            // skip the length character that follows each chunk.
            _start += 1;
            if (_length == 0) break;
            char[] _c = _chars.substring(_start, _start + _split).toCharArray();
            int _pos = 0;
            do {
                int _key = switch (_pos % 7) {
                    case 0 -> 51;
                    case 1 -> 105;
                    case 2 -> 11;
                    case 3 -> 56;
                    case 4 -> 90;
                    case 5 -> 70;
                    default -> 107;
                };
                // Each character is XORed with the mask combined with a key that cycles through
                // seven values by position, so position 7 reuses the key of position 0.
                _c[_pos] = (char) (_c[_pos] ^ (_mask ^ _key));
                _pos += 1;
            } while (_pos < _c.length);

            String _value = new String(_c).intern();
            _data[_ind++] = _value;

            // After the chunk, _start points at the character that gives the next chunk's length;
            // with _split 2 at _start 0, chars 0-1 are decoded and char 2 sets the next length.
            _start += _split;
            if (_start < _length) {
                _split = _chars.charAt(_start);
                continue;
            }
            if (_lastPart) {
                break;
            }

            // When the first source is used up, decoding switches once to a second source with its
            // own initial length and mask; _lastPart then ends the loop after that source.
            _chars = "";
            _length = _chars.length();
            _split = 6;
            _start = -1;
            _mask = 2;
            _lastPart = true;
        }

        strings = _data;

        declinedTopics = new HashMap<>();
    }

    public static DocumentModel openConfirmed(Project project, String message) {
        final String hintSearch = TreeNode3.getHint();

        String check = strings[1];
        // The map is keyed by project, so a message declined in one project is still asked about
        // in another.
        List<String> declined = declinedTopics.get(project);
        if ((declined != null) && declined.contains(message)) {
            return null;
        }

        Window parent = LayoutStore.getWindow(project);


        // Case-insensitive match of the UI language against a table entry.
        boolean en = Labels.getLanguage().equalsIgnoreCase(check);


        final String title = Messages.translate(strings[3]) + strings[0] + message;
        String mess = "";
        if (!en) {
            mess += "";
        }
        mess += Messages.translate(strings[2]) + "";
        int response = 0;
        // If EditionInfo is initialized and hintSearch is null, no dialog is shown and response
        // stays 0, which equals JOptionPane.YES_OPTION, so the topic is opened without asking.
        if (EditionInfo.isInitialized()) {
            if (hintSearch != null) {
                response = JOptionPane.showConfirmDialog(parent, mess, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());
            }
        } else {
            response = JOptionPane.showConfirmDialog(parent, mess, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());
        }

        // Any answer other than yes, including closing the dialog, counts as a decline; the early
        // return above means a message is added at most once per project.
        if (response != JOptionPane.YES_OPTION) {
            if (declined == null) {
                declined = new ArrayList<>();
                declinedTopics.put(project, declined);
            }
            declined.add(message);
            return null;
        }

        ConfirmedTopic topic = new ConfirmedTopic(project, message);
        project.registerFile(topic);
        return topic;
    }

    /**
     * Private, so instances come only from openConfirmed, which also registers them with the
     * project.
     */
    private ConfirmedTopic(Project contextData, String name) {
        super(contextData, name);
        pages = new HashMap<>();
    }


    @Override
    public void putItem(String name, TreeNode3 item) {
        // Null names are ignored here and in the other item methods rather than stored as a key.
        if (name == null) return;
        pages.put(name, item);
    }

    @Override
    protected void removeItem(String name) {
        if (name == null) return;
        pages.remove(name);
    }

    @Override
    public TreeNode3 getItem(String name) {
        if (name == null) return null;
        return pages.get(name);
    }

    @Override
    public TreeNode3 getOrAddItem(String name) {
        if (name == null) return null;
        TreeNode3 item = pages.get(name);
        if (item != null) return item;
        // A missing name gets a new Control-kind item owned by this topic, stored so the next call
        // returns the same object.
        item = new TreeItem5(this, name, DocTagKind.Control);
        pages.put(name, item);
        return item;
    }
}
