package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

class ZoomFieldListener implements ActionListener {

    final ZoomDialog owner;

    ZoomFieldListener(ZoomDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String value = ZoomDialog.getZoomField(owner).getText();
        try {
            ZoomDialog.setZoom(owner, NumberFormats.parse(value));
            ZoomDialog.getGraphView(owner).setZoom(ZoomDialog.getZoom(owner));
        } catch (ParseException exc) {
            DialogReporter.showWarningFor(Messages.get(msg[1]), ZoomDialog.getModel(owner),
                    Messages.format(msg[0], value));
        } catch (Exception exc) {
            DialogReporter.reportExceptionFor(ZoomDialog.getModel(owner), Messages.get(msg[2]), exc);
        }

    }

    private static final String msg[];

    static {
        String[] ss = new String[3];
        java.util.Arrays.fill(ss, "");
        int n = 0;
        String s = "";
        int length = s.length();
        int count = 20;
        int pos = 0;
        // segments after the first are preceded by their length
        while (true) {
            if (length == 0) break;
            ss[n++] = decode(s.substring(pos, pos + count));
            pos += count;
            if (pos >= length) {
                break;
            }
            count = s.charAt(pos);
            pos++;
        }
        msg = ss;
    }

    // XOR decoding of one segment, key chosen by character position
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        do {
            int k;
            switch (i % 7) {
                case 0:
                    k = 58;
                    break;
                case 1:
                    k = 38;
                    break;
                case 2:
                    k = 117;
                    break;
                case 3:
                    k = 41;
                    break;
                case 4:
                    k = 3;
                    break;
                case 5:
                    k = 27;
                    break;
                default:
                    k = 90;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (87 ^ k));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }
}
