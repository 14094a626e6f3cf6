/*
 * Base for column values read through a ColorWriterHelper. The create factory picks a subclass
 * from a method name, and subclasses supply getValue and getContext. The shared methods turn that
 * value into text, into a number, or into typed writes back to the helper. The factory and the log
 * message in writeValue take their strings from a label table that the static initializer builds
 * once, before any method of the class can run.
 */
package app.ui;

abstract class ColumnValue
{
    /**
     * Helper shared with subclasses; it supplies what they read and receives each write made by
     * writeValue.
     */
    final ColorWriterHelper source;

    ColumnValue(ColorWriterHelper source) {
        this.source = source;
    }

    /**
     * A null or empty method, or a name that matches no table entry, yields a DispatchingProvider.
     * The tests run in a fixed order, so if two table entries were equal, the earlier test would
     * decide.
     */
    public static ColumnValue create(ColorWriterHelper source, String method) {
        if ((method == null) || (method.length() == 0)) {
            return new DispatchingProvider(source);
        }
        // toLowerCase without an argument uses the default locale, so matching follows that
        // locale's case rules.
        method = method.toLowerCase();

        if (method.equals(label(3))) {
            return new DerivedColumnValue(source);
        }if (method.equals(label(5))) {
            return new AggregateColumn(source);
        }

        if (method.equals(label(1))) {
            return new MappedColumnValue(source);
        }if (method.equals(label(4))) {
            return new ConfiguredColumnValue(source);
        }
        if (method.equals(label(6))) {
            return new CustomColumnValue(source);
        }
        if (method.equals(label(0))) {
            return new SelectedColumnValue(source);
        }
        if (method.equals(label(2))) {
            return new ValueResolver2(source);
        }if (method.equals(label(8))) {
            return new ScopedResolver(source);
        }

        return new DispatchingProvider(source);
    }

    /**
     * The default reports a column that is never blank; a subclass can override this.
     */
    boolean isBlank() {
        return false;
    }

    /**
     * Dispatches on the runtime type of value to the matching write overload of the helper. The
     * checks run in order, so a value that implements several of these types goes to the first
     * match. A value of none of these types is only logged with its canonical class name. A null
     * value fails every instanceof test and then throws NullPointerException at getClass.
     */
    void writeValue(Object value) {
        int[] flags = ColorWriterHelper.getFlagArray();

        if ((value instanceof LayerName)) {
            this.source.write((LayerName)value);
            if (flags != null) return;
        }

        if ((value instanceof Context)) {
            this.source.write((Context)value);
            if (flags != null) return;
        }

        if ((value instanceof Category3)) {
            this.source.write((Category3)value);
            if (flags != null) return;
        }

        if ((value instanceof ModelNode)) {
            this.source.write((ModelNode)value);
            if (flags != null) return;
        }

        if ((value instanceof Category)) {
            this.source.write((Category)value);
            if (flags != null) return;
        }

        if ((value instanceof Page)) {
            this.source.write((Page)value);
            if (flags != null) return;
        }

        if ((value instanceof Item2)) {
            this.source.write((Item2)value);
            if (flags != null) return;
        }

        if ((value instanceof DocumentModel)) {
            this.source.write((DocumentModel)value);
            if (flags != null) return;
        }

        // A null node or delegate part of a TreeItem4 is skipped rather than passed to write.
        if ((value instanceof TreeItem4)) {
            TreeItem4 node = (TreeItem4)value;
            Item2 net = node.getNode();
            TreeItem5 cricket = node.getDelegate();
            parts: {
                if (net != null) {
                    this.source.write(net);
                    if (flags != null) break parts;
                }
                if (cricket != null)
                    this.source.write(cricket);
            }
            if (flags != null) {
                return;
            }
        }
        if ((value instanceof PrimaryKey)) {
            this.source.write((PrimaryKey)value);
            if (flags != null) return;
        }

        if ((value instanceof Task2)) {
            // Task2 goes through the two-argument write overload, with null as the first argument.
            this.source.write(null, (Task2)value);
            if (flags != null) return;
        }

        DebugLog.logLabeled(label(7), (Object) value.getClass().getCanonicalName());
    }

    /**
     * A null result is rendered as an empty string by formatValue and as 0 by getNumber.
     */
    abstract Object getValue();

    /**
     * A null value gives empty text, and a null format gives toString. Result and Holder2 use
     * their own static formatters, and anything else falls back to toString.
     */
    String formatValue(Format format)
    {
        Object value = getValue();
        if (value == null) return "";

        if (format == null) return value.toString();

        if ((value instanceof Result))
        {
            Result result = (Result)value;
            // For an alternate Result, M becomes _M, MA becomes _MA and P_ becomes P before
            // formatting. Any other format passes through unchanged.
            if (result.isAlternate()) {
                if (format == Format.M) {
                    return Result.format(Format._M, result);
                }
                if (format == Format.MA) {
                    return Result.format(Format._MA, result);
                }
                if (format == Format.P_) {
                    return Result.format(Format.P, result);
                }
            }
            return Result.format(format, result);
        }

        if ((value instanceof Holder2))
        {
            return Holder2.format(format, (Holder2)value);
        }
        return value.toString();
    }

    /**
     * Converts the value to a double. Negative Rating, ColorBand, Measure2, Double, Float and
     * Integer readings are clamped to 0. Unknown types, null and any exception also give 0.
     */
    double getNumber(Format format)
    {
        try
        {
            Object value = getValue();
            if (value == null) return 0.0D;
            if ((value instanceof Rating))
            {
                float n = ((Rating)value).getFloatValue();
                if (n < 0.0F) return 0.0D;
                return n;
            }
            if ((value instanceof Result))
            {
                // Result and Holder2 are not clamped: format P returns the percent value; any
                // other format returns the default value or the score.
                Result result = (Result)value;
                if (format == Format.P) return result.getPercentValue();
                return result.getDefaultValue();
            }

            if ((value instanceof Holder2)) {
                Holder2 Measure = (Holder2)value;
                if (format == Format.P) return Measure.getPercentValue();
                return Measure.getScore();
            }

            if ((value instanceof ColorBand))
            {
                // Percentages are scaled to a fraction: for example 45.0 becomes 0.45, and -3.0
                // becomes 0 before any scaling.
                double n = ((ColorBand)value).getPercentage();
                if (n < 0.0D) return 0.0D;
                return n / 100.0D;
            }

            if ((value instanceof Measure2))
            {
                double n = ((Measure2)value).getValue();
                if (n < 0.0D) return 0.0D;
                return n;
            }

            if ((value instanceof Double))
            {
                double n = ((Double)value).doubleValue();
                if (n < 0.0D) return 0.0D;
                return n;
            }

            if ((value instanceof Float))
            {
                float n = ((Float)value).floatValue();
                if (n < 0.0F) return 0.0D;
                return n;
            }

            if ((value instanceof Integer))
            {
                int n = ((Integer)value).intValue();
                if (n < 0) return 0.0D;
                return n;
            }

            return 0.0D;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return 0.0D;
    }

    /**
     * Axis for charting this column; AggregateColumn returns null.
     */
    abstract ChartAxis getContext();

    /**
     * Label table read through label(); create uses indices 0 to 6 and 8, and writeValue uses
     * index 7.
     */
    private static String[] labels;

    /**
     * The index must be in 0..8, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static String label(int index) { return labels[index]; }

    // Decodes the string table: each chunk is preceded by its length and xor-masked.
    static
    {
        String[] tmp = new String[9];
        java.util.Arrays.fill(tmp, "");
        int tmpIndex = 0;
        String tmpString = "";
        int tmpLength = ""
        .length();
        char tmpChar = '\020';
        int i = -1;
        int j = 87;
        boolean lastPart = false;
        for (;;)
        {
            if (tmpLength == 0) break;
            i++;
            char[] chars = tmpString.substring(i, i + tmpChar).toCharArray();
            int k = 0;
            do
            {
                int mask;
                // The mask cycles with period 7 over the character position within a chunk.
                switch (k % 7)
                {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 58;
                    break;
                }
                // Each character is xored with the part key j combined with its position mask; the
                // second part uses a different j.
                chars[k] = (char) (chars[k] ^ (j ^ mask));
                k++;
            } while (k < chars.length);
            // Strings are interned and stored in decode order, so entries from the second part
            // follow those from the first.
            tmp[(tmpIndex++)] = new String(chars).intern();
            i += tmpChar;
            if (i < tmpLength)
            {
                tmpChar = tmpString.charAt(i);
                continue;
            }
            // Once the first part is used up, the loop switches to a second part with its own key
            // and first chunk length, then stops after that part.
            if (lastPart)
            {
                break;
            }
            tmpString = "";
            tmpLength = ""
            .length();
            tmpChar = '\017';
            i = -1;
            j = 11;
            lastPart = true;
        }
        labels = tmp;

    }
}
