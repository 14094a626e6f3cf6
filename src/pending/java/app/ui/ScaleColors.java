package app.ui;

import java.awt.Color;

public class ScaleColors {
    private final static Color[] levelColors;

    private final static String[] levelLabels;

    static {
        // Decodes the prefix of the label keys
        char[] array = "".toCharArray();
        int pos = 0;
        if (array.length > 0)
        do {
            int mask;
            switch (pos % 7) {
                case 0: {
                    mask = 86;
                    break;
                }
                case 1: {
                    mask = 122;
                    break;
                }
                case 2: {
                    mask = 59;
                    break;
                }
                case 3: {
                    mask = 55;
                    break;
                }
                case 4: {
                    mask = 4;
                    break;
                }
                case 5: {
                    mask = 101;
                    break;
                }
                default: {
                    mask = 123;
                    break;
                }
            }
            array[pos] = (char) (array[pos] ^ (120 ^ mask));
            pos++;
        } while (pos < array.length);
        String prefix = new String(array).intern();

        Color[] colors = new Color[6];
        colors[0] = Color.WHITE;
        colors[1] = new Color(97, 255, 97);
        colors[2] = new Color(0, 255, 255);
        colors[3] = Color.YELLOW;
        colors[4] = new Color(255, 150, 150);
        colors[5] = Color.RED;
        levelColors = colors;

        levelLabels = new String[levelColors.length];
        for (int i = 0; i < levelLabels.length; i++) {
            levelLabels[i] = Messages.localize(prefix + i);
        }
    }

    public static Color colorFor(Measure2 ival) {
        if (Measure2.isAuto(ival)) return Messages.autoColor;
        if (ival.getValue() == 0) return Color.WHITE;
        int mag = ival.getOrder() / 2;
        int index = Math.max(0, Math.min(mag, levelColors.length - 1));
        return levelColors[index];
    }

    static Color[] getLevelColors() {
        return levelColors;
    }
}
