/*
 * Holds a document's display and output options in a Properties table as strings and converts them
 * to typed values on each read. Integer reads fall back to 0, flag reads fall back to false, and
 * enum and character reads fall back to a fixed default, so a missing or malformed entry never
 * throws. The read-only state is not stored here; it comes from the project passed in at
 * construction.
 */
package app.ui;

import java.util.Properties;
import java.util.Vector;

/** The display and output options of a document, kept as named values. */
class OptionNames extends Properties {

    /**
     * Used only by isReadOnly; no option value is read from the project.
     */
    private final Project project;

    OptionNames(Project project) {
        this.project = project;
    }

    /**
     * Returns one label per OrderKind constant, in declaration order, so the five constants Z, B,
     * M, A and MA give five labels in that order.
     */
    static Vector<String> getNames() {
        Vector<String> names = new Vector<>();
        for (OrderKind level : OrderKind.values()) {
            names.add(LevelLabels.levelLabel(level));
        }
        return names;
    }

    /**
     * Fills this table through SettingsReader; the getters see stored values only after this call.
     */
    void load() {
        SettingsReader.loadInto(this);
    }

    /**
     * Reads a missing entry through the default "0" and trims surrounding spaces, so " 12 " gives
     * 12. Text that is not a number, or a number outside the int range such as "99999999999",
     * throws NumberFormatException and comes back as 0.
     */
    private int getInt(String key) {
        try {
            return Integer.parseInt(getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setInt(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case; a missing entry (null)
     * or any other text gives false.
     */
    private boolean getFlag(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }

    private void setFlag(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    /**
     * Counts every stored entry, not only the options these accessors read.
     */
    int count() {
        return size();
    }

    int getAlign() {
        return getInt("");
    }

    void setAlign(int value) {
        setInt("", value);
    }

    int getCase() {
        return getInt("");
    }

    void setCase(int value) {
        setInt("", value);
    }

    int getMargin() {
        return getInt("");
    }

    void setMargin(int value) {
        setInt("", value);
    }

    int getType() {
        return getInt("");
    }

    /**
     * Treats the stored number as an index into Filter.values(). A negative index, or one equal to
     * or above the number of constants, falls back to COMPLIANCE.
     */
    Filter getMaturity() {
        Filter[] all = Filter.values();
        int index = getInt("");
        return index >= 0 && index < all.length ? all[index] : Filter.COMPLIANCE;
    }

    int getMode() {
        return getInt("");
    }

    void setMode(int value) {
        setInt("", value);
    }

    int getCode() {
        return getInt("");
    }

    int getDisplayMode() {
        return getInt("");
    }

    int getLevel() {
        return getInt("");
    }

    int getBand() {
        return getInt("");
    }

    void setBandName(String name) {
        setProperty("", name);
    }

    int getLayout() {
        return getInt("");
    }

    void setLayoutName(String name) {
        setProperty("", name);
    }

    int getOrder() {
        return getInt("");
    }

    void setOrderName(String name) {
        setProperty("", name);
    }

    int getRotate() {
        return getInt("");
    }

    void setRotateName(String name) {
        setProperty("", name);
    }

    int getScale() {
        return getInt("");
    }

    void setScaleName(String name) {
        setProperty("", name);
    }

    int getSide() {
        return getInt("");
    }

    void setSideName(String name) {
        setProperty("", name);
    }

    int getSpacing() {
        return getInt("");
    }

    void setSpacingName(String name) {
        setProperty("", name);
    }

    int getTrail() {
        return getInt("");
    }

    void setTrailName(String name) {
        setProperty("", name);
    }

    void setPaddingName(String name) {
        setProperty("", name);
    }

    void setSizeName(String name) {
        setProperty("", name);
    }

    /**
     * A missing entry reads as "0", so size A counts as chosen when nothing is stored, while
     * isSizeB and isSizeC return false in that case.
     */
    boolean isSizeA() {
        return "0".equals(getProperty("", "0"));
    }

    boolean isSizeB() {
        return "1".equals(getProperty(""));
    }

    boolean isSizeC() {
        return "2".equals(getProperty(""));
    }

    int getEncoding() {
        return getInt("");
    }

    boolean isEncodingFlag() {
        return getFlag("");
    }

    void setEncodingFlag(boolean value) {
        setFlag("", value);
    }

    /**
     * Returns the first character of the stored text, or char 0 when the entry is missing or
     * empty.
     */
    char getKeyChar() {
        String key = getProperty("", "");
        return key.isEmpty() ? 0 : key.charAt(0);
    }

    void setKeyChar(char value) {
        setProperty("", String.valueOf(value));
    }

    int getSelectedIndex() {
        return getInt("");
    }

    void setIndexValue(String value) {
        setProperty("", value);
    }

    int getValue() {
        return getInt("");
    }

    void setValue(String value) {
        setProperty("", value);
    }

    boolean isActive() {
        return !getProperty("", "").isEmpty();
    }

    /**
     * Has no entry of its own and gives the same answer as isActive.
     */
    boolean hasPending() {
        return isActive();
    }

    boolean isFlagChecked() {
        return getFlag("");
    }

    void setFlagChecked(boolean value) {
        setFlag("", value);
    }

    boolean isCheckedName(String name) {
        return getFlag("" + name);
    }

    void setChecked(String name, boolean checked) {
        setFlag("" + name, checked);
    }

    void setCoreEnabled(boolean value) {
        setFlag("", value);
    }

    boolean isLocked() {
        return getFlag("");
    }

    /**
     * Asks the project each time, so the answer follows the project's current state rather than a
     * stored value.
     */
    boolean isReadOnly() {
        return Project.isReadOnly(project);
    }

    boolean hasTypedLookup() {
        return getFlag("");
    }

    boolean hasTypedTables() {
        return getFlag("");
    }

    boolean isForced() {
        return getFlag("");
    }

    boolean isEnabled() {
        return getFlag("");
    }

    boolean hasContent() {
        return getFlag("");
    }

    boolean isIncludeAll() {
        return getFlag("");
    }

    boolean isExcludeChecked() {
        return getFlag("");
    }

    boolean isShowHidden() {
        return getFlag("");
    }

    boolean getHideEmpty() {
        return getFlag("");
    }

    boolean getHideHidden() {
        return getFlag("");
    }

    boolean getGroupByTag() {
        return getFlag("");
    }

    boolean isMarked() {
        return getFlag("");
    }

    boolean isRestricted() {
        return getFlag("");
    }

    boolean isPreview() {
        return getFlag("");
    }

    int getCount() {
        return getInt("");
    }

    int getKind() {
        return getInt("");
    }

    int getRank() {
        return getInt("");
    }

    int getMaxLevel() {
        return getInt("");
    }

    int getLimit() {
        return getInt("");
    }

    int getPrecision() {
        return getInt("");
    }

    int getRevision() {
        return getInt("");
    }

    void setCursor(int value) {
        setInt("", value);
    }

    int getChoiceIndex() {
        return getInt("");
    }

    void setChoiceIndex(String value) {
        setProperty("", value);
    }

    String getTheme() {
        return getProperty("", "");
    }

    /**
     * Uses only the first character, so "; x" gives ';'. A missing entry or an empty stored value
     * gives ','. The three getters below all return this same result.
     */
    char getDelimiter() {
        String value = getProperty("", ",");
        return value.isEmpty() ? ',' : value.charAt(0);
    }

    char getSeparator() {
        return getDelimiter();
    }

    char getSeparatorChar() {
        return getDelimiter();
    }

    char getCurrentState() {
        return getDelimiter();
    }

    /**
     * Matches the stored text against each constant's toString. If no constant matches, it returns
     * the first constant, or null only when the enum has no constants.
     */
    SecurityLevel getSecurityLevel() {
        String name = getProperty("", "");
        SecurityLevel[] levels = SecurityLevel.values();
        for (SecurityLevel level : levels) {
            if (level.toString().equals(name)) {
                return level;
            }
        }
        return levels.length > 0 ? levels[0] : null;
    }

    /**
     * Stores String.valueOf(level), so a null argument is stored as the text "null", which
     * getSecurityLevel matches only if a constant prints that way.
     */
    void setSecurityLevel(Object level) {
        setProperty("", String.valueOf(level));
    }

    SecurityLevel getDefaultLevel() {
        return getSecurityLevel();
    }

    /**
     * Collects matching string-named entries into a new HashMap. Changing the returned map does
     * not change this table; write changes back with setMetadata.
     */
    java.util.Map<String, String> getMetadata() {
        java.util.Map<String, String> metadata = new java.util.HashMap<>();
        for (String key : stringPropertyNames()) {
            if (key.startsWith("")) {
                metadata.put(key, getProperty(key));
            }
        }
        return metadata;
    }

    /**
     * Stores each map entry under the prefixed key, replacing any entry already held under that
     * key.
     */
    void setMetadata(java.util.Map<String, String> metadata) {
        for (java.util.Map.Entry<String, String> entry : metadata.entrySet()) {
            setProperty("" + entry.getKey(), entry.getValue());
        }
    }
}
