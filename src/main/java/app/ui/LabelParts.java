/*
 * Splits a label such as "[Size] 12" into the trimmed text inside the brackets ("Size") and the
 * trimmed text after the closing bracket ("12").
 */
package app.ui;

class LabelParts {

    private String name = "";
    private String value = "";

    @SuppressWarnings("EmptyCatchBlock")
    public LabelParts(String text) {
        // If no closing bracket follows, substring throws, the exception is swallowed, and both
        // parts stay empty.
        try {
            int start = text.indexOf('[');
            int end = text.indexOf(']', start);
            name = text.substring(start + 1, end).trim();
            value = text.substring(end + 1).trim();
        } catch(Exception e) {
        }
    }

    static String getName(LabelParts instance) {
        return instance.name;
    }

    static String getValue(LabelParts instance) {
        return instance.value;
    }

}
