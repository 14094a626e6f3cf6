/*
 * Turns the three level enums, PatternKind, FilterKind and OrderKind, into display labels and
 * colors, parses text back into constants, and combines a phase and a type into an OrderKind.
 * Labels come from Messages.getMessage with keys from the static strings table. Parsing compares
 * the input against those same labels, so a label and its parse stay in step. Colors follow one
 * fixed scale per enum: light gray, white, yellow, orange, red. The shared lenient flag decides
 * how far the parse loops search.
 */
package app.ui;

import java.awt.Color;

public class LevelLabels {

    /**
     * Read by all three parse methods. When true they scan every constant; when false each stops
     * after its first comparison.
     */
    private static boolean lenient;
    private static final String[] strings;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Set before any parse method can read the flag, so parsing starts out scanning every
        // constant.
        setLenient(true);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 38;
        boolean secondPart = false;

        while (true) {
            ++position;
            if (packedLength == 0) break;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                // Each character is XORed with the current pass key combined with one of seven
                // masks, chosen by the character's index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            // Entries fill the table in the order chunks are read. After each chunk, the next
            // character gives the length of the following chunk.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 80;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Dispatches on the runtime type. A null or any other type yields an empty string rather than
     * an exception.
     */
    public static String toLabel(Object status) {
        if (status instanceof PatternKind) {
            return phaseLabel((PatternKind) status);
        }
        if (status instanceof FilterKind) {
            return typeLabel((FilterKind) status);
        }
        if (status instanceof OrderKind) {
            return levelLabel((OrderKind) status);
        }
        return "";
    }

    public static String phaseLabel(PatternKind status) {
        // A null status makes the switch throw NullPointerException, as in every switch method
        // here. toLabel is the entry point that tolerates null.
        switch (status) {
            case Z:
                return Messages.getMessage(strings[7]);
            case ML:
                return Messages.getMessage(strings[2]);
            case L:
                return Messages.getMessage(strings[0]);
            case S:
                return Messages.getMessage(strings[9]);
            case MS:
                return Messages.getMessage(strings[5]);
        }

        // Reached only for a constant not among the listed cases.
        return "";
    }

    public static String typeLabel(FilterKind status) {
        switch (status) {
            case Z:
                return Messages.getMessage(strings[4]);
            case I:
                return Messages.getMessage(strings[13]);
            case M:
                return Messages.getMessage(strings[3]);
            case A:
                return Messages.getMessage(strings[6]);
            case MX:
                return Messages.getMessage(strings[10]);
        }

        return "";
    }

    public static String levelLabel(OrderKind status) {
        switch (status) {
            case Z:
                return Messages.getMessage(strings[12]);
            case B:
                return Messages.getMessage(strings[8]);
            case M:
                return Messages.getMessage(strings[11]);
            case A:
                return Messages.getMessage(strings[14]);
            case MA:
                return Messages.getMessage(strings[1]);
        }

        return "";
    }

    /**
     * A constant not listed falls through to white, the same color as ML.
     */
    public static Color phaseColor(PatternKind status) {
        switch (status) {
            case Z:
                return Color.LIGHT_GRAY;
            case ML:
                return Color.WHITE;
            case L:
                return Color.YELLOW;
            case S:
                return Color.ORANGE;
            case MS:
                return Color.RED;
        }

        return Color.WHITE;
    }

    public static Color typeColor(FilterKind status) {
        switch (status) {
            case Z:
                return Color.LIGHT_GRAY;
            case I:
                return Color.WHITE;
            case M:
                return Color.YELLOW;
            case A:
                return Color.ORANGE;
            case MX:
                return Color.RED;
        }

        return Color.WHITE;
    }

    public static Color levelColor(OrderKind status) {
        switch (status) {
            case Z:
                return Color.LIGHT_GRAY;
            case B:
                return Color.WHITE;
            case M:
                return Color.YELLOW;
            case A:
                return Color.ORANGE;
            case MA:
                return Color.RED;
        }

        return Color.WHITE;
    }

    /**
     * An explicit pattern wins. Otherwise the phase is derived from the order, and with neither
     * set the result is null. For example, order A with no pattern gives L, and order B gives ML.
     */
    public static PatternKind phaseOf(TypeSpec spec) {
        if (spec.getPattern() != null) {
            return spec.getPattern();
        }

        if (spec.getOrder() == null) {
            return null;
        }

        switch (spec.getOrder()) {
            case Z:
                return PatternKind.Z;
            case B:
                return PatternKind.ML;
            case M:
                return PatternKind.L;
            case A:
                return PatternKind.L;
            case MA:
                return PatternKind.MS;
        }

        // Covers an order constant outside the listed cases.
        return PatternKind.L;
    }

    /**
     * An explicit filter wins. Otherwise every order, listed or not, maps to M, so the order only
     * decides between M and null.
     */
    public static FilterKind typeOf(TypeSpec spec) {
        if (spec.getFilter() != null) {
            return spec.getFilter();
        }

        if (spec.getOrder() == null) {
            return null;
        }

        switch (spec.getOrder()) {
            case Z:
                return FilterKind.M;
            case B:
                return FilterKind.M;
            case M:
                return FilterKind.M;
            case A:
                return FilterKind.M;
            case MA:
                return FilterKind.M;
        }

        return FilterKind.M;
    }

    /**
     * Null arguments default to phase S and type M before the lookup, so levelOf(null, null) goes
     * through levelForSmall and returns A.
     */
    public static OrderKind levelOf(PatternKind phase, FilterKind type) {
        if (phase == null) {
            phase = PatternKind.S;
        }

        if (type == null) {
            type = FilterKind.M;
        }

        // Each phase picks a row function that maps the type to a level. For example, phase ML
        // with type MX gives M, while phase MS gives MA for any type.
        switch (phase) {
            case Z:
                return levelForNone(type);
            case ML:
                return levelForLarge(type);
            case L:
                return levelForMedium(type);
            case S:
                return levelForSmall(type);
            case MS:
                return maxLevel(type);
        }

        return OrderKind.Z;
    }

    /**
     * Ignores the type: every type maps to MA.
     */
    private static OrderKind maxLevel(FilterKind type) {
        return OrderKind.MA;
    }

    /**
     * Steps types Z, I, M and A up to Z, M, A and MA, and caps MX at MA as well. Unlisted types
     * give B.
     */
    private static OrderKind levelForSmall(FilterKind type) {
        switch (type) {
            case Z:
                return OrderKind.Z;
            case I:
                return OrderKind.M;
            case M:
                return OrderKind.A;
            case A:
                return OrderKind.MA;
            case MX:
                return OrderKind.MA;
        }

        return OrderKind.B;
    }

    private static OrderKind levelForMedium(FilterKind type) {
        switch (type) {
            case Z:
                return OrderKind.Z;
            case I:
                return OrderKind.B;
            case M:
                return OrderKind.M;
            case A:
                return OrderKind.A;
            case MX:
                return OrderKind.A;
        }

        return OrderKind.B;
    }

    /**
     * Z stays Z; I, M and A all map to B; only MX reaches M.
     */
    private static OrderKind levelForLarge(FilterKind type) {
        switch (type) {
            case Z:
                return OrderKind.Z;
            case I:
                return OrderKind.B;
            case M:
                return OrderKind.B;
            case A:
                return OrderKind.B;
            case MX:
                return OrderKind.M;
        }

        return OrderKind.Z;
    }

    /**
     * Ignores the type: this phase always gives Z.
     */
    private static OrderKind levelForNone(FilterKind type) {
        return OrderKind.Z;
    }

    /**
     * Returns the first constant, in values() order, whose label equals the text ignoring case.
     * Null or empty text, or no match, gives null.
     */
    public static PatternKind parsePhase(String text) {
        boolean strict = isStrict();
        if (text == null || text.isEmpty()) {
            return null;
        }

        for (PatternKind v : PatternKind.values()) {
            String label = phaseLabel(v);
            if (text.equalsIgnoreCase(label)) {
                return v;
            }
            // With lenient off, only the first constant in values() is compared, so text for any
            // other constant returns null.
            if (strict) {
                break;
            }
        }

        return null;
    }

    /**
     * Same search as parsePhase, over FilterKind labels.
     */
    public static FilterKind parseType(String text) {
        boolean strict = isStrict();
        if (text == null || text.isEmpty()) {
            return null;
        }

        for (FilterKind v : FilterKind.values()) {
            String label = typeLabel(v);
            if (text.equalsIgnoreCase(label)) {
                return v;
            }
            if (strict) {
                break;
            }
        }

        return null;
    }

    /**
     * Reads the flag directly instead of through isStrict, but stops under the same condition as
     * the other two parse methods.
     */
    public static OrderKind parseLevel(String text) {
        boolean lenient = isLenient();
        if (text == null || text.isEmpty()) {
            return null;
        }

        for (OrderKind v : OrderKind.values()) {
            String label = levelLabel(v);
            if (text.equalsIgnoreCase(label)) {
                return v;
            }
            if (!lenient) {
                break;
            }
        }

        return null;
    }

    /**
     * Null counts as the lowest value. Between two non-null constants, the one declared later
     * wins, and a tie returns second. For example, maxPhase(ML, null) returns ML.
     */
    public static PatternKind maxPhase(PatternKind first, PatternKind second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return first.ordinal() > second.ordinal() ? first : second;
    }

    public static FilterKind maxType(FilterKind first, FilterKind second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }

        return first.ordinal() > second.ordinal() ? first : second;
    }

    public static OrderKind maxLevelOf(OrderKind first, OrderKind second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return first.ordinal() > second.ordinal() ? first : second;
    }

    /**
     * The flag is static and shared, so a change here affects every later parse by every caller.
     */
    public static void setLenient(boolean value) {
        lenient = value;
    }

    public static boolean isLenient() {
        return lenient;
    }

    /**
     * Inverse of isLenient, used by parsePhase and parseType.
     */
    public static boolean isStrict() {
        return !isLenient();
    }

}
