/*
 * Builds a Swing panel that asks two move-or-keep questions about a Category3 group, where "move"
 * targets a neighbouring category. The constructor first resolves that target category, then
 * builds one radio pair per question, preselected from two static fields. getFirstChoice and
 * getSecondChoice read the keep radios, return 1 for keep and 0 for move, and write that answer
 * back to the static fields. So every later panel in the same JVM opens with the last answers
 * read.
 */
package app.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class MoveChoicePanel
    extends JPanel
{
    private JRadioButton moveFirstRadio;
    private JRadioButton keepFirstRadio;
    private JRadioButton moveSecondRadio;
    private JRadioButton keepSecondRadio;
    /**
     * Shared by all instances: 1 preselects keep, any other value preselects move; set in the
     * static initializer and overwritten by getFirstChoice.
     */
    private static int firstSelection;
    private static int secondSelection;

    MoveChoicePanel(Category3 group)
    {
        super(new BorderLayout());
        Category3 parent = group.getParent();

        // With no parent, the target is the root group just before this one, or the one after it
        // when this is the first. Example: index 0 gives index 1; if the group is the only root,
        // get(1) throws and the empty catch leaves parent null. If indexOf returns -1, me+1 is 0
        // and the first root group is used.
        if(parent == null)
        {
            try
            {
                NodeTree index = group.project.getDocumentIndex();
                List siblings = index.getRootGroups();
                int me = siblings.indexOf(group);

                if(me > 0)
                {
                    parent = (Category3)siblings.get(me-1);
                }
                else
                {
                    parent = (Category3)siblings.get(me+1);
                }
            }
            catch (Exception e)
            {
            }
        }

        // Stays null without a target; it is only used for the move radios, which exist only when
        // parent is set.
        String text = null;

        if(parent != null)
        {
            text = Messages.format(strings[4], parent.getName());
        }

        this.add(
            new JLabel(
                Messages.format(
                    strings[6],
                    group.toString()),
                    JLabel.LEFT),
            Strings.position(this, strings[3]));

        keepFirstRadio = new JRadioButton(Messages.getString(strings[0]));

        // Without a target there is no move option, so keep is forced on and disabled, and
        // moveFirstRadio stays null.
        if(parent == null)
        {
            keepFirstRadio.setSelected(true);
            keepFirstRadio.setEnabled(false);
        }
        else
        {
            // A ButtonGroup per question makes its two radios exclusive without affecting the
            // other pair.
            ButtonGroup bg = new ButtonGroup();
            moveFirstRadio = new JRadioButton(text);
            bg.add(moveFirstRadio);
            bg.add(keepFirstRadio);

            // Restores the last answer; any value other than 1, including the initial 0, selects
            // move.
            if(firstSelection == 1)
            {
                keepFirstRadio.setSelected(true);
            }
            else
            {
                moveFirstRadio.setSelected(true);
            }
        }

        // Built the same way as the first pair, but from secondSelection, whose initial value is
        // 1, so a fresh panel preselects keep here.
        keepSecondRadio = new JRadioButton(Messages.getString(strings[1]));

        if(parent == null)
        {
            keepSecondRadio.setSelected(true);
            keepSecondRadio.setEnabled(false);
        }
        else
        {
            ButtonGroup bg = new ButtonGroup();
            moveSecondRadio = new JRadioButton(text);
            bg.add(moveSecondRadio);
            bg.add(keepSecondRadio);

            if(secondSelection == 1)
            {
                keepSecondRadio.setSelected(true);
            }
            else
            {
                moveSecondRadio.setSelected(true);
            }
        }

        // The move radio is added only if it was created, so with no target each row holds just
        // the disabled keep radio.
        FixedGridLayout gl = new FixedGridLayout(1, 2);
        JPanel selectPanel = new JPanel(gl);
        if(parent != null)
        {
            selectPanel.add(moveFirstRadio);
        }
        selectPanel.add(keepFirstRadio);

        gl = new FixedGridLayout(1, 2);
        JPanel selectPanel2 = new JPanel(gl);
        if(parent != null)
        {
            selectPanel2.add(moveSecondRadio);
        }
        selectPanel2.add(keepSecondRadio);

        FormPanel fp = new FormPanel();
        this.add(fp, Strings.position(this, fp, strings[5]));
        fp.addRow(Messages.getString(strings[2]), selectPanel);
        fp.addRow(Messages.getString(strings[7]), selectPanel2);
    }

    /**
     * Only the keep radio is checked, so when no target exists (keep forced on) this always
     * returns 1; calling it also updates the default for the next panel.
     */
    public int getFirstChoice()
    {
        if(keepFirstRadio.isSelected())
        {
            firstSelection = 1;
        }
        else
        {
            firstSelection = 0;
        }

        return firstSelection;
    }

    /**
     * Same rule as getFirstChoice, applied to the second pair and to secondSelection.
     */
    public int getSecondChoice()
    {
        if(keepSecondRadio.isSelected())
        {
            secondSelection = 1;
        }
        else
        {
            secondSelection = 0;
        }

        return secondSelection;
    }

// STRINGS
	
    private static final String[] strings;

    /**
     * Fills the eight-entry text table used for labels and layout positions; slots are pre-filled
     * with "" so any entry not decoded is an empty string, never null.
     */
    static
    {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int offset = -1;
        int key = 85;
        boolean lastPart = false;

        while (true)
        {
            offset++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(
                offset, offset + chunkLength).toCharArray();
            int pos = 0;

            do
            {
                int salt;

                switch (pos % 7)
                {
                case 0:
                    salt = 107;
                    break;
                case 1:
                    salt = 113;
                    break;
                case 2:
                    salt = 93;
                    break;
                case 3:
                    salt = 9;
                    break;
                case 4:
                    salt = 105;
                    break;
                case 5:
                    salt = 12;
                    break;
                default:
                    salt = 106;
                    break;
                }

                // Each char is XORed with key ^ salt, the salt cycling through seven values by
                // position, so the same char decodes differently at different positions.
                chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                pos++;
            }
            while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;

            // After each chunk, the char at the new offset gives the next chunk's length, and the
            // loop's offset++ steps past it.
            if (offset < packedLength)
            {
                // each chunk is preceded by its length
                chunkLength = packed.charAt(offset);
                continue;
            }

            // Once both packed strings have been consumed the loop ends; otherwise it restarts on
            // the second string with its own chunk length and key.
            if (lastPart)
            {
                break;
            }

            // continue with the second packed string
            packed = "";
            packedLength = packed.length();
            chunkLength = 20;
            offset = -1;
            key = 53;
            lastPart = true;
        }

        strings = decoded;
        // Initial defaults: the first question preselects move, the second preselects keep.
        firstSelection = 0;
        secondSelection = 1;
    }
}
