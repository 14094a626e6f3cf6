package app.ui;

import java.awt.Color;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class ProfileEditorPanel
extends JPanel {

    private JTextField           nameField;
    private JTextArea            descriptionArea;
    private JTextField           sourceField;
    private JTextField           filterField;
    private JComboBox<Layer>     layerBox;
    private JComboBox<Layout>    layoutBox;
    private JComboBox<Sizing>    sizingBox;
    private JComboBox<Selector>  selectorBox;
    private JComboBox<Matcher2>  matcherBox;
    private JComboBox<Emphasis>  emphasisBox;
    private JComboBox<Emphasis>  backgroundEmphasisBox;
    private JComboBox<Emphasis>  foregroundEmphasisBox;
    private JComboBox<Frame2>    frameBox;
    private JComboBox<Brush>     brushBox;
    private JComboBox<Pattern2>  patternBox;
    private final ResponseFilter originalFilter;
    private final ResponseFilter filter;
    private final JLabel         descriptionLabel;
    private final JLabel         widthLabel;
    private final JLabel         heightLabel;
    private final JLabel         depthLabel;
    private final JLabel         areaLabel;
    private final JLabel         weightLabel;
    private final JLabel         countsLabel;
    private final int            height;
    private static final String[] STRINGS;

    private void initCombos() {
        layerBox = new JComboBox<>(Layer.values());
        layerBox.addActionListener(e -> {
            filter.setLayer(getSelectedLayer());
            updateLabels();
        });
        layoutBox = new JComboBox<>(Layout.values());
        layoutBox.addActionListener(e -> {
            filter.setLayout(getSelectedLayout());
            updateLabels();
        });
        sizingBox = new JComboBox<>(Sizing.values());
        sizingBox.addActionListener(e -> {
            filter.setSizing(getSelectedSizing());
            updateLabels();
        });
        selectorBox = new JComboBox<>(Selector.values());
        selectorBox.addActionListener(e -> {
            filter.setSelector(getSelectedSelector());
            updateLabels();
        });
        matcherBox = new JComboBox<>(Matcher2.values());
        matcherBox.addActionListener(e -> {
            filter.setMatcher(getSelectedMatcher());
            updateLabels();
        });
        emphasisBox = new JComboBox<>(Emphasis.values());
        emphasisBox.addActionListener(e -> {
            filter.setEmphasis(getSelectedEmphasis());
            updateLabels();
        });
        backgroundEmphasisBox = new JComboBox<>(Emphasis.values());
        backgroundEmphasisBox.addActionListener(e -> {
            filter.setBackgroundEmphasis(getSelectedBackgroundEmphasis());
            updateLabels();
        });
        foregroundEmphasisBox = new JComboBox<>(Emphasis.values());
        foregroundEmphasisBox.addActionListener(e -> {
            filter.setForegroundEmphasis(getSelectedForegroundEmphasis());
            updateLabels();
        });
        frameBox = new JComboBox<>(Frame2.values());
        frameBox.addActionListener(e -> {
            filter.setFrame(getSelectedFrame());
            updateLabels();
        });
        brushBox = new JComboBox<>(Brush.values());
        brushBox.addActionListener(e -> {
            filter.setBrush(getSelectedBrush());
            updateLabels();
        });
        patternBox = new JComboBox<>(Pattern2.values());
        patternBox.addActionListener(e -> {
            filter.setPattern(getSelectedPattern());
            updateLabels();
        });
    }

    private void updateLabels() {
        if (null != filterField) {
            filterField.setText(filter.getDescription()); }

        descriptionLabel.setText(filter.getDescription());
        Extent extent = filter.getExtent();

        widthLabel.setText(String.format(STRINGS[32],
                extent.width));
        heightLabel.setText(String.format(STRINGS[24],
                extent.height));
        depthLabel.setText(String.format(STRINGS[24],
                extent.depth));
        areaLabel.setText(String.format(STRINGS[24],
                filter.areaOf(extent.width)));
        Scale scale = Scale.of(filter.getWeight());

        weightLabel.setText(String.format(STRINGS[9],
                scale.format(height)));

        countsLabel.setText(String.format(STRINGS[28],
                filter.countOf(CellValue.PRIMARY),
                filter.countOf(CellValue.SECONDARY),
                filter.countOf(CellValue.TERTIARY)));
    }

    ProfileEditorPanel(Project ctx, ModelNode node, CacheEntry entry) {
        super(new java.awt.BorderLayout());
        Messages[] fallbacks = Binding.getFallbacks();
        this.descriptionLabel  = new javax.swing.JLabel();
        this.widthLabel   = new javax.swing.JLabel();
        this.heightLabel  = new javax.swing.JLabel();
        this.depthLabel    = new javax.swing.JLabel();
        this.areaLabel   = new javax.swing.JLabel();
        this.weightLabel    = new javax.swing.JLabel();
        this.countsLabel   = new javax.swing.JLabel();

        boolean readOnly = (node != null) ? !node.canModify() : !Project.isWritable(ctx);
        setBackground(Color.WHITE);

        ResponseFilter current;
        if (entry.getFilter() == null) {
            current = ResponseFilter.createDefault();
            entry.setFilter(current);
            if (fallbacks == null)
                current = entry.getFilter();

        } else {
            current = entry.getFilter();
        }
        this.filter = current;
        this.originalFilter = new ResponseFilter(this.filter);
        this.height = ctx.getDocumentState().getCode();
        initCombos();
        JPanel topPanel = buildTopPanel(node, entry, readOnly);
        add(topPanel, Strings.position(this, topPanel, STRINGS[7]));

        add(buildSettingsPanel(this.filter, readOnly), Strings.position(this, STRINGS[1]));
        JButton button = new JButton(STRINGS[27]);
        button.addActionListener(new RefreshAction4(this));
        button.setEnabled(!readOnly);
        add(button, Strings.position(this, button, STRINGS[5]));
        syncSelections();
    }

    private JPanel buildTopPanel(ModelNode node, CacheEntry entry, boolean readOnly) {
        FormPanel form = new FormPanel();
        form.setBackground(Color.WHITE);

        if (null != node) {
            form.addRow(Messages.get(STRINGS[26]), new JLabel(node.toString())); }

        this.nameField = new JTextField(20);
        this.nameField.setText(entry.getName());
        this.nameField.setEditable(!readOnly);

        form.addRow(STRINGS[14],  this.nameField);
        if (null != entry.getSource()) {
            this.sourceField = new JTextField(entry.getSource().toString());
            this.sourceField.setEditable(false);
            form.addRow(Messages.get(STRINGS[34]), this.sourceField);
        }
        Collection tags = entry.getTags();

        if ((tags != null) && (!tags.isEmpty())) {
            JTextArea tagsArea = new JTextArea(tags.toString(), 2, 70);
            tagsArea.setLineWrap(true);
            tagsArea.setWrapStyleWord(true);
            tagsArea.setEditable(false);

            form.addRow(STRINGS[21], new JScrollPane(tagsArea));
        }
        int count = entry.getCount();

        if (0 < count) {
            String countLabel = STRINGS[4];
            form.addRow(countLabel, new JLabel(String.format(STRINGS[37],
                    count, count)));
        }
        this.descriptionArea = new JTextArea(entry.getDescription(), 5, 70);
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setWrapStyleWord(true);
        this.descriptionArea.setEditable(!readOnly);

        form.addRow(Messages.get(STRINGS[33]), new JScrollPane(this.descriptionArea));
        this.filterField = new JTextField(30);
        if (entry.getFilter() != null) {
            this.filterField.setText(entry.getFilter().getDescription()); }

        this.filterField.setEditable(!readOnly);
        form.addRow(STRINGS[31], this.filterField);

        this.filterField.addActionListener(e -> {
            ResponseFilter parsed = ResponseFilter.parse("", this.filterField.getText());

            if (parsed != null) {
                applySettings(parsed); }
        });

        return form;
    }

    private JPanel buildSettingsPanel(ResponseFilter settings, boolean readOnly) {
        FormBuilder bld = new FormBuilder(2);
        bld.addColumnAndRow(15, 10);
        String[] alignments = new String[2];
        alignments[0] = STRINGS[8];
        alignments[1] = STRINGS[35];

        bld.setAlignments(alignments);
        bld.add(buildCoreSettingsPanel(settings, readOnly));

        bld.add(buildSecondarySettingsPanel(settings, readOnly));
        bld.nextRow();
        bld.add(buildTertiarySettingsPanel(settings, readOnly));

        bld.add(buildInfoPanel());
        bld.nextRow();

        JPanel container = bld.getPanel();
        container.setBackground(Color.WHITE);

        container.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 10));
        return container;
    }
    private JPanel buildCoreSettingsPanel(ResponseFilter settings, boolean readOnly) {
        FormBuilder builder = new FormBuilder(2);
        Messages[] fallbacks = Binding.getFallbacks();
        builder.addColumnAndRow(5, 2);
        String[] alignments = new String[2];
        alignments[0] = STRINGS[17];
        alignments[1] = STRINGS[12];

        builder.setAlignments(alignments);
        builder.addSpanning(2, new JLabel(STRINGS[2]));
        builder.nextRow();
        builder.addLabel(Layer.label());
        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getLayer().name()));
            if (fallbacks == null) {
                builder.add(this.layerBox);
            }
        } else {
            builder.add(this.layerBox);
        }
        builder.nextRow();
        builder.addLabel(Layout.label());

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getLayout().name()));
            if (fallbacks == null) {
                builder.add(this.layoutBox);
            }
        } else {
            builder.add(this.layoutBox);
        }
        builder.nextRow();
        builder.addLabel(Sizing.label());

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getSizing().name()));
            if (fallbacks == null) {
                builder.add(this.sizingBox);
            }
        } else {
            builder.add(this.sizingBox);
        }
        builder.nextRow();
        builder.addLabel(Selector.label());

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getSelector().name()));
            if (fallbacks == null) {
                builder.add(this.selectorBox);
            }
        } else {
            builder.add(this.selectorBox);
        }
        builder.nextRow();
        builder.addLabel(Matcher2.label());

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getMatcher().name()));
            if (fallbacks == null) {
                builder.add(this.matcherBox);
            }
        } else {
            builder.add(this.matcherBox);
        }
        builder.nextRow();
        JPanel panel = builder.getPanel();
        panel.setBackground(Color.WHITE);

        return panel;
    }

    private JPanel buildSecondarySettingsPanel(ResponseFilter settings, boolean readOnly) {
        FormBuilder builder = new FormBuilder(2);
        builder.addColumnAndRow(5, 2);
        Messages[] fallbacks = Binding.getFallbacks();
        String[] alignments = new String[2];
        alignments[0] = STRINGS[17];
        alignments[1] = STRINGS[12];

        builder.setAlignments(alignments);
        builder.addSpanning(2, new JLabel(STRINGS[29]));
        builder.nextRow();
        builder.addLabel(Messages.get(STRINGS[13]));

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getEmphasis().name()));
            if (fallbacks == null) {
                builder.add(this.emphasisBox);
            }
        } else {
            builder.add(this.emphasisBox);
        }
        builder.nextRow();
        builder.addLabel(Messages.get(STRINGS[25]));

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getBackgroundEmphasis().name()));
            if (fallbacks == null) {
                builder.add(this.backgroundEmphasisBox);
            }
        } else {
            builder.add(this.backgroundEmphasisBox);
        }
        builder.nextRow();
        builder.addLabel(Messages.get(STRINGS[11]));

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getForegroundEmphasis().name()));
            if (fallbacks == null) {
                builder.add(this.foregroundEmphasisBox);
            }
        } else {
            builder.add(this.foregroundEmphasisBox);
        }
        builder.nextRow();
        JPanel panel = builder.getPanel();
        panel.setBackground(Color.WHITE);

        return panel;
    }

    private JPanel buildTertiarySettingsPanel(ResponseFilter settings, boolean readOnly) {
        FormBuilder builder = new FormBuilder(2);
        builder.addColumnAndRow(5, 2);
        Messages[] fallbacks = Binding.getFallbacks();

        String[] alignments = new String[2];
        alignments[0] = STRINGS[3];
        alignments[1] = STRINGS[18];

        builder.setAlignments(alignments);
        builder.addSpanning(2, new JLabel(STRINGS[16]));
        builder.nextRow();
        builder.addLabel(Frame2.label());

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[19], settings.getFrame().name()));
            if (fallbacks == null) {
                builder.add(this.frameBox);
            }
        } else {
            builder.add(this.frameBox);
        }
        builder.nextRow();
        builder.addLabel(Brush.label());

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getBrush().name()));
            if (fallbacks == null) {
                builder.add(this.brushBox);
            }
        } else {
            builder.add(this.brushBox);
        }
        builder.nextRow();
        builder.addLabel(Pattern2.label());

        if (readOnly) {
            builder.addLabel(String.format(STRINGS[23], settings.getPattern().name()));
            if (fallbacks == null) {
                builder.add(this.patternBox);
            }
        } else {
            builder.add(this.patternBox);
        }
        builder.nextRow();
        JPanel panel = builder.getPanel();
        panel.setBackground(Color.WHITE);

        return panel;
    }

    private JPanel buildInfoPanel() {
        FormBuilder builder = new FormBuilder(2);
        builder.addColumnAndRow(5, 2);
        String[] alignments = new String[2];
        alignments[0] = STRINGS[17];
        alignments[1] = STRINGS[12];

        builder.setAlignments(alignments);
        builder.addLabel(STRINGS[38]);
        builder.add(this.descriptionLabel);
        builder.nextRow();
        builder.addLabel(STRINGS[6]);
        builder.add(this.widthLabel);
        builder.nextRow();
        builder.addLabel(STRINGS[30]);
        builder.add(this.heightLabel);
        builder.nextRow();
        builder.addLabel(STRINGS[15]);
        builder.add(this.depthLabel);
        builder.nextRow();
        String areaText = STRINGS[22];
        builder.addLabel(areaText);
        builder.add(this.areaLabel);
        builder.nextRow();
        builder.addLabel(STRINGS[36] + Messages.get(STRINGS[20]) + "");
        builder.add(this.weightLabel);
        builder.nextRow();
        builder.addLabel(STRINGS[10] + Messages.get(STRINGS[0]) + "");
        builder.add(this.countsLabel);
        builder.nextRow();
        updateLabels();

        JPanel panel = builder.getPanel();
        panel.setBackground(Color.WHITE);

        return panel;
    }

    private void applySettings(ResponseFilter from) {
        this.layerBox.setSelectedItem(from.getLayer());
        this.layoutBox.setSelectedItem(from.getLayout());
        this.sizingBox.setSelectedItem(from.getSizing());
        this.selectorBox.setSelectedItem(from.getSelector());
        this.matcherBox.setSelectedItem(from.getMatcher());
        this.emphasisBox.setSelectedItem(from.getEmphasis());
        this.backgroundEmphasisBox.setSelectedItem(from.getBackgroundEmphasis());
        this.foregroundEmphasisBox.setSelectedItem(from.getForegroundEmphasis());
        this.frameBox.setSelectedItem(from.getFrame());
        this.brushBox.setSelectedItem(from.getBrush());
        this.patternBox.setSelectedItem(from.getPattern());
    }

    private void syncSelections() {
        this.layerBox.setSelectedItem(this.originalFilter.getLayer());
        this.layoutBox.setSelectedItem(this.originalFilter.getLayout());
        this.sizingBox.setSelectedItem(this.originalFilter.getSizing());
        this.selectorBox.setSelectedItem(this.originalFilter.getSelector());
        this.matcherBox.setSelectedItem(this.originalFilter.getMatcher());
        this.emphasisBox.setSelectedItem(this.originalFilter.getEmphasis());
        this.backgroundEmphasisBox.setSelectedItem(this.originalFilter.getBackgroundEmphasis());
        this.foregroundEmphasisBox.setSelectedItem(this.originalFilter.getForegroundEmphasis());
        this.frameBox.setSelectedItem(this.originalFilter.getFrame());
        this.brushBox.setSelectedItem(this.originalFilter.getBrush());
        this.patternBox.setSelectedItem(this.originalFilter.getPattern());
    }

    String getNameText() {
        if (this.nameField == null) {
            return null;
        }
        return this.nameField.getText();
    }

    String getNotesText() {
        if (this.descriptionArea == null) {
            return null;
        }
        return this.descriptionArea.getText();
    }

    Layer getSelectedLayer() {
        return (Layer) this.layerBox.getSelectedItem();
    }

    Layout getSelectedLayout() {
        return (Layout) this.layoutBox.getSelectedItem();
    }

    Sizing getSelectedSizing() {
        return (Sizing) this.sizingBox.getSelectedItem();
    }

    Selector getSelectedSelector() {
        return (Selector) this.selectorBox.getSelectedItem();
    }

    Matcher2 getSelectedMatcher() {
        return (Matcher2) this.matcherBox.getSelectedItem();
    }

    Emphasis getSelectedEmphasis() {
        return (Emphasis) this.emphasisBox.getSelectedItem();
    }

    Emphasis getSelectedBackgroundEmphasis() {
        return (Emphasis) this.backgroundEmphasisBox.getSelectedItem();
    }

    Emphasis getSelectedForegroundEmphasis() {
        return (Emphasis) this.foregroundEmphasisBox.getSelectedItem();
    }

    Frame2 getSelectedFrame() {
        return (Frame2) this.frameBox.getSelectedItem();
    }

    Brush getSelectedBrush() {
        return (Brush) this.brushBox.getSelectedItem();
    }

    Pattern2 getSelectedPattern() {
        return (Pattern2) this.patternBox.getSelectedItem();
    }
    static void refreshFrom(ProfileEditorPanel panel) {
        panel.syncSelections();
    }

    static {
        // The string table is stored in two parts of length-prefixed chunks, each part XOR-masked with its own key.
        String[] decoded = new String[39];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\013';
        int pos = -1;
        int key = 90;
        boolean lastPart = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ switch (index % 7) {
                    case 0 -> 49;
                    case 1 -> 82;
                    case 2 -> 51;
                    case 3 -> 82;
                    case 4 -> 51;
                    case 5 -> 106;
                    default -> 95;
                };
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '7';
            pos = -1;
            key = 62;
            lastPart = true;
        }

        STRINGS = decoded;
    }
}
