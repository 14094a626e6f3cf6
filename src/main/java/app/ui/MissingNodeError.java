/*
 * Creates an error for a named node of a project, logs MESSAGE with the name unless the name is
 * reserved, and reports itself as a system error.
 */
package app.ui;

public class MissingNodeError extends Category3 {
    private static final String MESSAGE;

    static {
        // MESSAGE is built once, when the class loads, by XOR-ing each source character with the
        // key combined with a value that repeats every seven positions.
        String raw = "";
        int key = 28;
        int length = raw.length();
        int pos = 0;
        char[] buf = new char[length];
        do {
            if (length > pos) {
                char c = raw.charAt(pos);
                int k;
                switch (pos % 7) {
                    case 0: k = 33; break;
                    case 1: k = 111; break;
                    case 2: k = 83; break;
                    case 3: k = 91; break;
                    case 4: k = 114; break;
                    case 5: k = 31; break;
                    default: k = 5; break;
                }
                buf[pos] = (char) (c ^ (key ^ k));
                ++pos;
                continue;
            }
            break;
        } while (key != 0);
        MESSAGE = new String(buf).intern();
    }

    public MissingNodeError(Project context, String name) {
        super(context, name, "");
        if (!isReservedName(name)) {
            DebugLog.logLabeled(MESSAGE, (Object) name);
        }
    }

    @Override
    public boolean isSystem() {
        return true;
    }
}
