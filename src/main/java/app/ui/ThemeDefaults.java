package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

public class ThemeDefaults {

    private static int scaledSizeA;
    private static int scaledSizeB;
    private static int fontSize;
    private static String fontName;

    private static final String[] uiKeys;

    // decodes the packed string table from its two parts
    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String[] packedParts = { "", "" };
        char[] firstChunkLengths = { '\u000f', '\u000e' };
        int[] seeds = { 114, 63 };
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int packedLength = packed.length();
            char chunkLength = firstChunkLengths[part];
            int pos = -1;
            while (true) {
                if (packedLength == 0) break;
                pos++;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    int key;
                    switch (j % 7) {
                        case 0: key = 70; break;
                        case 1: key = 102; break;
                        case 2: key = 69; break;
                        case 3: key = 9; break;
                        case 4: key = 13; break;
                        case 5: key = 44; break;
                        default: key = 13; break;
                    }
                    chars[j] = (char) (chars[j] ^ (seeds[part] ^ key));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(pos);
            }
        }
        uiKeys = decoded;
        scaledSizeA = 18;
        scaledSizeB = 18;
    }
    
    public static void applyTheme() {
        try {
            fontSize = PrefStore.getIntSetting();
            fontName = PrefStore.getStringSetting();

            scaledSizeA = fontSize * 15 / 10;
            scaledSizeB = fontSize * 15 / 10;

            UIDefaults def = UIManager.getDefaults();

            scaleFonts(def);

            def = UIManager.getLookAndFeelDefaults();

            scaleFonts(def);
        } catch (java.lang.Throwable t) {
            DebugLog.logValue((Object) t);
        }
    }

    private static void scaleFonts(UIDefaults def) {

        Enumeration it = def.keys();
        while (it.hasMoreElements()) {
            Object key = it.nextElement();
            Object value = def.get(key);
            if (value instanceof Font) {
                Font font = (Font) value;
                if (value instanceof FontUIResource) {
                    def.put(key, new FontUIResource(fontName, font.getStyle(), fontSize));
                } else {
                    def.put(key, new Font(fontName, font.getStyle(), fontSize));
                }
            }
        }
        def.put(uiKeys[0], scaledSizeA);
        def.put(uiKeys[4], scaledSizeB);
    }

    public static Font getDefaultFont() {
        try {
            return UIManager.getDefaults().getFont(uiKeys[5]);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Color getLightColor() {
        try {
            return UIManager.getColor(uiKeys[3]);
        } catch (Exception ex) {
            return Color.WHITE;
        }
    }

    public static Color getDarkColor() {
        try {
            return UIManager.getColor(uiKeys[2]);
        } catch (Exception ex) {
            return Color.BLACK;
        }
    }

    public static int getScaledSizeA() {
        return scaledSizeA;
    }
    
    public static Border getDefaultBorder() {
        try {
            return UIManager.getBorder(uiKeys[1]);
        } catch (Exception ex) {
        	return BorderFactory.createEmptyBorder();
        }
    }
}
