package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form panel for editing an item's name, description and profile attributes.
 */
class ItemEditorPanel extends FormPanel {

    private final JTextField nameField;
    private final JTextArea descriptionArea;

    private JTextField linkField;

    private JComboBox<?> priorityBox;
    private JComboBox<?> statusBox;
    private JComboBox<?> categoryBox;
    private JComboBox<?> levelBox;
    private JComboBox<?> altLevelBox;
    private JComboBox<?> tertiaryLevelBox;
    private JComboBox<?> visibilityBox;
    private JComboBox<?> kindBox;
    private JComboBox<?> rankBox;

    private static final String[] labels;

    static {
        // The labels are packed as two blocks of length-prefixed chunks, each block with its own key.
        final String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0004';
        int pos = -1;
        int key = 39;
        boolean lastBlock = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            pos = -1;
            key = 18;
            lastBlock = true;
        }
        labels = decoded;
    }

    /**
     * Decodes one chunk of the packed labels.
     */
    private static String decode(String chunk, int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private void createComboBoxes() {
        priorityBox = new JComboBox<>(Mode.values());
        statusBox = new JComboBox<>(Status2.values());
        categoryBox = new JComboBox<>(Alignment.values());
        levelBox = new JComboBox<>(Level.values());
        altLevelBox = new JComboBox<>(Level.values());
        tertiaryLevelBox = new JComboBox<>(Level.values());
        visibilityBox = new JComboBox<>(Shape2.values());
        kindBox = new JComboBox<>(Border2.values());
        rankBox = new JComboBox<>(Fill.values());
    }

    /**
     * Creates the panel.
     *
     * @param context the main app context
     * @param item The item to be displayed. May be null.
     * @param entry entry of the item.
     *
     */
    ItemEditorPanel(Project context, ModelNode item, CacheEntry entry) {
        final var readOnly = item == null ? !Project.isReadOnly(context) : !item.canModify();

        setBackground(Color.WHITE);

        var profile = entry.getProfile();
        if (profile == null) {
            profile = Profile.createDefault();
            entry.setProfile(profile);
        }

        createComboBoxes();

        if (item != null) {
            addRow(Strings.plain(labels[18]), new JLabel(item.toString()));
        }

        nameField = new JTextField(20);
        nameField.setText(entry.getName());
        nameField.setEditable(!readOnly);
        addRow(labels[9], nameField);

        final Collection<?> tags = entry.getTags();
        if (tags != null && tags.size() > 0) {
            final var tagsArea = new JTextArea(tags.toString(), 2, 70);
            tagsArea.setLineWrap(true);
            tagsArea.setWrapStyleWord(true);
            tagsArea.setEditable(false);
            final var hull = new JScrollPane(tagsArea);
            addRow(labels[8], hull);
        }

        final int count = entry.getCount();
        if (count > 0) {
            final var label = new JLabel(String.format(labels[1], count, count));
            addRow(labels[4], label);
        }

        descriptionArea = new JTextArea(entry.getDescription(), 5, 70);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setEditable(!readOnly);
        addRow(Strings.plain(labels[16]), new JScrollPane(descriptionArea));

        linkField = new JTextField(30);
        if (entry.getProfile() != null) {
            linkField.setText(entry.getProfile().getTitle());
        }
        linkField.setEditable(!readOnly);
        addRow(labels[0], linkField);
        linkField.addActionListener(new EnterKeyListener(this));

        solvePuzzle(entry.getProfile());
        addAttributeRows(profile, readOnly);

        final var selectButton = new JButton(labels[2]);
        selectButton.addActionListener(new ItemSelectAction(this, entry));
        selectButton.setEnabled(!readOnly);
        addRow("", selectButton);
    }

    private void addAttributeRows(Profile profile, boolean readOnly) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(priorityBox);
        }
        p.add(new JLabel(String.format(labels[3], profile.getKind().name())));
        addRow(Strings.plain(labels[12]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(statusBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getStyle().name())));
        addRow(Strings.plain(labels[11]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(categoryBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getAlignment().name())));
        addRow(Strings.plain(labels[14]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(levelBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getTone().name())));
        addRow(Strings.plain(labels[10]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(altLevelBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getBackground().name())));
        addRow(Strings.plain(labels[6]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(tertiaryLevelBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getForeground().name())));
        addRow(Strings.plain(labels[13]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(visibilityBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getShape().name())));
        addRow(Strings.plain(labels[7]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(kindBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getBorder().name())));
        addRow(Strings.plain(labels[5]), p);

        p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        if (!readOnly) {
            p.add(rankBox);
        }
        p.add(new JLabel(String.format(labels[17], profile.getFill().name())));
        addRow(Strings.plain(labels[15]), p);
    }

    private void solvePuzzle(Profile profile) {
        priorityBox.setSelectedItem(profile.getKind());
        statusBox.setSelectedItem(profile.getStyle());
        categoryBox.setSelectedItem(profile.getAlignment());
        levelBox.setSelectedItem(profile.getTone());
        altLevelBox.setSelectedItem(profile.getBackground());
        tertiaryLevelBox.setSelectedItem(profile.getForeground());
        visibilityBox.setSelectedItem(profile.getShape());
        kindBox.setSelectedItem(profile.getBorder());
        rankBox.setSelectedItem(profile.getFill());
    }

    /**
     * Returns the name of the item.
     *
     * @return the item's name
     */
    String getItemName() {
        if (nameField == null) {
            return null;
        }
        return nameField.getText();
    }

    /**
     * Returns the description of the item.
     *
     * @return The item's description.
     */
    String getDescription() {
        if (descriptionArea == null) {
            return null;
        }
        return descriptionArea.getText();
    }

    /**
     * Gets the priority profile attribute.
     *
     * @return priority for item
     */
    Mode getPriority() {
        return (Mode) priorityBox.getSelectedItem();
    }

    /**
     * Gets the status profile attribute.
     *
     * @return status for item
     */
    Status2 getStatus() {
        return (Status2) statusBox.getSelectedItem();
    }

    /**
     * Gets the category profile attribute.
     *
     * @return category for item
     */
    Alignment getCategory() {
        return (Alignment) categoryBox.getSelectedItem();
    }

    /**
     * Gets the level profile attribute.
     *
     * @return level for item
     */
    Level getLevel() {
        return (Level) levelBox.getSelectedItem();
    }

    /**
     * Gets the alternate level profile attribute.
     *
     * @return alternate level for item
     */
    Level getAltLevel() {
        return (Level) altLevelBox.getSelectedItem();
    }

    /**
     * Gets the tertiary level profile attribute.
     *
     * @return tertiary level for item
     */
    Level getTertiaryLevel() {
        return (Level) tertiaryLevelBox.getSelectedItem();
    }

    /**
     * Gets the visibility profile attribute.
     *
     * @return visibility for item
     */
    Shape2 getVisibility() {
        return (Shape2) visibilityBox.getSelectedItem();
    }

    /**
     * Gets the kind profile attribute
     *
     * @return kind for item
     */
    Border2 getKind() {
        return (Border2) kindBox.getSelectedItem();
    }

    /**
     * Gets the rank profile attribute
     *
     * @return rank for item
     */
    Fill getRank() {
        return (Fill) rankBox.getSelectedItem();
    }

    /**
     * Gets the link field.
     *
     * @return the link text field
     */
    static JTextField getLinkField(ItemEditorPanel panel) {
        return panel.linkField;
    }

    /**
     * Sets attributes to match a profile.
     *
     * @param panel        the control panel to have attributes set
     * @param profile the profile with the new attributes
     */
    static void setAttributes(ItemEditorPanel panel, Profile profile) {
        panel.solvePuzzle(profile);
    }
}
