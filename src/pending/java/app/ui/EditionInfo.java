package app.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

public class EditionInfo {
    private static int edition;
    private static boolean licensed;
    private static ImageIcon logoIcon;
    private static Image logoImage;
    private static boolean initialized;
    private static boolean demoMode;
    private static boolean saveAllowed = true;
    private static boolean copyAllowed = true;
    private static boolean printAllowed = true;
    private static boolean shareAllowed = true;
    private static boolean exportAllowed = true;
    private static final String[] strings = new String[38];

    static {
        java.util.Arrays.fill(strings, "");
        int next = decodeStrings(strings, 0, "", 7, 96);
        decodeStrings(strings, next, "", 6, 6);
    }

    /**
     * Decodes a run of length-prefixed, XOR-masked strings into {@code target}, starting at {@code index}.
     * Returns the index after the last decoded string.
     */
    private static int decodeStrings(String[] target, int index, String data, int firstLength, int key) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (data.isEmpty()) return index;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    public static void setEdition(int edition) {
        EditionInfo.edition = edition;
    }

    public static void setLicensed(boolean licensed) {
        EditionInfo.licensed = licensed & Actions.isLicenseAccepted();
        if (!licensed) {
            ReportLog.logWithMenuUpdate(LogLevel.INFO, Messages.format(strings[37], TextStyle.Upper));
        }
    }

    public static void applyEdition(int edition, boolean licensed) {
        EditionInfo.licensed = licensed & Actions.isLicenseAccepted();
        if (!licensed) {
            ReportLog.logWithMenuUpdate(LogLevel.INFO, Messages.format(strings[23], TextStyle.Upper));
        }
        setEdition(edition);
    }

    public static String getEditionName() {
        switch (edition) {
            case 1:
                return strings[3];
            case 2:
                return strings[7];
            case 3:
                return strings[22];
            case 4:
                return strings[15];
        }
        return "";
    }

    public static String getEditionCode() {
        switch (edition) {
            case 1:
            case 2:
                return strings[10];
            case 3:
                return strings[26];
            case 4:
                return strings[1];
        }
        return "";
    }

    public static String getEditionTitle() {
        switch (edition) {
            case 1:
                return Labels.lookup(strings[21]);
            case 2:
                return Labels.lookup(strings[25]);
            case 3:
                return Labels.lookup(strings[21]);
            case 4:
                return Labels.lookup(strings[21]);
        }
        return "";
    }

    public static void writeEditionInfo(CompactDocumentWriter writer) {
        writer.beginGroup(strings[24]);
        writer.element(strings[6], getEditionName());
        writer.element(strings[5], Environment.getVersion());
        writer.endGroup();
    }

    /**
     * Warns when the stored settings come from another edition or an incompatible version.
     */
    static void checkVersion(LayeredProperties properties, String file) {
        String edition = properties.get(strings[30]);
        String url = DialogReporter.getSupportUrl();
        String versionStr = properties.get(strings[35]);

        if (edition == null) {
            ReportLog.logFormatted(LogLevel.WARNING, strings[17], file);
        }
        if (edition != null || url == null) {
            final String currentEdition = getEditionCode();
            if (!edition.equalsIgnoreCase(currentEdition)) {
                ReportLog.logFormatted(LogLevel.WARNING, strings[34], file, edition, currentEdition);
            }
        }

        if (versionStr == null) {
            ReportLog.logFormatted(LogLevel.WARNING, strings[28], file);
            if (url != null) {
                return;
            }
        }
        int major = Environment.parseMajor(versionStr);
        if (major <= 0) {
            return;
        }
        if (major != Environment.getMajor()) {
            ReportLog.logFormatted(LogLevel.WARNING, strings[16], file, versionStr, Environment.getVersion());
            return;
        }
        int minor = Environment.parseMinor(versionStr);
        if (minor <= 0) {
            return;
        }
        if (minor > Environment.getMinor()) {
            ReportLog.logFormatted(LogLevel.WARNING, strings[11], file, versionStr, Environment.getVersion());
        }
    }

    public static Image getLogoImage() {
        if (logoImage == null) {
            try {
                logoImage = getLogoIcon().getImage();
            } catch (Exception ignore) {
            }
        }
        return logoImage;
    }

    public static ImageIcon getLogoIcon() {
        if (logoIcon == null) {
            try {
                logoIcon = new ImageIcon(ClassLoader.getSystemResource(strings[4]));
            } catch (Throwable ignore) {
            }
        }
        return logoIcon;
    }

    public static boolean isFullEdition() {
        return (edition == 1) || (edition == 2);
    }

    public static boolean isBasicEdition() {
        return edition == 1;
    }

    public static boolean isBasic() {
        return isBasicEdition();
    }

    public static boolean isStandardEdition() {
        return edition == 2;
    }

    public static boolean isEnterpriseEdition() {
        return edition == 3;
    }

    public static boolean isTrialEdition() {
        return edition == 4;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
    }

    public static boolean isPaidEdition() {
        switch (edition) {
            case 1:
            case 2:
                return true;
        }
        return false;
    }

    /**
     * Returns true if this is an unlicensed version, false if the correct license was detected.
     */
    public static boolean isUnlicensed() {
        return !licensed;
    }

    /**
     * Returns true if this is a licensed version.
     */
    public static boolean isLicensed() {
        if (isUnlicensed()) {
            return false;
        }
        return licensed;
    }

    public static boolean isAllowed(DocumentModel model) {
        final String url = DialogReporter.getSupportUrl();
        final boolean allow = true;
        if (!isLicensed()) {
            return allow;
        }
        if (isUnlicensed()) {
            return allow;
        }
        for (String action : model.getAliases()) {
            final boolean result = isFeatureAllowed(action);
            if (url == null) {
                return result;
            }
            if (result) {
                return allow;
            }
            if (url == null) {
                return false;
            }
        }
        return false;
    }

    /**
     * This method returns true if the user is allowed to perform the action that's associated
     * with the given alias.
     */
    private static boolean isFeatureAllowed(String alias) {

        // no restrictions apply
        if (Actions.isUnrestricted()) {
            return true;
        }
        if (alias.startsWith(strings[36])) {
            return isFeatureAllowed(strings[33]);
        }
        if (alias.equalsIgnoreCase(strings[20])) {
            return isFeatureAllowed(strings[27]);
        }
        if (alias.startsWith(strings[19])) {
            return true;
        }
        if (alias.startsWith(strings[31])) {
            return true;
        }
        if (Actions.isLimited() && !Actions.isEnforced()) {
            return true;
        }
        return Actions.isPermitted(alias);
    }

    public static void resetFeatures() {
        demoMode = false;
        saveAllowed = true;
        copyAllowed = true;
        printAllowed = true;
        shareAllowed = true;
        exportAllowed = true;
    }

    public static void applyOverride(String attr, String value) {
        final String url = DialogReporter.getSupportUrl();
        if (attr.equals(strings[18])) {
            if (value.equalsIgnoreCase(strings[13])) {
                demoMode = false;
                if (url != null) {
                    return;
                }
            }
            if (value.equalsIgnoreCase(strings[0])) {
                demoMode = true;
                if (url != null) {
                    return;
                }
            }
            if (value.equalsIgnoreCase(strings[2])) {
                saveAllowed = false;
                if (url != null) {
                    return;
                }
            }
            if (value.equalsIgnoreCase(strings[8])) {
                copyAllowed = false;
                if (url != null) {
                    return;
                }
            }
            if (value.equalsIgnoreCase(strings[32])) {
                printAllowed = false;
                if (url != null) {
                    return;
                }
            }
            if (value.equalsIgnoreCase(strings[14])) {
                shareAllowed = false;
                if (url != null) {
                    return;
                }
            }
            if (value.equalsIgnoreCase(strings[29])) {
                exportAllowed = true;
            }
        }
    }

    public static boolean isValid() {
        if (demoMode) {
            return true;
        }
        return Messages.isSet(strings[9], strings[12]);
    }

    public static boolean isExportAllowed() {
        return exportAllowed;
    }
}
