/*
 * Defines an Easing variant built from an amount with a null second argument. Its display text
 * comes from the Messages bundle under a key decoded once when the class loads. toString looks
 * that text up on its first call and reuses it afterwards.
 */
package app.ui;

class EasingTypeIn
extends Easing {
    private String text;
    private static final String MESSAGE_KEY = decodeKey();

    EasingTypeIn(double amount) {
        super(amount, null);
    }

    @Override
    public String toString() {
        // Cached after the first lookup; a null result from Messages would be looked up again on
        // the next call.
        if (this.text == null) {
            this.text = Messages.getString(MESSAGE_KEY);
        }
        return this.text;
    }

    private static String decodeKey() {
        char[] chars = "".toCharArray();
        if (chars.length == 0) return "";
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 14;
                    break;
                case 4:
                    key = 127;
                    break;
                case 5:
                    key = 21;
                    break;
                default:
                    key = 102;
                    break;
            }
            // Each character is XORed with 2 combined with one of seven keys cycling by position;
            // input with no characters returns before this loop.
            chars[pos] = (char) (chars[pos] ^ (2 ^ key));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
