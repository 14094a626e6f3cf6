package app.ui;

import java.util.Iterator;

/** Reads settings from {@link Messages} and converts them to numeric option strings. */
public class SettingsReader {
    private static final String[] keys;

    static {
        String[] decoded = new String[45];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int pos = -1;
        int key = 109;
        boolean secondPart = false;
        int[] mask = {59, 99, 119, 93, 71, 37, 59};
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            // each character is XOR-ed with the part key and a repeating 7-step mask
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 13;
            pos = -1;
            key = 53;
        }
        keys = decoded;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readMode() {
        String key = SettingsReader.keys[3];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[14],SettingsReader.keys[31]+key,val);
        if (val.startsWith(SettingsReader.keys[4])) return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[12])) return String.valueOf(1);
        if (val.startsWith(SettingsReader.keys[21])) return String.valueOf(2);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[28],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readRetryPolicy() {
        String key = SettingsReader.keys[9];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO, SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith("")) return String.valueOf(2);
        if (val.startsWith("")) return String.valueOf(2);
        if (val.startsWith("")) return String.valueOf(0);
        if (val.startsWith(keys[29])) return String.valueOf(1);
        if (val.startsWith(keys[38])) return String.valueOf(3);
        if (val.startsWith("")) return String.valueOf(4);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readBackoff() {
        String key = SettingsReader.keys[37];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith("")) return String.valueOf(1);
        if (val.startsWith("")) return String.valueOf(0);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readCompression() {
        String key = SettingsReader.keys[44];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith(SettingsReader.keys[20])) return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[11])) return String.valueOf(1);
        if (val.startsWith(SettingsReader.keys[1])) return String.valueOf(2);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readEncoding() {
        String key = SettingsReader.keys[39];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith(SettingsReader.keys[30])) return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[2])) return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[5])) return String.valueOf(1);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads the first of two settings that is present and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readFallbackValue() {
        String key = SettingsReader.keys[27];
        String val = Messages.lookup(key);
        if (val!=null) {
            ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
            if (Messages.isDefined(key))
                return String.valueOf(1);
            if (isNumeric(val))
                return val;
            ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        }
        key = SettingsReader.keys[42];
        val = Messages.lookup(key);
        if (val!=null) {
            ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
            if (Messages.isDefined(key))
                return String.valueOf(2);
            if (isNumeric(val))
                return val;
            ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        }
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readCacheLevel() {
        String key = SettingsReader.keys[13];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith(SettingsReader.keys[36]))
            return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[15]))
            return String.valueOf(1);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readRenderer() {
        String key = SettingsReader.keys[10];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith(SettingsReader.keys[24])) return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[32])) return String.valueOf(1);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readNetworkType() {
        String key = SettingsReader.keys[40];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith(SettingsReader.keys[26])) return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[17])) return String.valueOf(1);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readProtocol() {
        String key = SettingsReader.keys[0];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith("")) return String.valueOf(0);
        if (val.startsWith("")) return String.valueOf(1);
        if (val.startsWith("")) return String.valueOf(2);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns a value depending on whether it is defined.
     *
     * @return the resulting value, or <kbd>null</kbd> when missing.
     */
    public static String readHostSuffix() {
        String key = SettingsReader.keys[16];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        return Messages.isDefined(key)?"":"";
    }

    /**
     * Reads this setting and returns it as a numeric string.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readPrefix() {
        String key = SettingsReader.keys[25];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith(SettingsReader.keys[19])) return String.valueOf(0);
        if (val.startsWith(SettingsReader.keys[41])) return String.valueOf(1);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns a value depending on whether it is defined.
     *
     * @return the resulting value, or <kbd>null</kbd> when missing.
     */
    public static String readLocale() {
        String key = SettingsReader.keys[7];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        return Messages.isDefined(key)?"":"";
    }

    /**
     * Reads this setting and returns a value depending on whether it is defined.
     *
     * @return the resulting value, or <kbd>null</kbd> when missing.
     */
    public static String readSuffix() {
        String key = SettingsReader.keys[35];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        return Messages.isDefined(key)?"":"";
    }

    /**
     * Reads this setting and returns the matching value or the numeric string.
     *
     * @return the resulting value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readTrustMode() {
        String key = SettingsReader.keys[22];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (val.startsWith(SettingsReader.keys[8])) return "";
        if (val.startsWith(SettingsReader.keys[6])) return "";
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    /**
     * Reads this setting and returns it when it is numeric.
     *
     * @return the resulting integer value, or <kbd>null</kbd> when missing or invalid.
     */
    public static String readTimeout() {
        String key = SettingsReader.keys[23];
        String val = Messages.lookup(key);
        if (val==null || val.isEmpty())
            return null;
        ReportLog.logEntry(LogLevel.INFO,SettingsReader.keys[43],SettingsReader.keys[34]+key,val);
        if (isNumeric(val))
            return val;
        ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],SettingsReader.keys[34]+key,val);
        return null;
    }

    private static boolean isNumeric(String s) {
        try {
            Integer.valueOf(s);
            return true;
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Copies every message entry into the given options, with the key prefix removed.
     * @param options the options that receive the entries
     */
    public static void loadInto(OptionNames options) {
        String n=DialogReporter.getSupportUrl();
        for (String str : Messages.allKeys()) {
            try {
                options.put(
                        str.substring(SettingsReader.keys[18].length()),
                        Messages.lookupValue(str)
                );
            } catch (Exception ex) {
                ReportLog.logEntry(LogLevel.ERROR,SettingsReader.keys[33],str,Messages.lookupMessage(str));
            }
            if (n==null) break;
        }
    }
}
