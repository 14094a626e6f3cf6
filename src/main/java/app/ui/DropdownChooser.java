/*
 * Shows a read-only text field next to a downward arrow button, with the choices from
 * LevelEntry.levelsFor held in a popup menu, one ChoiceMenuItem per entry in list order.
 * ArrowClickListener and ChoiceMenuItem reach the button, the popup and the selection only through
 * the package-level static accessors at the end. setValue keeps the selected entry and the shown
 * text in step, and getValue reads the level of the selected entry. The constructor fills choices
 * before calling setValue(Rating.ANY), because findChoice walks that list.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class DropdownChooser extends JPanel {

    private JTextField display;
    /**
     * Fixed after construction; findChoice falls back to entry 0, so with an empty list setValue
     * fails with an IndexOutOfBoundsException from List.get.
     */
    private final List<LevelEntry> choices;
    /**
     * Written by setValue and by selectChoice; getValue dereferences it, so it must be set first,
     * which the constructor does through setValue(Rating.ANY).
     */
    private LevelEntry selected;
    private JButton arrowButton;
    private JPopupMenu popup;

    /**
     * Index 1 names the popup menu and index 0 is the text shown for a null or ANY rating; filled
     * once by the static block below.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char step = 0x3;
        int pos = -1;
        outer:
        while (true) {
            pos++;
            if (encodedLength == 0) {
                strings = decoded;
                break;
            }
            char[] chunk = encoded.substring(pos, pos + step).toCharArray();
            int chunkLength = chunk.length;
            int k = 0;
            int limit = chunkLength;
            char[] chunkCopy = chunk;
            int mask = 7;
            int phase;
            if (chunkLength <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int m = mask;
                    char[] target = chunkCopy;
                    int q = k;
                    while (true) {
                        char[] targetCopy = target;
                        int qCopy = q;
                        int mCopy = m;
                        char ch = target[q];
                        int key;
                        switch (k % 7) {
                            case 0:
                                key = 0x41;
                                break;
                            case 1:
                                key = 0x78;
                                break;
                            case 2:
                                key = 0x6;
                                break;
                            case 3:
                                key = 0x71;
                                break;
                            case 4:
                                key = 0x34;
                                break;
                            case 5:
                                key = 0x45;
                                break;
                            default:
                                key = 0x49;
                                break;
                        }
                        targetCopy[qCopy] = (char) (ch ^ (mCopy ^ key));
                        k++;
                        if (mask != 0) {
                            break;
                        }
                        m = mask;
                        target = chunkCopy;
                        q = mask;
                    }
                    phase = 1;
                    continue;
                }
                int m = limit;
                char[] target = chunkCopy;
                int q = mask;
                limit = m;
                if (m <= k) {
                    String decodedString = new String(chunkCopy).intern();
                    int copy = limit;
                    decoded[index++] = decodedString;
                    if ((pos += step) < encodedLength) {
                        step = encoded.charAt(pos);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                phase = 0;
            }
        }
    }

    /** Builds the display field, the arrow button and the popup of choices. */
    public DropdownChooser(Project context, boolean isMultiple, boolean filterByEnabled) {
        // Zero horizontal gap so the field and the arrow button sit flush against each other.
        setLayout(new FlowLayout());
        ((FlowLayout) getLayout()).setHgap(0);
        display = new JTextField(3);
        display.setHorizontalAlignment(SwingConstants.CENTER);
        display.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Not editable, so the text changes only through setValue.
        display.setEditable(false);

        arrowButton = new BasicArrowButton(SwingConstants.SOUTH);
        add(display);
        add(arrowButton);
        // The listener gets this chooser and reaches the popup and button through popupOf and
        // arrowButtonOf.
        arrowButton.addActionListener(new ArrowClickListener(this));

        choices = LevelEntry.levelsFor(context, isMultiple, filterByEnabled);
        popup = new JPopupMenu(strings[1]);
        for (LevelEntry choice : choices) {
            popup.add(new ChoiceMenuItem(this, choice));
        }
        // Starts on ANY: findChoice picks the entry whose level is ANY, or entry 0 if none has it,
        // and the field shows strings[0].
        setValue(Rating.ANY);

        display.setOpaque(true);
        display.setBackground(Color.WHITE);
        display.setForeground(Color.BLACK);

        // Taken after both children are added, so the maximum equals the computed preferred size
        // and stretching layouts cannot widen the control.
        setMaximumSize(getPreferredSize());
    }

    /** Returns the selected rating value. */
    public Rating getValue() {
        return selected.getLevel();
    }

    /** Updates the selected value and display label. */
    public void setValue(Rating rating) {
        // Selection and text can disagree: if no entry has this rating, selected becomes entry 0
        // while the field still shows the rating's own label.
        selected = findChoice(rating);
        // Null joins ANY here, so a null rating never reaches getLabel.
        if (rating == null || rating == Rating.ANY) {
            display.setText(strings[0]);
        } else {
            display.setText(rating.getLabel());
        }
    }

    /** Finds the matching choice or defaults to the first entry. */
    private LevelEntry findChoice(Rating rating) {
        // Linear scan that compares levels by reference (==), not equals. Example: levels [ANY, A]
        // and rating B not among them; the iterator runs out and entry 0 (ANY) is returned.
        Iterator<LevelEntry> iterator = choices.iterator();
        LevelEntry candidate;
        while (true) {
            if (!iterator.hasNext()) {
                candidate = choices.get(0);
                break;
            }
            LevelEntry option = iterator.next();
            Rating level = option.getLevel();
            if (level == rating) {
                candidate = option;
                break;
            }
        }
        return candidate;
    }

    // Accessors used by the listener classes of this chooser.

    static JButton arrowButtonOf(DropdownChooser chooser) {
        return chooser.arrowButton;
    }

    static JPopupMenu popupOf(DropdownChooser chooser) {
        return chooser.popup;
    }

    /**
     * Changes the selection but leaves the shown text as it is, unlike setValue; returns the entry
     * it was given.
     */
    static LevelEntry selectChoice(DropdownChooser chooser, LevelEntry selected) {
        chooser.selected = selected;
        return selected;
    }

}
