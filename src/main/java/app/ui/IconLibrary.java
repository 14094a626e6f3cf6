/*
 * Hands out Swing icons on demand, each loaded through Messages.loadIcon under a name taken from a
 * position in the static strings table and then kept in a static field for later calls. Most
 * getters cover one icon; a few load a pair or a four-entry array at once and pick by a flag, an
 * index or an enum ordinal. The view-aware getters prefer the DocumentModel's own icon and fall
 * back to a shared one. The named getters at the end only forward to the lettered ones, so both
 * kinds return the same cached object.
 */
package app.ui;

import java.util.Arrays;

import javax.swing.Icon;

public class IconLibrary {
    private static Icon iconA;
    /**
     * Per-level icons for getLevelIcon; every slot starts as the shared fallback iconZ before its
     * own icon is tried.
     */
    private static Icon[] iconsK;
    /**
     * Status icons for getStatusIcon, indexed by a node's risk level ordinal.
     */
    private static Icon[] iconsJ;

    /**
     * Loads on the first call; if loadIcon returns null the field stays null, so the next call
     * tries loading again. Every lettered getter below follows this pattern with its own table
     * entry.
     */
    public static Icon getIconA() {
        if (iconA == null) {
            iconA = Messages.loadIcon(strings[16]);
        }
        return iconA;
    }

    private static Icon iconB;

    public static Icon getIconB() {
        if (iconB == null) {
            iconB = Messages.loadIcon(strings[47]);
        }
        return iconB;
    }

    private static Icon iconC;

    public static Icon getIconC() {
        if (iconC == null) {
            iconC = Messages.loadIcon(strings[9]);
        }
        return iconC;
    }

    private static Icon iconD;

    public static Icon getIconD() {
        if (iconD == null) {
            iconD = Messages.loadIcon(strings[8]);
        }
        return iconD;
    }

    private static Icon iconE;

    public static Icon getIconE() {
        if (iconE == null) {
            iconE = Messages.loadIcon(strings[41]);
        }
        return iconE;
    }

    private static Icon iconF;

    public static Icon getIconF() {
        if (iconF == null) {
            iconF = Messages.loadIcon(strings[12]);
        }
        return iconF;
    }

    private static Icon iconG;

    public static Icon getIconG() {
        if (iconG == null) {
            iconG = Messages.loadIcon(strings[31]);
        }
        return iconG;
    }

    private static Icon iconH;

    public static Icon getIconH() {
        if (iconH == null) {
            iconH = Messages.loadIcon(strings[40]);
        }
        return iconH;
    }

    private static Icon iconI;

    public static Icon getIconI() {
        if (iconI == null) {
            iconI = Messages.loadIcon(strings[30]);
        }
        return iconI;
    }

    private static Icon iconJ;

    public static Icon getIconJ() {
        if (iconJ == null) {
            iconJ = Messages.loadIcon(strings[37]);
        }
        return iconJ;
    }

    private static Icon iconK;
    private static Icon iconL;

    /**
     * Both icons of the pair are loaded together but guarded only by iconK, so if the first load
     * yields null both are loaded again on the next call; true picks iconK, false iconL.
     */
    public static Icon getToggleIcon(boolean en) {
        if (iconK == null) {
            iconK = Messages.loadIcon(strings[44]);
            iconL = Messages.loadIcon(strings[25]);
        }
        return en ? iconK : iconL;
    }

    private static Icon iconM;

    public static Icon getIconM() {
        if (iconM == null) {
            iconM = Messages.loadIcon(strings[38]);
        }
        return iconM;
    }

    private static Icon iconN;

    public static Icon getIconN() {
        if (iconN == null) {
            iconN = Messages.loadIcon(strings[48]);
        }
        return iconN;
    }

    private static Icon iconO;

    public static Icon getIconO() {
        if (iconO == null) {
            iconO = Messages.loadIcon(strings[39]);
        }
        return iconO;
    }

    private static Icon iconP;

    public static Icon getIconP() {
        if (iconP == null) {
            iconP = Messages.loadIcon(strings[11]);
        }
        return iconP;
    }

    private static Icon iconQ;

    public static Icon getIconQ() {
        if (iconQ == null) {
            iconQ = Messages.loadIcon(strings[6]);
        }
        return iconQ;
    }

    private static Icon iconR;

    public static Icon getIconR() {
        if (iconR == null) {
            iconR = Messages.loadIcon(strings[23]);
        }
        return iconR;
    }

    private static Icon iconS;

    public static Icon getIconS() {
        if (iconS == null) {
            iconS = Messages.loadIcon(strings[10]);
        }
        return iconS;
    }

    /**
     * Cached icon for getIconT near the end of the class.
     */
    private static Icon iconT;
    /**
     * Fallback for getViewIcon.
     */
    private static Icon iconU;

    /**
     * A non-null view that has its own icon wins; otherwise, including for a null view, the shared
     * fallback is returned.
     */
    public static Icon getViewIcon(DocumentModel view) {
        if (view != null && view.getIcon() != null) return view.getIcon();
        if (iconU == null) {
            iconU = Messages.loadIcon(strings[35]);
        }
        return iconU;
    }

    private static Icon iconV;

    /**
     * Same choice as getViewIcon, with its own fallback icon.
     */
    public static Icon getViewActionIcon(DocumentModel view, TreeNode3 el) {
        if (view != null && view.getIcon() != null) return view.getIcon();
        if (iconV == null) {
            iconV = Messages.loadIcon(strings[14]);
        }
        return iconV;
    }

    /**
     * Unlike the other view getters this one calls a method on view without a null check, so it
     * needs a non-null view; views without dependencies get their usual view icon, others an icon
     * picked by the node's risk level.
     */
    public static Icon getStatusIcon(DocumentModel view, TreeNode3 el) {
        if (!view.hasDependencies()) {
            return getViewIcon(view);
        }
        if (iconsJ == null) {
            iconsJ = new Icon[]{
                Messages.loadIcon(strings[2]),
                Messages.loadIcon(strings[32]),
                Messages.loadIcon(strings[7]),
                Messages.loadIcon(strings[13])
            };
        }
        // The risk level ordinal must be 0 to 3, or the lookup throws
        // ArrayIndexOutOfBoundsException; ordinal 2, for example, picks the icon named by
        // strings[7].
        return iconsJ[el.getRiskLevel().ordinal()];
    }

    private static Icon iconW;

    public static Icon getViewAltIcon(DocumentModel view) {
        if (view != null && view.getIcon() != null) return view.getIcon();
        if (iconW == null) {
            iconW = Messages.loadIcon(strings[15]);
        }
        return iconW;
    }

    private static Icon iconX;

    public static Icon getViewDefaultIcon(DocumentModel view) {
        if (view != null && view.getIcon() != null) return view.getIcon();
        if (iconX == null) {
            iconX = Messages.loadIcon(strings[4]);
        }
        return iconX;
    }

    private static Icon iconY;

    public static Icon getIconY() {
        if (iconY == null) {
            iconY = Messages.loadIcon(strings[24]);
        }
        return iconY;
    }

    private static Icon iconZ;

    public static Icon getLevelIcon(Severity level) {
        String[] dbg = Strings.getStrings();
        // The fallback icon is loaded first because it seeds every slot of the level array.
        if (iconZ == null) {
            iconZ = Messages.loadIcon(strings[43]);
        }
        Icon ic;
        if (iconsK == null) {
            iconsK = new Icon[4];
            // Prefilling means a level whose own icon fails to load still shows the fallback
            // instead of null.
            Arrays.fill(iconsK, iconZ);
            for (int i = 0; i < iconsK.length; i++) {
                // The name is built from a prefix entry, the level number and a suffix entry; for
                // i = 2 it is strings[29] + "2" + strings[18].
                ic = Messages.loadIcon(strings[29] + i + strings[18]);
                if (dbg == null) return ic;
                if (ic != null) {
                    iconsK[i] = ic;
                }
            }
        }
        // The level ordinal must be below 4, the array length.
        ic = iconsK[level.ordinal()];
        return ic;
    }

    private static Icon iconCapA;

    public static Icon getIconCapA() {
        if (iconCapA == null) {
            iconCapA = Messages.loadIcon(strings[33]);
        }
        return iconCapA;
    }

    private static Icon iconCapB;

    public static Icon getIconCapB() {
        if (iconCapB == null) {
            iconCapB = Messages.loadIcon(strings[3]);
        }
        return iconCapB;
    }

    private static Icon iconCapC;

    public static Icon getIconCapC() {
        if (iconCapC == null) {
            iconCapC = Messages.loadIcon(strings[26]);
        }
        return iconCapC;
    }

    private static Icon iconCapD;

    public static Icon getIconCapD() {
        if (iconCapD == null) {
            iconCapD = Messages.loadIcon(strings[20]);
        }
        return iconCapD;
    }

    private static Icon iconCapE;
    private static Icon iconCapF;

    /**
     * Loaded as a pair guarded by iconCapE, in the same way as getToggleIcon; true picks iconCapE,
     * false iconCapF.
     */
    public static Icon getStateIcon(boolean good) {
        if (iconCapE == null) {
            iconCapE = Messages.loadIcon(strings[5]);
            iconCapF = Messages.loadIcon(strings[27]);
        }
        return good ? iconCapE : iconCapF;
    }

    private static Icon iconCapG;

    public static Icon getIconCapG() {
        if (iconCapG == null) {
            iconCapG = Messages.loadIcon(strings[17]);
        }
        return iconCapG;
    }

    private static Icon iconCapH;

    public static Icon getIconCapH() {
        if (iconCapH == null) {
            iconCapH = Messages.loadIcon(strings[45]);
        }
        return iconCapH;
    }

    private static Icon iconCapI;

    public static Icon getIconCapI() {
        if (iconCapI == null) {
            iconCapI = Messages.loadIcon(strings[42]);
        }
        return iconCapI;
    }

    private static Icon[] iconsL;

    /**
     * idx must lie in 0 to 3; all four icons are loaded together on the first call.
     */
    public static Icon getIndexedIcon(int idx) {
        if (iconsL == null) {
            iconsL = new Icon[]{
                Messages.loadIcon(strings[21]),
                Messages.loadIcon(strings[34]),
                Messages.loadIcon(strings[28]),
                Messages.loadIcon(strings[19])
            };
        }
        return iconsL[idx];
    }

    private static Icon[] iconsM;

    /**
     * Indexed by the severity ordinal, so the ordinal must be below 4; unlike getLevelIcon there
     * is no fallback, and a failed load leaves null in its slot for good because the array is
     * built only once.
     */
    public static Icon getSeverityIcon(Severity sev) {
        if (iconsM == null) {
            iconsM = new Icon[]{
                Messages.loadIcon(strings[36]),
                Messages.loadIcon(strings[0]),
                Messages.loadIcon(strings[1]),
                Messages.loadIcon(strings[46])
            };
        }
        return iconsM[sev.ordinal()];
    }

    public static Icon getIconT() {
        if (iconT == null) {
            iconT = Messages.loadIcon(strings[22]);
        }
        return iconT;
    }

    /**
     * Name table read by every getter; it is assigned by the static block below during class
     * initialisation, before any getter can run.
     */
    private static final String[] strings;

    static {
        // Decodes the string table from two encoded segments
        String[] table = new String[49];
        // Prefilling with empty strings keeps slots that receive no decoded entry from being null.
        java.util.Arrays.fill(table, "");
        int index = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first piece of the first segment; the length of each later piece is read
        // from the character that follows the previous piece.
        char partLength = (char) 9;
        int cursor = -1;
        int salt = 100;
        boolean lastSegment = false;
        while (true) {
            if (encodedLength == 0) break;
            // The cursor starts at -1 and is advanced before each read, which steps over the
            // length character ahead of every piece after the first.
            cursor++;
            if (encodedLength == 0) break;
            char[] acc = encoded.substring(cursor, cursor + partLength).toCharArray();
            int pos = 0;
            do {
                int ibnd;
                // Each character is XORed with salt XOR a key chosen by its position modulo 7, so
                // the key sequence repeats every seven characters.
                switch (pos % 7) {
                case 0: {
                    ibnd = 93;
                    break;
                }
                case 1: {
                    ibnd = 61;
                    break;
                }
                case 2: {
                    ibnd = 97;
                    break;
                }
                case 3: {
                    ibnd = 115;
                    break;
                }
                case 4: {
                    ibnd = 123;
                    break;
                }
                case 5: {
                    ibnd = 119;
                    break;
                }
                default: {
                    ibnd = 125;
                    break;
                }
                }
                acc[pos] = (char) (acc[pos] ^ (salt ^ ibnd));
                pos++;
            } while (pos < acc.length);
            // Entries are interned and stored in the order they are decoded.
            table[index++] = new String(acc).intern();
            // After a piece the cursor points at the next length character if the segment has any
            // left.
            if ((cursor += partLength) < encodedLength) {
                partLength = encoded.charAt(cursor);
                continue;
            }
            if (lastSegment) {
                break;
            }
            // The second segment restarts with its own first length and salt; lastSegment makes
            // the loop stop once it is consumed.
            encoded = "";
            encodedLength = encoded.length();
            partLength = (char) 13;
            cursor = -1;
            salt = 4;
            lastSegment = true;
        }
        strings = table;
    }
    /**
     * The named getters from here on only forward to the lettered getters and share their cached
     * icons.
     */
    public static Icon getAliasIcon() {
        return getIconA();
    }

    public static Icon getCategoryIcon() {
        return getIconC();
    }

    public static Icon getChainIcon() {
        return getIconD();
    }

    public static Icon getComponentIcon() {
        return getIconE();
    }

    public static Icon getContainerIcon() {
        return getIconF();
    }

    public static Icon getCoreIcon() {
        return getIconG();
    }

    public static Icon getDefaultIcon() {
        return getIconH();
    }

    public static Icon getDisabledIcon() {
        return getIconI();
    }

    public static Icon getEnabledIcon() {
        return getIconJ();
    }

    public static Icon getFlaggedIcon() {
        return getIconM();
    }

    public static Icon getGroupIcon() {
        return getIconN();
    }

    public static Icon getItemIcon() {
        return getIconO();
    }

    public static Icon getKeyIcon() {
        return getIconP();
    }

    public static Icon getLabelledIcon() {
        return getIconQ();
    }

    public static Icon getLayerIcon() {
        return getIconR();
    }

    public static Icon getLinkIcon() {
        return getIconCapA();
    }

    public static Icon getPairingIcon() {
        return getIconCapB();
    }

    public static Icon getResourceIcon() {
        return getIconCapG();
    }

    public static Icon getRootIcon() {
        return getIconCapH();
    }

    public static Icon getTypeIcon() {
        return getIconCapI();
    }

    /**
     * The secondary getters forward one level further, so each returns the same object as its
     * primary counterpart.
     */
    public static Icon getSecondaryAliasIcon() {
        return getAliasIcon();
    }

    public static Icon getSecondaryCoreIcon() {
        return getCoreIcon();
    }

    public static Icon getSecondaryFlaggedIcon() {
        return getFlaggedIcon();
    }

    public static Icon getSecondaryIcon() {
        return getDefaultIcon();
    }
}
