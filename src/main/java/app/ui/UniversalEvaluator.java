/*
 * Expression that accepts every ScopedOptions: evaluate returns true without reading its argument.
 * One shared instance is created lazily by getInstance. appendIndented writes the indent followed
 * by token. The static block builds token by XORing each char with 123 ^ mask, and mask cycles
 * through seven values by position.
 */
package app.ui;

public class UniversalEvaluator extends Expression {
    private static UniversalEvaluator instance;
    private static final String token;

    static {
        // restores the encoded literal
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length != 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (123 ^ mask));
            index++;
        } while (index < chars.length);
        token = new String(chars).intern();
    }

    private UniversalEvaluator() {
    }

    public static UniversalEvaluator getInstance() {
        // Later calls return the object created here, so every caller shares the same instance.
        if (instance == null) {
            instance = new UniversalEvaluator();
        }
        return instance;
    }

    @Override
    public void appendIndented(int i, StringBuilder sb) {
        appendIndent(i, sb);
        sb.append(token);
    }

    @Override
    public boolean evaluate(ScopedOptions scopedOptions) {
        return true;
    }
}
