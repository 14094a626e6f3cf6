/*
 * Specializes the result panel so its chart axis gets one integer label per step, from zero up to
 * the largest score. Each label is formatted with the string built in the static initializer, and
 * all dialog, selection and scoring work is inherited from ResultPanelBase.
 */
package app.ui;

import javax.swing.JFrame;

public abstract class IndexedResultBase extends ResultPanelBase {
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (124 ^ mask));
            index++;
        } while (index < chars.length);
        axisFormat = new String(chars).intern();
    }

    private static final String axisFormat;

    IndexedResultBase(JFrame frame, Project context, ExitListener exitListener, String heading, String prefix) {
        super(context, exitListener, heading, frame, prefix);
    }

    IndexedResultBase(Project context) {
        super(context);
    }

    @Override
    protected ChartAxis createAxis(double minValue, double maxValue) {
        String[] strings = ResultPanelBase.getStrings();
        ChartAxis axis = new ChartAxis(this.heading, false);
        int i = 0;
        while (true) {
            axis.addLabel(String.format(axisFormat, new Object[]{Integer.valueOf(i)}), i);
            i++;
            if (i - 1 < maxValue) {
                continue;
            }
            if (strings != null) {
                break;
            }
        }
        return axis;
    }
}
