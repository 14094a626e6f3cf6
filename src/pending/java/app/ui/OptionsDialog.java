package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OptionsDialog {

    private int mode;
    private Project target;

    public final boolean enabled = true;

    boolean firstOption = true;
    boolean secondOption = true;
    boolean thirdOption = true;
    Map<LayerType, Boolean> typeFlags;
    boolean fourthOption = true;
    boolean fifthOption = true;
    boolean sixthOption = true;
    boolean seventhOption = true;
    boolean eighthOption = true;

    private final Set<ModelNode> entries = new HashSet<>();

    private static final String[] STRINGS;

    // Decodes the string table: two blocks of length-prefixed parts, each part XOR-ed with a block key and a rotating mask
    static {
        String[] table = new String[12];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0006';
        int pos = -1;
        int key = 86;
        boolean secondBlock = false;
        while (true) {
            if (dataLength == 0) break;
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            table[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0006';
            pos = -1;
            key = 3;
            secondBlock = true;
        }
        STRINGS = table;
    }

    OptionsDialog(int mode, Project target) {
        typeFlags = new HashMap<>();
        for (LayerType type : LayerType.values()) {
            typeFlags.put(type, true);
        }
        this.mode = mode;
        this.target = target;
    }

    boolean showDialog(GraphicsConfiguration gc) {
        try {
            JPanel panel = new JPanel(new GridLayout(0, 1));

            if (mode == 1)
                panel.add(new JLabel(Messages.format(STRINGS[7], target.toString())));
            else
                panel.add(new JLabel(Messages.format(STRINGS[3], target.toString())));

            JCheckBox resultNodesOption = new JCheckBox(Messages.format(STRINGS[6], TextStyle.Sentence));
            resultNodesOption.setSelected(firstOption);
            panel.add(resultNodesOption);

            JCheckBox linkNodesOption = new JCheckBox(Messages.format(STRINGS[10], TextStyle.Sentence));
            linkNodesOption.setSelected(secondOption);
            panel.add(linkNodesOption);

            JCheckBox linkedNodesOption = new JCheckBox(Messages.format(STRINGS[1], TextStyle.Sentence));
            linkedNodesOption.setSelected(thirdOption);
            panel.add(linkedNodesOption);

            Map<LayerType, JCheckBox> typeBoxMap = new HashMap<>();
            for (LayerType type : LayerType.values()) {
                JCheckBox box = new JCheckBox(LayerSet.titleOf(type));
                typeBoxMap.put(type, box);
                box.setSelected(typeFlags.get(type));
                panel.add(box);
            }

            JCheckBox childNodesOption = new JCheckBox(Messages.format(STRINGS[8], TextStyle.Sentence));
            childNodesOption.setSelected(fourthOption);
            if (mode == 0)
                panel.add(childNodesOption);

            JCheckBox ancestorNodesOption = new JCheckBox(Messages.format(STRINGS[0], TextStyle.Sentence));
            ancestorNodesOption.setSelected(fifthOption);
            panel.add(ancestorNodesOption);

            JCheckBox descendantNodesOption = new JCheckBox(Messages.format(STRINGS[5], TextStyle.Sentence));
            descendantNodesOption.setSelected(sixthOption);
            panel.add(descendantNodesOption);

            JCheckBox assetNodesOption = new JCheckBox(Messages.format(STRINGS[2], TextStyle.Sentence));
            assetNodesOption.setSelected(seventhOption);
            panel.add(assetNodesOption);

            JCheckBox boundNodesOption = null;
            if (EditionInfo.isStandardEdition()) {
                boundNodesOption = new JCheckBox(Messages.format(STRINGS[9], TextStyle.Sentence));
                boundNodesOption.setSelected(eighthOption);
                panel.add(boundNodesOption);
            }

            int status = JOptionPane.showConfirmDialog(
                Messages.componentFor(gc), panel, 
                Messages.title(STRINGS[11]), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE
            );

            if (status != JOptionPane.OK_OPTION)
                return false;

            firstOption = resultNodesOption.isSelected();
            secondOption = linkNodesOption.isSelected();
            thirdOption = linkedNodesOption.isSelected();

            for (LayerType type : LayerType.values()) {
                JCheckBox box = typeBoxMap.get(type);
                typeFlags.put(type, box.isSelected());
            }

            fourthOption = childNodesOption.isSelected();
            fifthOption = ancestorNodesOption.isSelected();
            sixthOption = descendantNodesOption.isSelected();
            seventhOption = assetNodesOption.isSelected();

            if (boundNodesOption != null)
                eighthOption = boundNodesOption.isSelected();

            return true;
        } catch (Exception err) {
            DialogReporter.reportError(STRINGS[4], err);
            return false;
        }
    }

    public void addEntry(ModelNode entry) {
        String title = entry.getTitle();
        if (title == null || title.length() == 0)
            return;
        entries.add(entry);
    }

    public void logEntries() {
        for (ModelNode e : entries) {
            ReportLog.reportUnknown(e.toString());
        }
    }

}
