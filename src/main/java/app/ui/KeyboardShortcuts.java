package app.ui;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class KeyboardShortcuts {
    private static KeyStroke fallbackZoomStroke() {
        return KeyStroke.getKeyStroke(strings[8]);
    }

    private static KeyStroke primaryZoomStroke() {
        return KeyStroke.getKeyStroke(strings[9]);
    }

    public static void bindZoomIn(JComponent component, ActionListener listener) {
        String supportUrl = DialogReporter.getSupportUrl();
        if (OsDetector.isSecondaryMatch()) {
            KeyStroke keyStroke = primaryZoomStroke();
            if (keyStroke != null) {
                component.registerKeyboardAction(listener, strings[6], keyStroke, JComponent.WHEN_FOCUSED);
            }
            if (supportUrl != null) return;
        }
        KeyStroke keyStroke = fallbackZoomStroke();
        if (keyStroke != null) {
            component.registerKeyboardAction(listener, strings[5], keyStroke, JComponent.WHEN_FOCUSED);
        }
    }

    public static void bindCopy(JComponent component, ActionListener listener) {
        KeyStroke keyStroke = ctrlKeyStroke('C');
        if (keyStroke != null) {
            component.registerKeyboardAction(listener, strings[1], keyStroke, JComponent.WHEN_FOCUSED);
        }
    }

    public static void bindSave(JComponent component, ActionListener listener) {
        KeyStroke keyStroke = ctrlKeyStroke('S');
        if (keyStroke != null) {
            component.registerKeyboardAction(listener, strings[4], keyStroke, JComponent.WHEN_FOCUSED);
        }
    }

    public static void bindPaste(JComponent component, ActionListener listener) {
        KeyStroke keyStroke = ctrlKeyStroke('V');
        if (keyStroke != null) {
            component.registerKeyboardAction(listener, strings[3], keyStroke, JComponent.WHEN_FOCUSED);
        }
    }

    public static void bindCut(JComponent component, ActionListener listener) {
        KeyStroke keyStroke = ctrlKeyStroke('X');
        if (keyStroke != null) {
            component.registerKeyboardAction(listener, strings[7], keyStroke, JComponent.WHEN_FOCUSED);
        }
    }

    private static int shortcutModifier() {
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }

    public static KeyStroke ctrlKeyStroke(char letter) {
        try {
            return KeyStroke.getKeyStroke(virtualKeyCode(letter), shortcutModifier(), false);
        } catch (Exception ex) {
            return KeyStroke.getKeyStroke(letter);
        }
    }

    private static int virtualKeyCode(char letter) {
        switch (letter) {
            case 'C': return KeyEvent.VK_C;
            case 'Q': return KeyEvent.VK_Q;
            case 'F': return KeyEvent.VK_F;
            case 'V': return KeyEvent.VK_V;
            case 'S': return KeyEvent.VK_S;
            case 'X': return KeyEvent.VK_X;
            case 'Z': return KeyEvent.VK_Z;
            case 'Y': return KeyEvent.VK_Y;
            default: return KeyEvent.VK_UNDEFINED;
        }
    }

    public static boolean isZoomInEvent(KeyEvent event) {
        if (!event.isControlDown()) return false;
        char keyChar = event.getKeyChar();
        if (keyChar == '+') return true;
        String keyText = KeyEvent.getKeyText(event.getKeyCode());
        if (keyText.equalsIgnoreCase(strings[2])) return true;
        if (keyChar == '=') return true;
        return false;
    }

    public static boolean isZoomOutEvent(KeyEvent event) {
        if (!event.isControlDown()) return false;
        if (event.getKeyChar() == '-') return true;
        String keyText = KeyEvent.getKeyText(event.getKeyCode());
        return keyText.equalsIgnoreCase(strings[0]);
    }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0005';
        int pos = -1;
        int key = 24;
        boolean secondPart = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0006';
            pos = -1;
            key = 21;
            secondPart = true;
        }
        strings = decoded;
    }
}
