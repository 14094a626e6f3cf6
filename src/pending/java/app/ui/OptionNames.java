package app.ui;

import java.util.Properties;
import java.util.Vector;

/** The display and output options of a document, kept as named values. */
class OptionNames extends Properties {

    private final Project project;

    OptionNames(Project project) {
        this.project = project;
    }

    static Vector<String> getNames() {
        Vector<String> names = new Vector<>();
        for (OrderKind level : OrderKind.values()) {
            names.add(LevelLabels.levelLabel(level));
        }
        return names;
    }

    void load() {
        SettingsReader.loadInto(this);
    }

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

    private boolean getFlag(String key) {
        return Boolean.parseBoolean(getProperty(key));
    }

    private void setFlag(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    int count() {
        return size();
    }

    int getAlign() {
        return getInt("align");
    }

    void setAlign(int value) {
        setInt("align", value);
    }

    int getCase() {
        return getInt("case");
    }

    void setCase(int value) {
        setInt("case", value);
    }

    int getMargin() {
        return getInt("margin");
    }

    void setMargin(int value) {
        setInt("margin", value);
    }

    int getType() {
        return getInt("");
    }

    Filter getMaturity() {
        Filter[] all = Filter.values();
        int index = getInt("");
        return index >= 0 && index < all.length ? all[index] : Filter.COMPLIANCE;
    }

    int getMode() {
        return getInt("mode");
    }

    void setMode(int value) {
        setInt("mode", value);
    }

    int getCode() {
        return getInt("code");
    }

    int getDisplayMode() {
        return getInt("mode");
    }

    int getLevel() {
        return getInt("level");
    }

    int getBand() {
        return getInt("band");
    }

    void setBandName(String name) {
        setProperty("band", name);
    }

    int getLayout() {
        return getInt("layout");
    }

    void setLayoutName(String name) {
        setProperty("layout", name);
    }

    int getOrder() {
        return getInt("order");
    }

    void setOrderName(String name) {
        setProperty("order", name);
    }

    int getRotate() {
        return getInt("rotate");
    }

    void setRotateName(String name) {
        setProperty("rotate", name);
    }

    int getScale() {
        return getInt("scale");
    }

    void setScaleName(String name) {
        setProperty("scale", name);
    }

    int getSide() {
        return getInt("side");
    }

    void setSideName(String name) {
        setProperty("side", name);
    }

    int getSpacing() {
        return getInt("spacing");
    }

    void setSpacingName(String name) {
        setProperty("spacing", name);
    }

    int getTrail() {
        return getInt("trail");
    }

    void setTrailName(String name) {
        setProperty("trail", name);
    }

    void setPaddingName(String name) {
        setProperty("padding", name);
    }

    void setSizeName(String name) {
        setProperty("size", name);
    }

    boolean isSizeA() {
        return "0".equals(getProperty("size", "0"));
    }

    boolean isSizeB() {
        return "1".equals(getProperty("size"));
    }

    boolean isSizeC() {
        return "2".equals(getProperty("size"));
    }

    int getEncoding() {
        return getInt("encoding");
    }

    boolean isEncodingFlag() {
        return getFlag("encoding.flag");
    }

    void setEncodingFlag(boolean value) {
        setFlag("encoding.flag", value);
    }

    char getKeyChar() {
        String key = getProperty("key", "");
        return key.isEmpty() ? 0 : key.charAt(0);
    }

    void setKeyChar(char value) {
        setProperty("key", String.valueOf(value));
    }

    int getSelectedIndex() {
        return getInt("index");
    }

    void setIndexValue(String value) {
        setProperty("index", value);
    }

    int getValue() {
        return getInt("value");
    }

    void setValue(String value) {
        setProperty("value", value);
    }

    boolean isActive() {
        return !getProperty("value", "").isEmpty();
    }

    boolean hasPending() {
        return isActive();
    }

    boolean isFlagChecked() {
        return getFlag("flag");
    }

    void setFlagChecked(boolean value) {
        setFlag("flag", value);
    }

    boolean isCheckedName(String name) {
        return getFlag("checked." + name);
    }

    void setChecked(String name, boolean checked) {
        setFlag("checked." + name, checked);
    }

    void setCoreEnabled(boolean value) {
        setFlag("core", value);
    }

    boolean isLocked() {
        return getFlag("locked");
    }

    boolean isReadOnly() {
        return Project.isReadOnly(project);
    }

    boolean hasTypedLookup() {
        return getFlag("typed.lookup");
    }

    boolean hasTypedTables() {
        return getFlag("typed.tables");
    }

    boolean isForced() {
        return getFlag("forced");
    }

    boolean isEnabled() {
        return getFlag("enabled");
    }

    boolean hasContent() {
        return getFlag("content");
    }

    boolean isIncludeAll() {
        return getFlag("include.all");
    }

    boolean isExcludeChecked() {
        return getFlag("exclude.checked");
    }

    boolean isShowHidden() {
        return getFlag("show.hidden");
    }

    boolean getHideEmpty() {
        return getFlag("hide.empty");
    }

    boolean getHideHidden() {
        return getFlag("hide.hidden");
    }

    boolean getGroupByTag() {
        return getFlag("group.by.tag");
    }

    boolean isMarked() {
        return getFlag("marked");
    }

    boolean isRestricted() {
        return getFlag("restricted");
    }

    boolean isPreview() {
        return getFlag("preview");
    }

    int getCount() {
        return getInt("count");
    }

    int getKind() {
        return getInt("kind");
    }

    int getRank() {
        return getInt("rank");
    }

    int getMaxLevel() {
        return getInt("max.level");
    }

    int getLimit() {
        return getInt("limit");
    }

    int getPrecision() {
        return getInt("precision");
    }

    int getRevision() {
        return getInt("revision");
    }

    void setCursor(int value) {
        setInt("cursor", value);
    }

    int getChoiceIndex() {
        return getInt("choice");
    }

    void setChoiceIndex(String value) {
        setProperty("choice", value);
    }

    String getTheme() {
        return getProperty("theme", "");
    }

    char getDelimiter() {
        String value = getProperty("delimiter", ",");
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

    Scale getVersion() {
        return Scale.parse(getProperty("version", "0"));
    }

    SecurityLevel getSecurityLevel() {
        String name = getProperty("security", "");
        SecurityLevel[] levels = SecurityLevel.values();
        for (SecurityLevel level : levels) {
            if (level.toString().equals(name)) {
                return level;
            }
        }
        return levels.length > 0 ? levels[0] : null;
    }

    void setSecurityLevel(Object level) {
        setProperty("security", String.valueOf(level));
    }

    SecurityLevel getDefaultLevel() {
        return getSecurityLevel();
    }

    java.util.Map<String, String> getMetadata() {
        java.util.Map<String, String> metadata = new java.util.HashMap<>();
        for (String key : stringPropertyNames()) {
            if (key.startsWith("meta.")) {
                metadata.put(key.substring(5), getProperty(key));
            }
        }
        return metadata;
    }

    void setMetadata(java.util.Map<String, String> metadata) {
        for (java.util.Map.Entry<String, String> entry : metadata.entrySet()) {
            setProperty("meta." + entry.getKey(), entry.getValue());
        }
    }
}
