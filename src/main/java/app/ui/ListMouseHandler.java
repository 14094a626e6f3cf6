package app.ui;

import java.awt.event.MouseAdapter;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ListMouseHandler extends MouseAdapter {
    private final JList<Item2> list;
    private final DefaultListModel<Item2> model;
    private JPopupMenu rowPopup;
    private JMenu rowMenu;

    final TreeTablePanel5 owner;

    ListMouseHandler(TreeTablePanel5 owner, JList<Item2> list,
                     DefaultListModel<Item2> model) {
        this.owner = owner;
        this.list = list;
        this.model = model;
    }

    @Override
    public void mousePressed(java.awt.event.MouseEvent e) {
        int _flag = AbstractEditorPanel.getFlags();

        if (SwingUtilities.isLeftMouseButton(e)) {
            selectRowAt(e);

            if (_flag != 0) {
                return;
            }
        }
        if (FeatureFlags.isEnabled(labels[1])) {
            showPopup(e);
        }
    }

    private void selectRowAt(java.awt.event.MouseEvent e) {
        int index = list.locationToIndex(e.getPoint());

        if (index < 0) {
            return;
        }

        list.setSelectedIndex(index);

        Item2 item2 = model.elementAt(index);

        owner.setListener(item2);
    }

    private void showPopup(final java.awt.event.MouseEvent e) {
        try {
            try {
                if (rowPopup == null) {
                    rowPopup = new JPopupMenu();

                    rowPopup.add(new ExportListAction(this, 0));

                    rowPopup.add(new ExportListAction(this, 1));

                    rowPopup.add(rowMenu = new JMenu(labels[0]));
                }
            } catch (Exception exception) {
                throw wrapException(exception);
            }

            try {
                int index = list.locationToIndex(e.getPoint());

                list.setSelectedIndex(index);

                Item2 item2 = model.elementAt(index);

                MenuHelper.populateMenu(rowMenu, item2, TreeTablePanel5.getSession(owner));
            } catch (Exception ignored) {
            }

            rowPopup.show(TreeTablePanel5.getListPanel(owner), e.getX(), e.getY());
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    static JList getList(ListMouseHandler handler) {
        return handler.list;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] labels;

    // Decodes the menu labels.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0003';
        int offset = -1;
        outer: while (true) {
            if (dataLength == 0) { labels = decoded; break; }
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 72;
            int checkNext;
            if (charCount <= 1) {
                checkNext = 0;
            } else {
                checkNext = 1;
            }
            while (true) {
                if (checkNext == 0) {
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 40;
                                break;
                            case 1:
                                mask = 16;
                                break;
                            case 2:
                                mask = 82;
                                break;
                            case 3:
                                mask = 104;
                                break;
                            case 4:
                                mask = 103;
                                break;
                            case 5:
                                mask = 118;
                                break;
                            default:
                                mask = 113;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        position = key;
                    }
                    checkNext = 1;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += segmentLength) < dataLength) {
                        segmentLength = data.charAt(offset);
                        break;
                    }
                    labels = decoded;
                    break outer;
                }
                checkNext = 0;
            }
        }
    }
}
