package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class OptionsPanel extends JPanel {

    private final Project model;
    private JTree tree;

    private boolean showModeGroup;
    private boolean showBandGroup;
    private boolean showSideGroup;
    private boolean showSizeGroup;
    private boolean locked;
    private boolean showCoreGroup;
    private boolean showEncodingGroup;
    private boolean showPaddingGroup;
    private boolean showLayoutGroup;
    private boolean showRotateGroup;
    private boolean showScaleGroup;
    private boolean showOrderGroup;
    private boolean showCheckList;
    private boolean showFlagCheck;
    private boolean showSpacingGroup;
    private boolean showCaseGroup;
    private boolean showKeyRow;
    private boolean showIndexGroup;
    private boolean showTrailGroup;
    private boolean showAlignGroup;
    private boolean showMarginGroup;

    private JRadioButton modeRadioA;
    private JRadioButton modeRadioB;
    private JRadioButton modeRadioC;

    private JRadioButton bandRadioA;
    private JRadioButton bandRadioB;
    private JRadioButton bandRadioC;
    private JRadioButton bandRadioD;
    private JRadioButton bandRadioE;

    private JRadioButton sideRadioA;
    private JRadioButton sideRadioB;

    private JRadioButton sizeRadioA;
    private JRadioButton sizeRadioB;
    private JRadioButton sizeRadioC;

    private JRadioButton coreRadioA;
    private JRadioButton coreRadioB;

    private JRadioButton encodingRadioA;
    private JRadioButton encodingRadioB;

    private JRadioButton paddingRadioA;
    private JRadioButton paddingRadioB;

    private JRadioButton layoutRadioA;
    private JRadioButton layoutRadioB;

    private JRadioButton rotateRadioA;
    private JRadioButton rotateRadioB;

    private JRadioButton scaleRadioA;
    private JRadioButton scaleRadioB;

    private JRadioButton spacingRadioA;
    private JRadioButton spacingRadioB;

    private final String keyChars;

    private JRadioButton orderRadioA;
    private JRadioButton orderRadioB;

    private JRadioButton caseRadioA;
    private JRadioButton caseRadioB;
    private JRadioButton[] keyRadios;
    private JRadioButton[] indexRadios;

    private final Map<String, JCheckBox> checkBoxes;
    private JCheckBox flagCheck;

    private JRadioButton trailRadioA;
    private JRadioButton trailRadioB;

    private JRadioButton alignRadioA;
    private JRadioButton alignRadioB;

    private JRadioButton marginRadioA;
    private JRadioButton marginRadioB;
    private JRadioButton marginRadioC;

    public OptionsPanel(Project model) {
        super(new FlowLayout(FlowLayout.LEFT));

        keyChars = labelTable[20];
        checkBoxes = new HashMap<String, JCheckBox>();
        setBackground(Color.WHITE);

        this.model = model;

        this.showModeGroup = true;
        this.showSideGroup = true;
        this.showBandGroup = true;
        this.showSizeGroup = true;
        this.locked = true;
        this.showCoreGroup = true;
        this.showEncodingGroup = true;
        this.showPaddingGroup = true;
        this.showLayoutGroup = true;
        this.showRotateGroup = true;

        this.showScaleGroup = Session.anyStartsWithPrefix();

        this.showOrderGroup = true;
        this.showCheckList = true;
        this.showFlagCheck = true;
        this.showSpacingGroup = true;
        this.showCaseGroup = true;
        this.showKeyRow = true;

        this.showIndexGroup = Environment.isYearSupported(2022);

        this.showTrailGroup = true;
        this.showAlignGroup = true;
        this.showMarginGroup = true;

        if (EditionInfo.isEnterpriseEdition()) {
            this.showModeGroup = false;
            this.showSideGroup = false;
            this.showBandGroup = false;
            this.showSizeGroup = false;
            this.locked = false;
            this.showCoreGroup = false;
            this.showEncodingGroup = false;
            this.showPaddingGroup = false;
            this.showLayoutGroup = false;
            this.showRotateGroup = false;
            this.showFlagCheck = false;
            this.showCaseGroup = false;
            this.showKeyRow = true;
            this.showIndexGroup = Environment.isYearSupported(2022);
        }

        if (EditionInfo.isStandardEdition()) {
            this.showFlagCheck = false;
            this.showCoreGroup = false;
            this.showSpacingGroup = false;
            this.showTrailGroup = false;
            this.showKeyRow = true;
            this.showIndexGroup = Environment.isYearSupported(2022);
        }

        buildUi();
    }

    public OptionsPanel(Project model, String... optionsIn) {
        super(new FlowLayout(FlowLayout.LEFT));

        keyChars = labelTable[7];
        String[] verFiltered = Strings.loadNames();
        checkBoxes = new HashMap<String, JCheckBox>();

        this.model = model;

        for (String options : optionsIn) {
            showModeGroup |= options.equals(labelTable[53]);
            showSideGroup |= options.equals(labelTable[60]);
            showBandGroup |= options.equals(labelTable[84]);
            showSizeGroup |= options.equals(labelTable[62]);
            locked |= options.equals(labelTable[96]);
            showCoreGroup |= options.equals(labelTable[27]);
            showEncodingGroup |= options.equals(labelTable[14]);
            showPaddingGroup |= options.equals(labelTable[71]);
            showLayoutGroup |= options.equals(labelTable[79]);
            showRotateGroup |= options.equals(labelTable[85]);
            showScaleGroup |= options.equals(labelTable[39]);
            showOrderGroup |= options.equals(labelTable[95]);
            showCheckList |= options.equals(labelTable[29]);
            showFlagCheck |= options.equals(labelTable[19]);
            showSpacingGroup |= options.equals(labelTable[31]);
            showCaseGroup |= options.equalsIgnoreCase(labelTable[40]);
            showKeyRow |= options.equalsIgnoreCase(labelTable[73]);
            showIndexGroup |= options.equalsIgnoreCase(labelTable[80]);
            showAlignGroup |= options.equalsIgnoreCase(labelTable[16]);
            showMarginGroup |= options.equalsIgnoreCase(labelTable[32]);
            showTrailGroup |= options.equalsIgnoreCase(labelTable[67]);

            if (verFiltered == null)
                return;

            if (verFiltered == null)
                break;
        }

        buildUi();
    } // constructor

    private void buildUi()
    {
        DefaultMutableTreeNode node;

        boolean unlicensed = EditionInfo.isUnlicensed();

        setBackground(Color.WHITE);

        node = new DefaultMutableTreeNode(Messages.getMessage(labelTable[10]));
        int ver = Messages.getVersionCode();
        String[] secFiltered = Strings.loadNames();
        String formatted = String.format(labelTable[72], ver / 100, ver % 100);

        DefaultMutableTreeNode verNode = new DefaultMutableTreeNode(formatted);

        node.add(verNode);

        OptionNames options = model.getDocumentState();

        if (showModeGroup) {

            modeRadioA = new JRadioButton(String.format(labelTable[21],
                (Messages.getMessage(labelTable[37])),
                (Messages.getMessage(labelTable[4]))));

            modeRadioB = new JRadioButton(String.format(labelTable[57],
                (Messages.getMessage(labelTable[0])),
                (Messages.getMessage(labelTable[49]))));

            modeRadioC = new JRadioButton(String.format(labelTable[22],
                (Messages.getMessage(labelTable[0])),
                (Messages.getMessage(labelTable[5])),
                (Messages.getMessage(labelTable[65]))));

            modeRadioA.setBackground(Color.WHITE);
            modeRadioB.setBackground(Color.WHITE);
            modeRadioC.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(modeRadioA);
            group.add(modeRadioB);
            group.add(modeRadioC);

            boolean modeChosen = false;

            if (options.getMode() == 2) {

                modeRadioC.setSelected(true);
                modeChosen = secFiltered != null;
            }

            if (!modeChosen) {
                if (options.getMode() == 1) {

                    modeRadioB.setSelected(true);

                    if (secFiltered == null) {

                        modeRadioA.setSelected(true);
                    }
                }
                else {

                    modeRadioA.setSelected(true);
                }
            }

            DefaultMutableTreeNode modeNode
                = new DefaultMutableTreeNode(Messages.getMessage(labelTable[46]));

            node.add(modeNode);
            modeNode.add(new DefaultMutableTreeNode(modeRadioA));
            modeNode.add(new DefaultMutableTreeNode(modeRadioB));
            modeNode.add(new DefaultMutableTreeNode(modeRadioC));

            if (unlicensed) {

                modeRadioA.setEnabled(false);
                modeRadioB.setEnabled(false);
                modeRadioC.setEnabled(false);
            }
        } // if (showModeGroup)

        if (showSideGroup) {

            bandRadioA = new JRadioButton(Messages.getMessage(labelTable[86]));
            bandRadioB = new JRadioButton(Messages.getMessage(labelTable[1]));
            bandRadioC = new JRadioButton(Messages.getMessage(labelTable[56]));
            bandRadioD = new JRadioButton(Messages.getMessage(labelTable[54]));
            bandRadioE = new JRadioButton(labelTable[81]);

            bandRadioA.setBackground(Color.WHITE);
            bandRadioB.setBackground(Color.WHITE);
            bandRadioC.setBackground(Color.WHITE);
            bandRadioD.setBackground(Color.WHITE);
            bandRadioE.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();
            group.add(bandRadioA);
            group.add(bandRadioB);
            group.add(bandRadioC);
            group.add(bandRadioD);
            group.add(bandRadioE);

            int bandValue = options.getBand();

            bandRadioA.setSelected(bandValue == 0);
            bandRadioB.setSelected(bandValue == 1);
            bandRadioC.setSelected(bandValue == 3);
            bandRadioD.setSelected(bandValue == 4);
            bandRadioE.setSelected(bandValue == 2);

            DefaultMutableTreeNode bandNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[82]));

            node.add(bandNode);
            bandNode.add(new DefaultMutableTreeNode(bandRadioA));
            bandNode.add(new DefaultMutableTreeNode(bandRadioB));
            bandNode.add(new DefaultMutableTreeNode(bandRadioC));
            bandNode.add(new DefaultMutableTreeNode(bandRadioD));
            bandNode.add(new DefaultMutableTreeNode(bandRadioE));

        } // if (showSideGroup)

        if (showBandGroup) {

            sideRadioA = new JRadioButton(Messages.getMessage(labelTable[94]));
            sideRadioB = new JRadioButton(Messages.getMessage(labelTable[24]));

            sideRadioA.setBackground(Color.WHITE);
            sideRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(sideRadioA);
            group.add(sideRadioB);

            int sideValue = options.getSide();

            sideRadioA.setSelected(sideValue == 0);
            sideRadioB.setSelected(sideValue == 1);

            DefaultMutableTreeNode sideNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[61]));

            node.add(sideNode);
            sideNode.add(new DefaultMutableTreeNode(sideRadioA));
            sideNode.add(new DefaultMutableTreeNode(sideRadioB));
        } // if (showBandGroup)

        if (showSizeGroup) {

            sizeRadioA = new JRadioButton(Messages.getMessage(labelTable[33]));
            sizeRadioB = new JRadioButton(Messages.getMessage(labelTable[93]));
            sizeRadioC = new JRadioButton(Messages.getMessage(labelTable[47]));

            sizeRadioA.setBackground(Color.WHITE);
            sizeRadioB.setBackground(Color.WHITE);
            sizeRadioC.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(sizeRadioA);
            group.add(sizeRadioB);
            group.add(sizeRadioC);

            sizeRadioA.setSelected(options.isSizeA());
            sizeRadioB.setSelected(options.isSizeB());
            sizeRadioC.setSelected(options.isSizeC());

            DefaultMutableTreeNode sizeNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[11]));

            node.add(sizeNode);
            sizeNode.add(new DefaultMutableTreeNode(sizeRadioA));
            sizeNode.add(new DefaultMutableTreeNode(sizeRadioB));
            sizeNode.add(new DefaultMutableTreeNode(sizeRadioC));

            if (unlicensed) {

                sizeRadioA.setEnabled(false);
                sizeRadioB.setEnabled(false);
                sizeRadioC.setEnabled(false);
            }
        } // if (showSizeGroup)

        if (showOrderGroup) {

            orderRadioA = new JRadioButton(Messages.getMessage(labelTable[91]));
            orderRadioB = new JRadioButton(Messages.getMessage(labelTable[34]));

            orderRadioA.setBackground(Color.WHITE);
            orderRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(orderRadioA);
            group.add(orderRadioB);

            int orderValue = options.getOrder();

            orderRadioA.setSelected(orderValue == 0);
            orderRadioB.setSelected(orderValue == 1);

            DefaultMutableTreeNode orderNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[91]));

            node.add(orderNode);
            orderNode.add(new DefaultMutableTreeNode(orderRadioA));
            orderNode.add(new DefaultMutableTreeNode(orderRadioB));
        } // if (showOrderGroup)

        // node that collects the remaining option groups
        DefaultMutableTreeNode advancedNode = null;

        if (showCheckList) {

            DefaultMutableTreeNode checkNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[45]));

            node.add(checkNode);

            for (Iterator iterator = model.getEventBus().getItems().iterator();
                 iterator.hasNext(); ) {

                Page page = (Page)iterator.next();
                JCheckBox check = new JCheckBox(page.toString());

                check.setBackground(Color.WHITE);
                check.setSelected(options.isCheckedName(page.getName()));

                checkBoxes.put(page.getName(), check);
                checkNode.add(new DefaultMutableTreeNode(check));

                if (secFiltered == null) {

                    advancedNode = checkNode;
                    break;
                }
            } // loop
        } // if (showCheckList)

        if (advancedNode == null)
            advancedNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[87]));

        if (showKeyRow) {

            keyRadios = new JRadioButton[labelTable[20].length()];

            ButtonGroup group = new ButtonGroup();

            DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(labelTable[43]);

            advancedNode.add(caseNode);

            for (int index = 0; index < keyRadios.length; index++) {

                char keyByte = labelTable[20].charAt(index);

                // the radio for this index has not been created yet
                if (secFiltered == null)
                    keyRadios[index].setBackground(Color.WHITE);

                String keyText = keyByte != '\t' ? String.valueOf(keyByte) : labelTable[35];

                keyRadios[index] = new JRadioButton(keyText);
                keyRadios[index].setBackground(Color.WHITE);
                group.add(keyRadios[index]);

                if (options.getKeyChar() == keyByte)
                    keyRadios[index].setSelected(true);

                if (unlicensed)
                    keyRadios[index].setSelected(false);

                caseNode.add(new DefaultMutableTreeNode(keyRadios[index]));

                if (secFiltered == null)
                    break;
            } // loop
        } // if (showKeyRow)

        if (showCaseGroup) {

            caseRadioA = new JRadioButton(Labels.lookup(labelTable[25]));
            caseRadioB = new JRadioButton(Labels.lookup(labelTable[74]));

            caseRadioA.setBackground(Color.WHITE);
            caseRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(caseRadioA);
            group.add(caseRadioB);

            boolean caseChosen = false;

            if (options.getCase() == 1) {

                caseRadioA.setSelected(true);
                caseChosen = secFiltered != null;
            }

            if (!caseChosen && options.getCase() == 2)
                caseRadioB.setSelected(true);

            DefaultMutableTreeNode caseNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[88]));

            advancedNode.add(caseNode);
            caseNode.add(new DefaultMutableTreeNode(caseRadioA));
            caseNode.add(new DefaultMutableTreeNode(caseRadioB));

            if (unlicensed) {

                caseRadioA.setEnabled(false);
                caseRadioB.setEnabled(false);
            }
        } // if (showCaseGroup)

        if (showEncodingGroup) {

            paddingRadioA = new JRadioButton(Messages.getMessage(labelTable[89]));
            paddingRadioB = new JRadioButton(Messages.getMessage(labelTable[59]));

            paddingRadioA.setBackground(Color.WHITE);
            paddingRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(paddingRadioA);
            group.add(paddingRadioB);

            int encodingValue = options.getEncoding();

            paddingRadioA.setSelected(encodingValue == 0);
            paddingRadioB.setSelected(encodingValue == 1);

            DefaultMutableTreeNode encodingNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[3]));

            advancedNode.add(encodingNode);
            encodingNode.add(new DefaultMutableTreeNode(paddingRadioA));
            encodingNode.add(new DefaultMutableTreeNode(paddingRadioB));

            if (unlicensed) {

                paddingRadioA.setEnabled(false);
                paddingRadioB.setEnabled(false);
            }
        } // if (showEncodingGroup)

        if (showPaddingGroup) {

            layoutRadioA = new JRadioButton(Messages.getMessage(labelTable[64]));
            layoutRadioB = new JRadioButton(Messages.getMessage(labelTable[63]));

            layoutRadioA.setBackground(Color.WHITE);
            layoutRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(layoutRadioA);
            group.add(layoutRadioB);

            int layoutValue = options.getLayout();

            layoutRadioA.setSelected(layoutValue == 0);
            layoutRadioB.setSelected(layoutValue == 1);

            DefaultMutableTreeNode paddingNode =
                new DefaultMutableTreeNode(String.format(labelTable[66],
                    (Messages.getMessage(labelTable[12])),
                    (Messages.getMessage(labelTable[3]))));

            advancedNode.add(paddingNode);
            paddingNode.add(new DefaultMutableTreeNode(layoutRadioA));
            paddingNode.add(new DefaultMutableTreeNode(layoutRadioB));

            if (unlicensed) {

                layoutRadioA.setEnabled(false);
                layoutRadioB.setEnabled(false);
            }
        } // if (showPaddingGroup)

        if (showAlignGroup) {

            alignRadioA = new JRadioButton(Messages.getMessage(labelTable[15]));
            alignRadioB = new JRadioButton(Messages.getMessage(labelTable[52]));

            alignRadioA.setBackground(Color.WHITE);
            alignRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(alignRadioA);
            group.add(alignRadioB);

            boolean alignChosen = false;

            if (options.getAlign() == 0) {

                alignRadioA.setSelected(true);
                alignChosen = secFiltered != null;
            }

            if (!alignChosen && options.getAlign() == 1)
                alignRadioB.setSelected(true);

            DefaultMutableTreeNode alignNode = new DefaultMutableTreeNode(labelTable[13]);

            advancedNode.add(alignNode);
            alignNode.add(new DefaultMutableTreeNode(alignRadioA));
            alignNode.add(new DefaultMutableTreeNode(alignRadioB));

            if (unlicensed) {

                alignRadioA.setEnabled(false);
                alignRadioB.setEnabled(false);
            }
        } // if (showAlignGroup)

        if (showMarginGroup) {

            marginRadioA = new JRadioButton(Messages.getMessage(labelTable[30]));
            marginRadioB = new JRadioButton(Messages.getMessage(labelTable[75]));
            marginRadioC = new JRadioButton(Messages.getMessage(labelTable[41]));

            marginRadioA.setBackground(Color.WHITE);
            marginRadioB.setBackground(Color.WHITE);
            marginRadioC.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(marginRadioA);
            group.add(marginRadioB);
            group.add(marginRadioC);

            boolean marginChosen = false;

            if (options.getMargin() == 0) {

                marginRadioA.setSelected(true);
                marginChosen = secFiltered != null;
            }

            if (!marginChosen && options.getMargin() == 1) {

                marginRadioB.setSelected(true);
                marginChosen = secFiltered != null;
            }

            if (!marginChosen && options.getMargin() == 2)
                marginRadioC.setSelected(true);

            DefaultMutableTreeNode marginNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[17]));

            advancedNode.add(marginNode);
            marginNode.add(new DefaultMutableTreeNode(marginRadioA));
            marginNode.add(new DefaultMutableTreeNode(marginRadioB));
            marginNode.add(new DefaultMutableTreeNode(marginRadioC));

            if (unlicensed) {

                marginRadioA.setEnabled(false);
                marginRadioB.setEnabled(false);
                marginRadioC.setEnabled(false);
            }
        } // if (showMarginGroup)

        if (locked) {

            coreRadioA = new JRadioButton(Messages.getMessage(labelTable[55]));
            coreRadioB = new JRadioButton(Messages.getMessage(labelTable[92]));

            coreRadioA.setBackground(Color.WHITE);
            coreRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(coreRadioA);
            group.add(coreRadioB);

            if (options.isLocked()) {

                coreRadioA.setSelected(true);

                if (secFiltered == null)
                    coreRadioB.setSelected(true);
            }
            else {

                coreRadioB.setSelected(true);
            }

            DefaultMutableTreeNode coreNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[78]));

            advancedNode.add(coreNode);
            coreNode.add(new DefaultMutableTreeNode(coreRadioA));
            coreNode.add(new DefaultMutableTreeNode(coreRadioB));

            if (unlicensed) {

                coreRadioA.setEnabled(false);
                coreRadioB.setEnabled(false);
            }
        } // if (locked)

        if (showLayoutGroup && !unlicensed) {

            rotateRadioA = new JRadioButton(Messages.getMessage(labelTable[76]));
            rotateRadioB = new JRadioButton(Messages.getMessage(labelTable[90]));

            rotateRadioA.setBackground(Color.WHITE);
            rotateRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(rotateRadioA);
            group.add(rotateRadioB);

            int tiltValue = options.getRotate();

            rotateRadioA.setSelected(tiltValue == 0);
            rotateRadioB.setSelected(tiltValue == 1);

            DefaultMutableTreeNode tiltNode =
                new DefaultMutableTreeNode(String.format(labelTable[9],
                    Messages.getStyledMessage(labelTable[77], TextStyle.Lower),
                    (Messages.getMessage(labelTable[70]))));

            advancedNode.add(tiltNode);
            tiltNode.add(new DefaultMutableTreeNode(rotateRadioA));
            tiltNode.add(new DefaultMutableTreeNode(rotateRadioB));
        } // if (showLayoutGroup)

        if (showFlagCheck) {

            flagCheck = new JCheckBox(Messages.getMessage(labelTable[2]));

            flagCheck.setBackground(Color.WHITE);
            flagCheck.setSelected(options.isFlagChecked());

            DefaultMutableTreeNode flagNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[2]));

            advancedNode.add(flagNode);
            flagNode.add(new DefaultMutableTreeNode(flagCheck));

            if (unlicensed) {

                flagCheck.setEnabled(false);
            }
        } // if (showFlagCheck)

        if (showCoreGroup) {

            encodingRadioA = new JRadioButton(Messages.getMessage(labelTable[26]));
            encodingRadioB = new JRadioButton(Messages.getMessage(labelTable[50]));

            encodingRadioA.setBackground(Color.WHITE);
            encodingRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(encodingRadioA);
            group.add(encodingRadioB);

            boolean encodingFlag = options.isEncodingFlag();

            encodingRadioA.setSelected(!encodingFlag);
            encodingRadioB.setSelected(encodingFlag);

            DefaultMutableTreeNode encodingNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[6]));

            advancedNode.add(encodingNode);
            encodingNode.add(new DefaultMutableTreeNode(encodingRadioA));
            encodingNode.add(new DefaultMutableTreeNode(encodingRadioB));

            if (unlicensed) {

                encodingRadioA.setEnabled(false);
                encodingRadioB.setEnabled(false);
            }
        } // if (showCoreGroup)

        if (showTrailGroup) {

            trailRadioA = new JRadioButton(Messages.getMessage(labelTable[82]));
            trailRadioB =
                new JRadioButton(Messages.getMessage(labelTable[68]) +
                    labelTable[36] + Messages.getMessage(labelTable[82]));

            trailRadioA.setBackground(Color.WHITE);
            trailRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(trailRadioA);
            group.add(trailRadioB);

            boolean trailChosen = false;

            if (options.getTrail() == 0) {

                trailRadioA.setSelected(true);
                trailChosen = secFiltered != null;
            }

            if (!trailChosen && options.getTrail() == 1)
                trailRadioB.setSelected(true);

            DefaultMutableTreeNode trailNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[23]));

            advancedNode.add(trailNode);
            trailNode.add(new DefaultMutableTreeNode(trailRadioA));
            trailNode.add(new DefaultMutableTreeNode(trailRadioB));

            if (unlicensed) {

                trailRadioA.setEnabled(false);
                trailRadioB.setEnabled(false);
            }
        } // if (showTrailGroup)

        if (showRotateGroup) {

            scaleRadioA = new JRadioButton(labelTable[58]);
            scaleRadioB = new JRadioButton(labelTable[69]);

            scaleRadioA.setBackground(Color.WHITE);
            scaleRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(scaleRadioA);
            group.add(scaleRadioB);

            int scaleValue = options.getScale();

            scaleRadioA.setSelected(scaleValue == 0);
            scaleRadioB.setSelected(scaleValue == 3);

            DefaultMutableTreeNode scaleNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[18]));

            advancedNode.add(scaleNode);
            scaleNode.add(new DefaultMutableTreeNode(scaleRadioA));
            scaleNode.add(new DefaultMutableTreeNode(scaleRadioB));

            if (unlicensed) {

                scaleRadioA.setEnabled(false);
                scaleRadioB.setEnabled(false);
            }
        } // if (showRotateGroup)

        if (showScaleGroup) {

            int spacingA = 5;
            int spacingB = 6;

            spacingRadioA =
                new JRadioButton(String.format(labelTable[8],
                    Messages.getMessage(labelTable[48]), spacingA));

            spacingRadioB =
                new JRadioButton(String.format(labelTable[38],
                    (Messages.getMessage(labelTable[28])), spacingB));

            spacingRadioA.setBackground(Color.WHITE);
            spacingRadioB.setBackground(Color.WHITE);

            ButtonGroup group = new ButtonGroup();

            group.add(spacingRadioA);
            group.add(spacingRadioB);

            int spacingName = options.getSpacing();

            spacingRadioA.setSelected(spacingName == spacingA);
            spacingRadioB.setSelected(spacingName == spacingB);

            DefaultMutableTreeNode spacingNode = new DefaultMutableTreeNode(Messages.getMessage(labelTable[51]));

            advancedNode.add(spacingNode);
            spacingNode.add(new DefaultMutableTreeNode(spacingRadioA));
            spacingNode.add(new DefaultMutableTreeNode(spacingRadioB));

            if (unlicensed) {

                spacingRadioA.setEnabled(false);
                spacingRadioB.setEnabled(false);
            }
        } // if (showScaleGroup)

        int childCount = 0;
        boolean countTaken = false;

        if (showIndexGroup) {

            indexRadios = new JRadioButton[4];

            ButtonGroup group = new ButtonGroup();

            DefaultMutableTreeNode indexNode = new DefaultMutableTreeNode(labelTable[44]);

            advancedNode.add(indexNode);

            for (int index = 0; index < indexRadios.length; index++) {

                indexRadios[index] = new JRadioButton(String.valueOf(index));
                indexRadios[index].setBackground(Color.WHITE);
                group.add(indexRadios[index]);

                int indexValue = options.getSelectedIndex();

                if (secFiltered == null) {

                    childCount = indexValue;
                    countTaken = true;
                    break;
                }

                if (indexValue == index)
                    indexRadios[index].setSelected(true);

                if (unlicensed)
                    indexRadios[index].setSelected(false);

                indexNode.add(new DefaultMutableTreeNode(indexRadios[index]));

                if (secFiltered == null)
                    break;
            } // loop
        } // if (showIndexGroup)

        if (!countTaken)
            childCount = advancedNode.getChildCount();

        if (childCount > 0)
            node.add(advancedNode);

        tree = new JTree(node);
        tree.setCellRenderer(new OptionTreeRenderer());

        tree.addTreeSelectionListener(new SelectionHandler(this, null));
        tree.addTreeWillExpandListener(new GuardWillExpand());

        this.add(tree);

    } // buildUi

    public void saveSelections() {

        String[] verFiltered = Strings.loadNames();
        OptionNames options = model.getDocumentState();

        if (showModeGroup) {

            if (modeRadioA.isSelected())
                options.setMode(0);

            if (modeRadioB.isSelected())
                options.setMode(1);

            if (modeRadioC.isSelected())
                options.setMode(2);
        } // if (showModeGroup)

        if (caseRadioA != null) {

            if (caseRadioA.isSelected())
                options.setCase(1);

            if (caseRadioB.isSelected())
                options.setCase(2);
        } // if (showCaseGroup)

        boolean condition = false;
        boolean interrupted = false;

        if (keyRadios != null) {
            int index = 0;

            while (index < keyRadios.length) {
                condition = keyRadios[index].isSelected();

                if (verFiltered == null) {

                    interrupted = true;
                    break;
                }

                if (condition) {

                    options.setKeyChar(labelTable[20].charAt(index));
                }

                index++;
            }
        } // if (showKeyRow)

        if (indexRadios != null && !interrupted) {
            int index = 0;

            while (index < indexRadios.length) {
                condition = indexRadios[index].isSelected();

                if (verFiltered == null) {

                    interrupted = true;
                    break;
                }

                if (condition) {

                    options.setIndexValue(String.valueOf(index));
                }

                index++;
            }
        } // if (showIndexGroup)

        if (bandRadioA != null && !interrupted) {

            if (bandRadioA.isSelected())
                options.setBandName("");

            if (bandRadioB.isSelected())
                options.setBandName("");

            if (bandRadioC.isSelected())
                options.setBandName("");

            if (bandRadioD.isSelected())
                options.setBandName("");

            if (bandRadioE.isSelected())
                options.setBandName("");
        } // if (showSideGroup)

        // after an interrupted loop the last read selection decides
        if (!interrupted)
            condition = showBandGroup;

        if (condition) {

            if (sideRadioA.isSelected())

                options.setSideName("");

            if (sideRadioB.isSelected())

                options.setSideName("");
        } // if (showBandGroup)

        if (showSizeGroup) {

            if (sizeRadioA.isSelected())

                options.setSizeName("");

            if (sizeRadioB.isSelected())
                options.setSizeName("");

            if (sizeRadioC.isSelected())
                options.setSizeName("");
        } // if (showSizeGroup)

        if (locked) {

            if (coreRadioA.isSelected())

                options.setCoreEnabled(true);

            if (coreRadioB.isSelected())

                options.setCoreEnabled(false);
        }

        if (showCoreGroup) {

            if (encodingRadioA.isSelected())

                options.setEncodingFlag(false);

            if (encodingRadioB.isSelected())

                options.setEncodingFlag(true);
        } // if (showCoreGroup)

        if (showEncodingGroup) {

            if (paddingRadioA.isSelected())

                options.setPaddingName("");

            if (paddingRadioB.isSelected())

                options.setPaddingName("");
        } // if (showEncodingGroup)

        if (showPaddingGroup) {

            if (layoutRadioA.isSelected())

                options.setLayoutName("");

            if (layoutRadioB.isSelected())

                options.setLayoutName("");
        } // if (showPaddingGroup)

        if (rotateRadioA != null) {

            if (rotateRadioA.isSelected())

                options.setRotateName(labelTable[83]);

            if (rotateRadioB.isSelected())

                options.setRotateName(labelTable[42]);
        } // if (showLayoutGroup)

        if (showRotateGroup) {

            if (scaleRadioA.isSelected())

                options.setScaleName("");

            if (scaleRadioB.isSelected())

                options.setScaleName("");
        } // if (showRotateGroup)

        if (showScaleGroup) {

            if (spacingRadioA.isSelected())

                options.setSpacingName("");

            if (spacingRadioB.isSelected())

                options.setSpacingName("");
        } // if (showScaleGroup)

        if (showOrderGroup) {

            if (orderRadioA.isSelected())

                options.setOrderName("");

            if (orderRadioB.isSelected())

                options.setOrderName("");
        } // if (showOrderGroup)

        boolean listInterrupted = false;

        if (showCheckList) {

            for (Iterator iterator = checkBoxes.keySet().iterator(); iterator.hasNext(); ) {

                String pageName = (String)iterator.next();
                JCheckBox check = checkBoxes.get(pageName);

                options.setChecked(pageName, check.isSelected());

                if (verFiltered == null) {

                    listInterrupted = true;
                    break;
                }

            } // loop
        } // if (showCheckList)

        if (!listInterrupted && flagCheck != null) {

            options.setFlagChecked(flagCheck.isSelected());
        }

        if (alignRadioA != null) {

            if (alignRadioA.isSelected())

                options.setAlign(0);

            if (alignRadioB.isSelected())

                options.setAlign(1);
        } // if (showAlignGroup)

        if (marginRadioA != null) {

            if (marginRadioA.isSelected())

                options.setMargin(0);

            if (marginRadioB.isSelected())

                options.setMargin(1);

            if (marginRadioC.isSelected())

                options.setMargin(2);
        } // if (showMarginGroup)

        if (trailRadioA != null) {

            if (trailRadioA.isSelected())

                options.setTrailName("");

            if (trailRadioB.isSelected())

                options.setTrailName("");
        } // if (showTrailGroup)
    } // saveSelections(0)

    static JRadioButton getSizeRadioA(OptionsPanel panel) {
        return panel.sizeRadioA;
    }
    static JRadioButton getSizeRadioB(OptionsPanel panel) {
        return panel.sizeRadioB;
    }
    static JRadioButton getSizeRadioC(OptionsPanel panel) {
        return panel.sizeRadioC;
    }
    static JRadioButton getCoreRadioA(OptionsPanel panel) {
        return panel.coreRadioA;
    }
    static JRadioButton getCoreRadioB(OptionsPanel panel) {
        return panel.coreRadioB;
    }
    static JTree getTree(OptionsPanel panel) {
        return panel.tree;
    }

    private static final String[] labelTable;

    static {
        String[] table = new String[97];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = 6;
        int position = -1;
        int key = 36;
        boolean lastSource = false;

        while (true) {
            if (sourceLength == 0) break;
            char[] chars = source.substring(++position, position + partLength).toCharArray();
            int index = 0;

            // every character is masked with the key and a seven-step pattern
            do {
                int mask;

                switch (index % 7) {

                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 57;
                        break;
                }

                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;

            } while (index < chars.length);

            table[count++] = new String(chars).intern();

            if ((position += partLength) < sourceLength) {

                partLength = source.charAt(position);
                continue;
            }

            if (lastSource)
                break;

            source = "";
            sourceLength = "".length();
            partLength = 8;
            position = -1;
            key = 26;
            lastSource = true;
        }

        labelTable = table;
    }

} // class
