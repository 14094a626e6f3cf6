/*
 * Builds a Swing form of labelled option rows whose set depends on the feature flags in
 * ObjectFilter, on edition checks and on counts read from the Project, and restores earlier
 * choices from PrefStore. The constructor fills a two-column RowLayout in a fixed order, and
 * addRow appends one label/control pair per row. The public and package getters read the current
 * choice, mostly write it back to PrefStore, then return it, so calling them also saves the
 * preference. collectSelection turns the chosen source entry into a set of document tree nodes by
 * walking item trees. The action objects attached to the buttons receive this panel, and the
 * static accessors at the end expose private fields and buttons.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class OptionsPanel2 extends JPanel {
    /**
     * Lists level names from 0 up to the document's maximum level; its selected index is what
     * getSelectedOption saves.
     */
    private final JComboBox<String> countBox;
    private final JTextField dateField;
    /**
     * Taken from settings.getEventBus() in the constructor and used for every page lookup and
     * index fallback.
     */
    private final CategoryRegistry2 catalog;
    /**
     * Snapshot of the catalog's pages taken once in the constructor; both page combos are filled
     * from it, and an empty list makes getPrimaryItem and getSecondaryItem return null.
     */
    private final List<Page> items;
    /**
     * Each of these buttons stays null unless its feature row was built, and the static accessors
     * return that null as is.
     */
    private JButton resetButton;
    private JButton clearButton;
    private JButton saveButton;
    private JButton exportButton;
    private JButton deleteButton;
    /**
     * Each combo is created only when its feature flag is on; otherwise it stays null and the
     * getters fall back to a default.
     */
    private JComboBox<Page> primaryBox;
    private JComboBox<Page> secondaryBox;
    private JComboBox<LevelEntry> periodBox;
    private JComboBox<String> typeBox;
    private JComboBox<DocumentModel> scopeBox;
    private JComboBox<String> sourceBox;
    /**
     * The radios and checkboxes are always built even when their row is not shown, so
     * getMaturityMode, isFixedSelected and the flag getters never meet a null field.
     */
    private final JRadioButton fixedRadio;
    private final JRadioButton ascRadio;
    private final JRadioButton descRadio;
    private final JRadioButton maturityRadio;
    private final JRadioButton maturityAfterRadio;
    private final JRadioButton percentRadio;
    private final JCheckBox optionCheckA;
    private final JCheckBox optionCheckB;
    private final JCheckBox optionCheckC;
    private final Project settings;
    private final ObjectFilter features;
    /**
     * May be null; when set it takes precedence over scopeBox in getScope and is shown as a
     * read-only field.
     */
    private final DocumentModel scope;
    /**
     * Seventy-entry table filled once by the static block; its entries serve as message keys,
     * preference keys and layout constraint prefixes.
     */
    private static final String[] strings;

    // decodes the string table: each chunk is xored with a seed and a rotating key
    static {
        // Every slot is pre-filled so an index the loop never reaches still holds a non-null
        // string.
        String[] decoded = new String[70];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String text = "";
        int textLength = "".length();
        // Length of the first chunk; later chunk lengths are read from the text itself.
        char shift = 5;
        // Starts at -1 because the substring call pre-increments pos, so each chunk begins one
        // character after its length character.
        int pos = -1;
        int seed = 111;
        boolean secondPart = false;
        while (true) {
            if (textLength == 0) break;
            // ++pos is evaluated before pos + shift, so the chunk is exactly shift characters
            // starting right after the length character.
            char[] chars = text.substring(++pos, pos + shift).toCharArray();
            int idx = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so chunk
                // character 7 uses the same mask as character 0.
                switch (idx % 7) {
                    case 0: mask = 105; break;
                    case 1: mask = 93; break;
                    case 2: mask = 116; break;
                    case 3: mask = 95; break;
                    case 4: mask = 73; break;
                    case 5: mask = 70; break;
                    default: mask = 75; break;
                }
                // XOR with seed ^ mask is its own inverse, so applying the same seed and mask
                // again would restore the input.
                chars[idx] = (char) (chars[idx] ^ (seed ^ mask));
                idx++;
            } while (idx < chars.length);
            // Interned so later equals and equalsIgnoreCase checks against these entries can also
            // match by identity.
            decoded[index++] = new String(chars).intern();
            // After stepping past the chunk, the character at pos holds the next chunk's length,
            // and the loop continues with it.
            if ((pos += shift) < textLength) {
                shift = text.charAt(pos);
                continue;
            }
            // secondPart marks that the second text is finished, which ends decoding.
            if (secondPart) {
                break;
            }
            // Switches to the second text with its own first chunk length and seed, and keeps
            // filling slots from the current index.
            text = "";
            textLength = "".length();
            shift = 7;
            pos = -1;
            seed = 53;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Builds every row in a fixed order, skipping each one whose feature flag, edition check or
     * count does not allow it, so row numbers depend on which rows came before. Saved choices are
     * read from PrefStore under the table entry at index 28 together with a per-row key. Any
     * Throwable thrown while building is rethrown unchanged through sneakyThrow, so the
     * constructor declares no checked exceptions.
     */
    public OptionsPanel2(Project settings, ObjectFilter features, DocumentModel scope) {
        super();
        // When Guard.getFlags() returns non-null, many loops below stop after their first element.
        final int[] _dbgFlags = Guard.getFlags();

        try {
            this.fixedRadio = new JRadioButton(Messages.getText(this.strings[8]));
            this.ascRadio = new JRadioButton(this.strings[57]);
            this.descRadio = new JRadioButton(this.strings[58]);
            this.maturityRadio = new JRadioButton(Filter.MATURITY.toString());
            this.maturityAfterRadio = new JRadioButton(Filter.MATURITY_A.toString());
            this.percentRadio = new JRadioButton(Filter.PERCENT.toString());
            this.optionCheckA = new JCheckBox(Messages.getText(this.strings[42]));
            this.optionCheckB = new JCheckBox(Messages.getText(this.strings[36]));
            this.optionCheckC = new JCheckBox(Messages.getText(this.strings[59]));
            this.settings = settings;
            // Must be assigned before items, because items is read from this catalog.
            this.catalog = settings.getEventBus();
            this.items = this.catalog.getAllPages();
            this.features = features;
            this.scope = scope;

            // Two columns of size -2.0 and no rows; addRow inserts each row as it is needed.
            double[] columnSizes = new double[]{-2.0, -2.0};
            double[] rowSizes = new double[0];
            RowLayout layout = new RowLayout(columnSizes, rowSizes);
            layout.setHGap(5); layout.setVGap(2); this.setLayout(layout);

            JLabel countLabel = new JLabel(Messages.getStyled(this.strings[62], TextStyle.Sentence), SwingConstants.RIGHT);

            Vector levelNames = OptionNames.getNames();
            // The largest level index; the level array holds startIndex + 1 names, so a maximum of
            // 3 gives indices 0 to 3.
            int startIndex = settings.getDocumentState().getMaxLevel();
            String[] levels = new String[startIndex + 1];

            int i = 0;
            // Copies names from OptionNames by position; if that vector holds fewer than
            // startIndex + 1 entries, get throws and the exception is rethrown.
            while (i <= startIndex) {
                try {
                    levels[i] = (String) levelNames.get(i);
                    ++i;
                    if (_dbgFlags != null) break;
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }
            this.countBox = new JComboBox(levels);

            // Reads the saved level as text, with the maximum level passed as the default value.
            String levelValue = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[62], String.valueOf(startIndex));

            int selectedLevel;
            try {
                selectedLevel = Integer.parseInt(levelValue);
            } catch (Exception e) {
                selectedLevel = startIndex;
            }

            // Clamps a saved level above the maximum, so a saved 7 with a maximum of 3 selects
            // index 3.
            this.countBox.setSelectedIndex(Math.min(startIndex, selectedLevel));
            this.addRow(layout, countLabel, this.countBox);
            JLabel dateLabel = new JLabel(Messages.getStyled(this.strings[26], TextStyle.Sentence), SwingConstants.RIGHT);

            // Uses the default date style and locale; the field stays free text, and getDateText
            // returns whatever the user typed.
            DateFormat dateFormat = DateFormat.getDateInstance();
            Date todayDate = new Date();
            String dateValue = dateFormat.format(todayDate);
            this.dateField = new JTextField(dateValue);
            this.addRow(layout, dateLabel, this.dateField);

            // The assets row and the nested plane row below are built only when assets are wanted.
            if (features.wantsAssets()) {
                JLabel assetsLabel = new JLabel(
                        Messages.getStyled(this.strings[54], TextStyle.Sentence), 4
                );

                try {
                    this.resetButton = new JButton(Messages.getText(this.strings[20]));
                    ClassFilterAction classAction = new ClassFilterAction(this);
                    this.resetButton.addActionListener(classAction);
                    // The initial button text is replaced at once by the action's summary, so the
                    // Messages text only lasts until this call.
                    this.resetButton.setText(classAction.summaryText());
                    this.addRow(layout, assetsLabel, this.resetButton);
                    // The plane mode row also needs more than one document index node; with one
                    // node neither radio is shown, yet fixedRadio still exists for
                    // isFixedSelected.
                    if (features.wantsByPlane()) {
                        int planeCount = settings.getDocumentIndex().countNodes();
                        if (planeCount > 1) {
                            JLabel planeLabel = new JLabel(
                                    Messages.getStyled(this.strings[12], TextStyle.Sentence), 4
                            );

                            ButtonGroup planeGroup = new ButtonGroup();
                            planeGroup.add(this.fixedRadio);
                            JRadioButton dynamicRadio = new JRadioButton(Messages.getText(this.strings[15]));
                            planeGroup.add(dynamicRadio);
                            // The same table entry serves as the default and as the value compared
                            // below, so with no saved preference the fixed radio is selected.
                            String planeMode = PrefStore.getNestedValueFor(
                                    settings, this.strings[28], this.strings[12], this.strings[55]
                            );

                            try {
                                // Any other saved text, compared case-insensitively, selects the
                                // dynamic radio instead.
                                if (planeMode.equalsIgnoreCase(this.strings[55])) {
                                    this.fixedRadio.setSelected(true);
                                } else {
                                    dynamicRadio.setSelected(true);
                                }
                            } catch (Exception e) {
                                throw unwrapException(e);
                            }

                            JPanel modePanel = new JPanel();
                            modePanel.add(this.fixedRadio);
                            modePanel.add(dynamicRadio);
                            this.addRow(layout, planeLabel, modePanel);
                        }
                    }
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }

            try {
                if (features.wantsSources()) {
                    Category4 config = settings.getConfigStore();
                    int mode = config.getCount();
                    // The source row needs at least one configured entry and a paid edition.
                    if (mode > 0 && EditionInfo.isPaidEdition()) {
                        JLabel sourceLabel = new JLabel(
                                Messages.getStyled(this.strings[39], TextStyle.Sentence), 4
                        );

                        this.clearButton = new JButton(Messages.getText(this.strings[5]));
                        ClearAction2 clearAction = new ClearAction2(this);
                        this.clearButton.addActionListener(clearAction);
                        this.clearButton.setText(clearAction.summaryText());
                        this.addRow(layout, sourceLabel, this.clearButton);
                    }
                }

                if (features.wantsPlanes()) {
                    // Recounts the document index nodes because this check runs separately from
                    // the assets block.
                    int planeCount = settings.getDocumentIndex().countNodes();
                    if (planeCount > 1) {
                        JLabel planeLabel = new JLabel(
                                Messages.getStyled(this.strings[17], TextStyle.Sentence), 4
                        );

                        // Like the other buttons, its text is replaced by the action's summary
                        // right after the listener is attached.
                        this.saveButton = new JButton(Messages.getText(this.strings[5]));
                        SaveAction3 saveAction = new SaveAction3(this);
                        this.saveButton.addActionListener(saveAction);
                        this.saveButton.setText(saveAction.summaryText());
                        this.addRow(layout, planeLabel, this.saveButton);
                    }
                }
            } catch (Exception e) {
                throw unwrapException(e);
            }

            // Adds the entry counts of all layer types; for example, types holding 2 and 0 entries
            // give 2, which allows the zone row.
            int zoneCount = 0;

            for (LayerType type : LayerType.values()) {
                LayerSet slot = settings.getLayerSet(type);
                zoneCount += slot.getEntriesOrDefault().size();
                if (_dbgFlags != null) {
                    break;
                }
            }

            try {
                if (features.wantsZones() && zoneCount > 0) {
                    JLabel zoneLabel = new JLabel(
                            Messages.getStyled(this.strings[0], TextStyle.Sentence), 4
                    );

                    // Export button for the zone row, which appears only when zones are wanted and
                    // at least one layer entry exists.
                    this.exportButton = new JButton(Messages.getText(this.strings[5]));
                    ExportAction3 exportAction = new ExportAction3(this);
                    this.exportButton.addActionListener(exportAction);
                    this.exportButton.setText(exportAction.summaryText());
                    this.addRow(layout, zoneLabel, this.exportButton);
                }

                if (features.wantsCas()) {
                    int casCount = settings.getNetworkService().count();
                    // The service row appears only with two or more network services; its button
                    // shows the selected service name and is not kept in a field, so no accessor
                    // returns it.
                    if (casCount > 1) {
                        JLabel casLabel = new JLabel(Messages.getStyled(this.strings[13], TextStyle.Sentence), SwingConstants.RIGHT);
                        JButton manageButton = new JButton(settings.getNetworkService().getSelected().getName());
                        manageButton.addActionListener(new ManageAction(this, null));
                        this.addRow(layout, casLabel, manageButton);
                    }
                }

                // This row, and the tag filter row further down, are shown only outside the
                // enterprise edition.
                if (!EditionInfo.isEnterpriseEdition() && features.wantsPhases()) {
                    JLabel phaseLabel = new JLabel(Messages.getStyled(this.strings[41], TextStyle.Sentence), SwingConstants.RIGHT);
                    this.deleteButton = new JButton(Messages.getText(this.strings[5]));
                    TypeFilterAction typeAction = new TypeFilterAction(this);
                    this.deleteButton.addActionListener(typeAction);
                    this.deleteButton.setText(typeAction.summaryText());
                    this.addRow(layout, phaseLabel, this.deleteButton);
                }

                if (features.wantsPhase()) {
                    JLabel primaryLabel = new JLabel(Messages.getStyled(this.strings[65], TextStyle.Sentence), SwingConstants.RIGHT);
                    this.primaryBox = new JComboBox();

                    // Pages are added in catalog list order, so a page's combo position is its
                    // position in items.
                    for (Page item : this.items) {
                        this.primaryBox.addItem(item);
                        if (_dbgFlags != null) {
                            break;
                        }
                    }

                    String defaultName = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[29], null);
                    Page defaultItem = settings.getEventBus().findPageByName(defaultName);
                    if (defaultItem != null) {
                        // Uses the page's getIndex as the combo position of the saved page.
                        this.primaryBox.setSelectedIndex(defaultItem.getIndex());
                    } else if (!this.items.isEmpty()) {
                        // With no saved page, selects the position lastCatalogIndex computes from
                        // catalog.getPages(), that list's size minus one.
                        this.primaryBox.setSelectedIndex(this.lastCatalogIndex());
                    }

                    this.addRow(layout, primaryLabel, this.primaryBox);
                }

                if (features.wantsExpertise()) {
                    JLabel phaseLabel = new JLabel(
                            Messages.getStyled(this.strings[63], TextStyle.Sentence), 4
                    );

                    this.secondaryBox = new JComboBox();

                    // Filled from the same page list as primaryBox, so both combos offer the same
                    // choices.
                    for (Page o : this.items) {
                        this.secondaryBox.addItem(o);
                        if (_dbgFlags != null) {
                            break;
                        }
                    }

                    String defaultType = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[23], null);
                    Page defaultObj = this.catalog.findPageByName(defaultType);
                    if (defaultObj != null) {
                        this.secondaryBox.setSelectedIndex(defaultObj.getIndex());
                    } else if (!this.items.isEmpty()) {
                        // The fallback counts only the pages that belong to the panel's scope, so
                        // it can differ from the primary combo's fallback.
                        this.secondaryBox.setSelectedIndex(this.getTypeIndexFor());
                    }

                    this.addRow(layout, phaseLabel, this.secondaryBox);
                }

                if (features.wantsUpTo()) {
                    JLabel levelLabel = new JLabel(
                            Messages.getStyled(this.strings[2], TextStyle.Sentence), 4
                    );

                    this.periodBox = new JComboBox(LevelEntry.defaultLevels(settings));

                    // An empty or non-numeric saved value makes parseInt throw, and an
                    // out-of-range index makes setSelectedIndex throw; both land in the catch
                    // below.
                    try {
                        String lastLevel = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[60], "");
                        int lastIndex = Integer.parseInt(lastLevel);
                        this.periodBox.setSelectedIndex(lastIndex);
                    } catch (Exception e) {
                        // The fallback selects the third level entry, which assumes defaultLevels
                        // returns at least three.
                        this.periodBox.setSelectedIndex(2);
                    }

                    this.addRow(layout, levelLabel, this.periodBox);
                }

                if (!EditionInfo.isEnterpriseEdition() && features.wantsTagFilter()) {
                    JLabel typeLabel = new JLabel(Messages.getStyled(this.strings[52], TextStyle.Sentence), SwingConstants.RIGHT);
                    this.typeBox = new JComboBox();
                    // The three fixed choices always come first, so tag titles start at combo
                    // index 3.
                    this.typeBox.addItem(Messages.getText(this.strings[61]));
                    this.typeBox.addItem(Messages.getText(this.strings[25]));
                    this.typeBox.addItem(Messages.getText(this.strings[68]));

                    Iterator tags = settings.getBookmarks().getTags().iterator();
                    while (tags.hasNext()) {
                        Cache tag = (Cache) tags.next();
                        this.typeBox.addItem(tag.getTitle());
                        if (_dbgFlags != null) {
                            break;
                        }
                    }

                    // Saved values are raw table entries for the fixed choices and tag titles for
                    // tags, matching what getTypeIndex writes.
                    String defaultTagName = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[33], null);

                    try {
                        // The raw entry is compared, but the localized text is selected, because
                        // the combo holds Messages texts.
                        if (this.strings[61].equals(defaultTagName)) {
                            this.typeBox.setSelectedItem(Messages.getText(this.strings[61]));
                        } else if (this.strings[25].equals(defaultTagName)) {
                            this.typeBox.setSelectedItem(Messages.getText(this.strings[25]));
                        } else if (this.strings[68].equals(defaultTagName)) {
                            this.typeBox.setSelectedItem(Messages.getText(this.strings[68]));
                        } else {
                            // An unknown name leaves the selection on the first item that addItem
                            // chose automatically.
                            Cache defaultTag = settings.getBookmarks().findTag(defaultTagName);
                            if (defaultTag != null) {
                                this.typeBox.setSelectedItem(defaultTag.getTitle());
                            }
                        }
                    } catch (Exception e) {
                        throw unwrapException(e);
                    }

                    this.addRow(layout, typeLabel, this.typeBox);
                }

                if (features.wantsEvl()) {
                    JLabel scopeLabel = new JLabel(Messages.getStyled(this.strings[45], TextStyle.Sentence), SwingConstants.RIGHT);
                    this.scopeBox = new JComboBox();

                    // Lists the visible session documents; they are the choices getScope reads
                    // when no fixed scope was given.
                    for (DocumentModel doc : Session.getVisibleList()) {
                        this.scopeBox.addItem(doc);
                        if (_dbgFlags != null) {
                            break;
                        }
                    }

                    String savedAlias = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[64], null);
                    DocumentModel defaultDoc = DocumentModel.findByAlias(savedAlias);

                    try {
                        if (defaultDoc != null) {
                            this.scopeBox.setSelectedItem(defaultDoc);
                        }
                    } catch (Exception e) {
                        throw unwrapException(e);
                    }

                    this.addRow(layout, scopeLabel, this.scopeBox);
                    // The listener is attached after the saved selection is restored, so restoring
                    // does not repopulate the sources.
                    this.scopeBox.addActionListener(this::onScopeSelected);
                } else if (scope != null) {
                    JLabel scopeLabel = new JLabel(Messages.getStyled(this.strings[45], TextStyle.Sentence), SwingConstants.RIGHT);
                    JTextField scopeField = new JTextField(scope.toString());
                    scopeField.setEditable(false);
                    this.addRow(layout, scopeLabel, scopeField);
                }

                if (features.wantsShape()) {
                    JLabel tagLabel = new JLabel(
                            Messages.getStyled(this.strings[10], TextStyle.Sentence), 4
                    );

                    // sourceBox must exist before populateSources, which returns early when it is
                    // null.
                    this.sourceBox = new JComboBox();
                    // getScope may write the selected scope alias to preferences as a side effect
                    // of filling the sources.
                    this.populateSources(this.getScope());
                    this.addRow(layout, tagLabel, this.sourceBox);
                }

                if (features.wantsApp() || features.wantsM()) {
                    JLabel flagLabel = new JLabel(Messages.getStyled(this.strings[46], TextStyle.Sentence), SwingConstants.RIGHT);
                    // All three checks are restored from one saved string, one character each,
                    // even when only some of them are shown.
                    String flagsValue = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[1], this.strings[6]);
                    this.restoreCheck(this.optionCheckA, flagsValue, 0);
                    this.restoreCheck(this.optionCheckB, flagsValue, 1);
                    this.restoreCheck(this.optionCheckC, flagsValue, 2);
                    JPanel checkPanel = new JPanel();
                    if (features.wantsApp()) {
                        checkPanel.add(this.optionCheckA);
                        checkPanel.add(this.optionCheckB);
                    }

                    if (features.wantsM()) {
                        checkPanel.add(this.optionCheckC);
                    }

                    this.addRow(layout, flagLabel, checkPanel);
                }

                // The sort row is always added, whatever features are set.
                JLabel sortLabel = new JLabel(Messages.getStyled(this.strings[43], TextStyle.Sentence), SwingConstants.RIGHT);
                ButtonGroup sortGroup = new ButtonGroup();
                sortGroup.add(this.ascRadio);
                sortGroup.add(this.descRadio);
                String sortValue = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[69], this.strings[18]);

                try {
                    // A case-insensitive match selects ascending; any other saved value selects
                    // descending.
                    if (sortValue.equalsIgnoreCase(this.strings[16])) {
                        this.ascRadio.setSelected(true);
                    } else {
                        this.descRadio.setSelected(true);
                    }
                } catch (Exception e) {
                    throw unwrapException(e);
                }

                JPanel sortPanel = new JPanel();
                sortPanel.add(this.ascRadio);
                sortPanel.add(this.descRadio);
                this.addRow(layout, sortLabel, sortPanel);

                if (features.wantsEvlCheck()) {
                    JLabel modeLabel = new JLabel(Messages.getStyled(this.strings[32], TextStyle.Sentence), SwingConstants.RIGHT);
                    ButtonGroup modeGroup = new ButtonGroup();
                    modeGroup.add(this.maturityRadio);
                    modeGroup.add(this.maturityAfterRadio);
                    modeGroup.add(this.percentRadio);
                    // The empty string is both the default and the value that selects the maturity
                    // radio below.
                    String modeValue = PrefStore.getNestedValueFor(settings, this.strings[28], this.strings[53], "");

                    try {
                        // Empty selects maturity, a match on entry 9 selects the after variant,
                        // and anything else selects percent.
                        if (modeValue.equalsIgnoreCase("")) {
                            this.maturityRadio.setSelected(true);
                        } else if (modeValue.equalsIgnoreCase(this.strings[9])) {
                            this.maturityAfterRadio.setSelected(true);
                        } else {
                            this.percentRadio.setSelected(true);
                        }
                    } catch (Exception e) {
                        throw unwrapException(e);
                    }

                    JPanel modePanel = new JPanel();
                    modePanel.add(this.maturityRadio);
                    modePanel.add(this.maturityAfterRadio);
                    modePanel.add(this.percentRadio);
                    this.addRow(layout, modeLabel, modePanel);
                }
            } catch (Exception e) {
                throw unwrapException(e);
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, checked exceptions included.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns -1 when the catalog has no pages; callers reach it only after checking that items is
     * not empty.
     */
    private int lastCatalogIndex() {
        return this.catalog.getPages().size() - 1;
    }

    /**
     * Last position among the pages that belong to the panel's scope, or -1 when there are none.
     */
    private int getTypeIndexFor() {
        return this.catalog.getPagesFor(this.scope).size() - 1;
    }

    /**
     * Checks the box only when the character at idx is '1', so the saved value "101" checks A and
     * C; any other character leaves the box as it was.
     */
    private void restoreCheck(JCheckBox box, String saved, int idx) {
        try {
            if (saved.charAt(idx) == '1') {
                box.setSelected(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends a row at the current row count with size -2.0, then places the label and component
     * under constraints built from two table prefixes plus that row number, so the third call uses
     * row 2.
     */
    private void addRow(RowLayout layout, JLabel label, JComponent component) {
        int currentRow = layout.getRowCount();
        layout.insertRow(currentRow, -2.0);
        this.add(label, new StringBuilder().append(this.strings[31]).append(currentRow).toString());
        this.add(component, this.strings[7] + currentRow);
    }

    /**
     * Rebuilds the source choices for a scope: an optional first entry, two fixed entries, then
     * tag titles from the scope's store followed by bookmark tags for that scope. Replacing the
     * model drops the previous selection, and the new model selects its first entry. With a null
     * scope only the fixed entries remain.
     */
    private void populateSources(DocumentModel scope) {
        final int[] _dbgFlags = Guard.getFlags();
        if (this.sourceBox == null) {
            return;
        }

        Vector sources = new Vector();
        // This entry is first only when selection is wanted, so the positions of later entries
        // shift by one depending on that flag.
        if (this.features.wantsSelection()) {
            sources.add(Messages.getText(this.strings[56]));
        }

        sources.add(Messages.getText(this.strings[45]));
        sources.add(Messages.getText(this.strings[19]));
        if (scope != null) {
            Iterator tags = scope.getStore().getTags().iterator();

            while (tags.hasNext()) {
                Cache tag = (Cache) tags.next();
                sources.add(tag.getTitle());
                if (_dbgFlags != null) {
                    break;
                }
            }

            tags = this.settings.getBookmarks().getTagsFor(scope).iterator();

            while (tags.hasNext()) {
                Cache tagItem = (Cache) tags.next();
                sources.add(tagItem.getTitle());
                if (_dbgFlags != null) {
                    return;
                }
            }
        }

        // The model is replaced in full instead of edited, so no stale tag from the previous scope
        // survives.
        this.sourceBox.setModel(new DefaultComboBoxModel(sources));
    }

    /**
     * Saves the selected level index as text, then returns the selected level name.
     */
    public String getSelectedOption() {
        PrefStore.setNestedValueFor(
                this.settings, this.strings[28], this.strings[3], String.valueOf(this.countBox.getSelectedIndex())
        );

        return (String) this.countBox.getSelectedItem();
    }

    public String getDateText() {
        return this.dateField.getText();
    }

    /**
     * Returns null when the page list is empty; otherwise takes the combo's selection, or the
     * catalog's last page when no combo was built, and saves that page's name.
     */
    public Page getPrimaryItem() {
        final int[] _dbgFlags = Guard.getFlags();
        if (this.items.size() <= 0) {
            return null;
        } else {
            Page selected;
            if (this.primaryBox == null) {
                selected = this.catalog.findPage(this.lastCatalogIndex());
                if (_dbgFlags != null) {
                    selected = (Page) this.primaryBox.getSelectedItem();
                }
            } else {
                selected = (Page) this.primaryBox.getSelectedItem();
            }

            // Throws a NullPointerException if the combo has no selection, because getName is
            // called on the result.
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[35], selected.getName());
            return selected;
        }
    }

    /**
     * Same pattern as getPrimaryItem, except the fallback is the last page belonging to the scope,
     * saved under its own key.
     */
    public Page getSecondaryItem() {
        final int[] _dbgFlags = Guard.getFlags();
        if (this.items.size() <= 0) {
            return null;
        } else {
            Page selected;
            if (this.secondaryBox == null) {
                selected = this.catalog.findPage(this.getTypeIndexFor());
                if (_dbgFlags != null) {
                    selected = (Page) this.secondaryBox.getSelectedItem();
                }
            } else {
                selected = (Page) this.secondaryBox.getSelectedItem();
            }

            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[67], selected.getName());
            return selected;
        }
    }

    /**
     * Needs periodBox to exist; it describes the selected level's rating using the project
     * settings.
     */
    String getPeriodValue() {
        return ((LevelEntry) this.periodBox.getSelectedItem()).getRating().describe(this.settings);
    }

    /**
     * Returns Rating.NA when no level row was built, otherwise the selected entry's rating, and
     * saves the rating's code either way.
     */
    public Rating getPeriod() {
        final int[] _dbgFlags = Guard.getFlags();
        Rating structured;
        if (this.periodBox == null) {
            structured = Rating.NA;
            if (_dbgFlags != null) {
                structured = ((LevelEntry) this.periodBox.getSelectedItem()).getRating();
            }
        } else {
            structured = ((LevelEntry) this.periodBox.getSelectedItem()).getRating();
        }

        PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[49], structured.getCode());
        return structured;
    }

    /**
     * Returns the same visible text as getTypeValue.
     */
    String getBookmarkName() { return getTypeValue(); }

    /**
     * Returns "" when the tag filter row was not built.
     */
    String getTypeValue() {
        return this.typeBox == null ? "" : (String) this.typeBox.getSelectedItem();
    }

    /**
     * Returns the selected combo index, 0 when there is no combo, and saves the choice. A label
     * matching one of the fixed choices is stored as its raw table entry, and a tag title is
     * stored as is, so the constructor can restore either form.
     */
    public int getTypeIndex() {
        final int[] _dbgFlags = Guard.getFlags();
        if (this.typeBox == null) {
            return 0;
        } else {
            int selected = this.typeBox.getSelectedIndex();
            String typeValue = (String) this.typeBox.getSelectedItem();
            String savedValue;
            if (Messages.getText(this.strings[38]).equals(typeValue)) {
                savedValue = this.strings[61];
                if (_dbgFlags == null) {
                    PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[51], savedValue);
                    return selected;
                }
            }

            if (Messages.getText(this.strings[34]).equals(typeValue)) {
                savedValue = this.strings[25];
                if (_dbgFlags == null) {
                    PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[51], savedValue);
                    return selected;
                }
            }

            if (Messages.getText(this.strings[44]).equals(typeValue)) {
                savedValue = this.strings[68];
                if (_dbgFlags != null) {
                    savedValue = typeValue;
                }
            } else {
                savedValue = typeValue;
            }

            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[51], savedValue);
            return selected;
        }
    }

    /**
     * A fixed scope wins over the combo; either result passes through settings.resolveDocument.
     * Reading the combo also saves the chosen document's alias.
     */
    public DocumentModel getScope() {
        if (this.scope != null) {
            return this.settings.resolveDocument(this.scope);
        } else if (this.scopeBox == null) {
            return null;
        } else {
            DocumentModel idx = (DocumentModel) this.scopeBox.getSelectedItem();
            if (idx != null) {
                PrefStore.setNestedValueFor(this.settings, this.strings[40], this.strings[11], idx.getAlias());
            }

            return this.settings.resolveDocument(idx);
        }
    }

    /**
     * Checks the radios in group order and returns the first selected mode, writing a preference
     * on the way; with none selected it returns PERCENT and writes nothing.
     */
    public Filter getMaturityMode() {
        if (this.maturityRadio.isSelected()) {
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[37], "");
            return Filter.MATURITY;
        } else if (this.maturityAfterRadio.isSelected()) {
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[53], this.strings[14]);
            return Filter.MATURITY_A;
        } else if (this.percentRadio.isSelected()) {
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[53], "");
            return Filter.PERCENT;
        } else {
            return Filter.PERCENT;
        }
    }

    /**
     * Returns whether fixedRadio is selected, saving the plane mode as a side effect.
     */
    boolean isFixedSelected() {
        return this.saveRadioChoice(this.fixedRadio);
    }

    /**
     * The preference written depends on fixedRadio alone, whichever radio is passed in, and the
     * return value is the passed radio's own state.
     */
    private boolean saveRadioChoice(JRadioButton radio) {
        final int[] _dbgFlags = Guard.getFlags();
        if (this.fixedRadio.isSelected()) {
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[22], this.strings[48]);
            if (_dbgFlags != null) {
                PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[12], this.strings[66]);
            }
        } else {
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[12], this.strings[66]);
        }

        return radio.isSelected();
    }

    boolean isAscSelected() {
        return this.saveSortChoice(this.ascRadio);
    }

    boolean isDescSelected() {
        return this.saveSortChoice(this.descRadio);
    }

    /**
     * Saves the sort direction from ascRadio's state, then returns the state of the radio passed
     * in.
     */
    private boolean saveSortChoice(JRadioButton radio) {
        final int[] _dbgFlags = Guard.getFlags();
        if (this.ascRadio.isSelected()) {
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[47], this.strings[30]);
            if (_dbgFlags != null) {
                PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[47], this.strings[27]);
            }
        } else {
            PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[47], this.strings[27]);
        }

        return radio.isSelected();
    }

    /**
     * Writes a combined flag string for all three checks under a preference key, then returns A's
     * state.
     */
    boolean isFlagA() {
        String flagString = "" + (this.optionCheckA.isSelected() ? "" : "") + (this.optionCheckB.isSelected() ? "" : "")
                + (this.optionCheckC.isSelected() ? "" : "");
        PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[1], flagString);
        return this.optionCheckA.isSelected();
    }

    boolean isFlagB() {
        String flagString = "" + (this.optionCheckA.isSelected() ? "" : "") + (this.optionCheckB.isSelected() ? "" : "")
                + (this.optionCheckC.isSelected() ? "" : "");
        PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[4], flagString);
        return this.optionCheckB.isSelected();
    }

    boolean isFlagC() {
        String flagString = "" + (this.optionCheckA.isSelected() ? "" : "") + (this.optionCheckB.isSelected() ? "" : "")
                + (this.optionCheckC.isSelected() ? "" : "");
        PrefStore.setNestedValueFor(this.settings, this.strings[28], this.strings[1], flagString);
        return this.optionCheckC.isSelected();
    }

    /**
     * Descriptive aliases for the three flag getters, each also saving the flags.
     */
    boolean isShowIncluded() { return isFlagA(); }
    boolean isShowExcluded() { return isFlagB(); }
    boolean isOnlySelected() { return isFlagC(); }

    /**
     * Maps the chosen source entry to a node set: null for one fixed entry, the control tree for
     * another, the top-level tree for a third, or, for a tag title, the nodes that match the tag.
     * It returns null when the scope is null, the tag is unknown, or anything throws, for example
     * when sourceBox was never built.
     */
    Set<Object> collectSelection() {
        try {
            DocumentModel scope = this.getScope();
            String mode = (String) this.sourceBox.getSelectedItem();
            if (mode.equals(Messages.getText(this.strings[50]))) {
                return null;
            } else if (mode.equals(Messages.getText(this.strings[21]))) {
                return this.collectAllItems(scope);
            } else if (mode.equals(Messages.getText(this.strings[24]))) {
                return this.collectTopItems(scope);
            } else if (scope == null) {
                return null;
            } else {
                // Looks the tag up in the scope's own store first, then among bookmark tags for
                // that scope.
                Cache tag = scope.getStore().findTag(mode);
                if (tag == null) {
                    tag = this.settings.getBookmarks().findTagFor(scope, mode);
                }

                if (tag == null) {
                    return null;
                } else {
                    return this.collectMatching(scope, tag);
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    private Set<Object> collectAllItems(DocumentModel scope) {
        return this.collectItems(scope, "");
    }

    private Set<Object> collectTopItems(DocumentModel scope) {
        return this.collectItems(scope, "");
    }

    /**
     * The set starts with the document itself, then adds each root item's tree as filtered by
     * addItemTree.
     */
    private Set<Object> collectItems(DocumentModel doc, String mode) {
        final int[] _dbgFlags = Guard.getFlags();
        Set targets = new HashSet();
        targets.add(doc);
        Iterator nodes = doc.getItems().iterator();

        while (nodes.hasNext()) {
            TreeNode3 node = (TreeNode3) nodes.next();
            this.addItemTree(targets, node, mode);
            if (_dbgFlags != null) {
                break;
            }
        }

        return targets;
    }

    /**
     * With an empty mode only control nodes are added, and a non-control node cuts off its whole
     * subtree; any non-empty mode adds every node.
     */
    private void addItemTree(Set<Object> targets, TreeNode3 node, String mode) {
        final int[] _dbgFlags = Guard.getFlags();
        if (!mode.equals("") || node.isControl()) {
            if (!mode.equals("") || node.isControl() || node.isQuestion()) {
                targets.add(node);
                Iterator children = node.getChildren().iterator();

                while (children.hasNext()) {
                    TreeNode3 child = (TreeNode3) children.next();
                    this.addItemTree(targets, child, mode);
                    if (_dbgFlags != null) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike collectItems, the document itself is not added; only the matched item trees are.
     */
    private Set<Object> collectMatching(DocumentModel doc, Cache tag) {
        final int[] _dbgFlags = Guard.getFlags();
        Set targets = new HashSet();
        Iterator nodes = doc.getItems().iterator();

        while (nodes.hasNext()) {
            TreeNode3 item = (TreeNode3) nodes.next();
            this.addMatchingNode(targets, item, tag);
            if (_dbgFlags != null) {
                break;
            }
        }

        return targets;
    }

    /**
     * The node is always added, but its children are explored only when it has children and the
     * tag contains it. Each child contributes its delegate subtree and its linked alias leaf, both
     * when present.
     */
    private void addMatchingNode(Set<Object> targets, TreeNode3 node, Cache tag) {
        final int[] _dbgFlags = Guard.getFlags();
        targets.add(node);
        if (node.hasChildren() && tag.containsItem(node)) {
            Iterator children = node.getChildren().iterator();

            while (children.hasNext()) {
                TreeNode3 child = (TreeNode3) children.next();
                TreeItem5 item = child.getDelegate();
                if (item != null) {
                    this.addMatchingNode(targets, item, tag);
                }

                Item2 linked = child.getAlias();
                if (linked != null) {
                    this.addMatchingLeaf(targets, linked, tag);
                }

                if (_dbgFlags != null) {
                    break;
                }
            }
        }
    }

    /**
     * The leaf is always added; its children are followed only for a question leaf that the tag
     * contains.
     */
    private void addMatchingLeaf(Set<Object> targets, Item2 leaf, Cache tag) {
        final int[] _dbgFlags = Guard.getFlags();
        targets.add(leaf);
        if (leaf.isQuestion()) {
            if (tag.containsTag(leaf)) {
                Iterator structure = leaf.getChildren().iterator();

                while (structure.hasNext()) {
                    Item2 structuredEntry = (Item2) structure.next();
                    this.addMatchingLeaf(targets, structuredEntry, tag);
                    if (_dbgFlags != null) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the source choices whenever another scope document is picked.
     */
    private void onScopeSelected(ActionEvent event) {
        DocumentModel selectedDoc = (DocumentModel) this.scopeBox.getSelectedItem();
        this.populateSources(selectedDoc);
    }

    /**
     * Static accessors let code that holds the panel read its private state; each button accessor
     * returns null when that row was not built.
     */
    static Project getSettings(OptionsPanel2 panel) {
        return panel.settings;
    }

    static ObjectFilter getFeatures(OptionsPanel2 panel) {
        return panel.features;
    }

    static JButton getResetButton(OptionsPanel2 panel) {
        return panel.resetButton;
    }

    static JButton getClearButton(OptionsPanel2 panel) {
        return panel.clearButton;
    }

    static JButton getSaveButton(OptionsPanel2 panel) {
        return panel.saveButton;
    }

    /**
     * Returns the raw fixed scope, unlike the instance getScope, which resolves it and may fall
     * back to the combo.
     */
    static DocumentModel getScope(OptionsPanel2 panel) {
        return panel.scope;
    }

    static CategoryRegistry2 getCatalog(OptionsPanel2 panel) {
        return panel.catalog;
    }

    static JButton getDeleteButton(OptionsPanel2 panel) {
        return panel.deleteButton;
    }

    static JButton getExportButton(OptionsPanel2 panel) {
        return panel.exportButton;
    }

    /**
     * Returns its argument unchanged, so the callers' throw statements rethrow the original
     * exception.
     */
    private static Exception unwrapException(Exception x) {
        return x;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged while
        // the compiler treats it as unchecked; the RuntimeException return type lets callers write
        // throw.
        throw (T) thrown;
    }
}
