package app.ui;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RowBinding {

    ModelNode key;
    Category column;
    private final CellValue2[] values;
    private Scale mode = Scale.ZERO;
    private Context unit = null;
    private ChainNode expression;
    private int hash;
    private boolean locked;
    private List<RowBinding> children;
    private String label;
    private Scale savedMode;
    private CellValue2[] savedValues;
    private Context savedUnit;
    private FileIndex context;
    void saveState() {
        this.savedMode = mode;
        if (this.savedValues == null) {
            this.savedValues = new CellValue2[values.length];
        }
        System.arraycopy(values, 0, savedValues, 0, values.length);
        this.savedUnit = unit;
    }

    void restoreState() {
        mode = savedMode;
        if (savedValues != null) {
            System.arraycopy(savedValues, 0, values, 0, savedValues.length);
        }
        unit = savedUnit;
    }

    public RowBinding(ModelNode key, Category column) {
        this.key = key;
        this.column = column;
        values = new CellValue2[CatalogRegistry.countEntries()];
        Arrays.fill(values, CellValue2.EMPTY);
    }

    public RowBinding(RowBinding source) {
        this.key = source.key;
        this.column = source.column;
        this.locked = source.locked;
        this.mode = source.mode;
        this.values = new CellValue2[source.values.length];
        System.arraycopy(source.values, 0, this.values, 0, values.length);
        this.unit = source.unit;
        this.context = source.context;
        if(context==null) {
            DebugLog.logLabeled(messages[6], (Object) messages[5]);
        }

    }

    public Scale getMode() {
        return mode;
    }
    public CellValue2 getValue(LayerName layer) {
        int index = layer.getIndex();
        if (expression != null) {
            double score  = expression.computeScoreFor(layer, -1);
         return CellValue2.fromInt((int)(score * 100));
        }
        try {
            return values[index];
        } catch (Exception exception) {
            return null;
        }
    }
    public Spec getNumber(LayerName layer) {
        try {
            return getValue(layer).getSpec();
        } catch (Exception ignored) {
            return null;
        }
    }

    public Measure2 getDisplay(LayerName layer) {
        try {
            return getValue(layer).getMeasure();
        } catch (Exception ignored) {
            return null;
        }
    }

    public Context getUnit() {
        if (unit == null) {
            return key.context.getSessionStore().getContext();
        }
        return unit;
    }

    public void setMode(Scale scale) {
        if (scale == null) {
            scale = Scale.ZERO;
        }
        if(scale.getValue()>1000) {
            DebugLog.logLabeled(messages[2], scale.getValue());
        }
        mode = scale;
    }
    public void setValues(CellValue2[] source) {
        System.arraycopy(source, 0, values, 0, values.length);
    }
    public void setNumber(LayerName id, Spec number) {
        if (id == null) {
            ReportLog.logWithMenuUpdate(LogLevel.ERROR, messages[7]);
            return;
        }
        values[id.getIndex()] = CellValue2.fromSpec(number);
    }

    public void setValue(LayerName id, CellValue2 value) {
        values[id.getIndex()] = value;
    }

    public void setUnit(Context unit) {
        this.unit = unit;
    }


    public void setModeNullable(Scale scale) {
        if (scale == Scale.DEFAULT) {
            scale = (null);
        }
        mode = (scale);
    }

    void copyValues(CellValue2[] source) {
        System.arraycopy(source, 0, this.values, 0, values.length);
    }

    public void setNumberChecked(LayerName id, Spec number) {
        if (number == Spec.EMPTY) {
            number = (null);
        }
        if (id == null) {
            ReportLog.logWithMenuUpdate(LogLevel.ERROR, messages[13]);
            return;
        }
        values[id.getIndex()] = CellValue2.fromSpec(number);
    }

    void setValueChecked(LayerName id, CellValue2 value) {
        if(value!=null) {
            if(value.getSpec()==Spec.EMPTY) {
                value = (null);
            }
        }
        values[id.getIndex()] = value;
    }

    public void setUnitOverride(Context unit) {
        this.unit = unit;
    }

    public String getText() {
        return key.context.getMonitor().getValue(key, column);
    }

    public void setText(String text) {
         key.context.getMonitor().setValue(key, column, text);
    }

    void writeIfNeeded(CompactDocumentWriter writer, boolean flag) {
        if (key == null) {
            return;
        }
        Project mainContext = key.context;
        if (!mainContext.isAttached(key)) {
            return;
        }
        writeAll(writer, flag);
    }

    private void writeAll(CompactDocumentWriter writer, boolean flag) {
        writer.beginGroup(messages[14]);
        String q = key.getDisplayTitle(flag);
        writer.setString("", q);
        writer.setString("", column.getName());
        writeMode(writer);
        if (unit != null) {
            writer.setString("", unit.getName());
        }


        for (LayerName layer : CatalogRegistry.getEntries()) {
            int index = layer.getIndex();


            CellValue2 display = values[index];
            if(display==null){
                continue;
            }
            if(display.getSpec()==Spec.EMPTY){
                continue;
            }
            writer.beginGroup(messages[4]);
            writer.setString(messages[11], layer.getShortName());
            if (display.getSpec() != null) {
                writeValueAttributes(writer, display);
            }
            if (display.getMeasure() != null) {
                display.getMeasure().writeTo(writer);
            }

            writer.endGroup();
        }
        writer.endGroup();
    }

    private void writeMode(CompactDocumentWriter writer) {
        if (mode == null) return;
        writer.setDouble("", mode.getValue());
    }

    public String toString() {
        if (label == null) {
            if (expression != null) {
                label = String.format(messages[9], key.getTitle(), expression, column.getName());
            } else {
                label = String.format(messages[10], key.getTitle(), column.getName());
            }
        }
        return label;
    }

    RowBinding reset(ModelNode node, Category column) {
        this.key = node;
        this.column = column;
        hash = 0;
        children = null;
        label = null;
        return this;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        RowBinding rowBinding = (RowBinding) object;
        return Objects.equals(key, rowBinding.key) && Objects.equals(column, rowBinding.column) && Objects.equals(expression, rowBinding.expression);
    }

    public int hashCode() {
        try {
            if (hash == 0) {
                hash = 31 * key.hashCode() + column.hashCode();
                if (expression != null) {
                    hash = 31 * hash + expression.hashCode();
                }
            }
            return hash;

        } catch (Exception exception) {
            DebugLog.logException(exception);
        }
        return hash;
    }
    public ModelNode getKey() {
        return key;
    }
    public Category getColumn() {
        return column;
    }
    public ChainNode getExpression() {
        return expression;
    }
    public static String describe(CellValue2 value, int spaces) {
        if (value == null) {
            return "";
        }
        if (value.getSpec() != null) {
            return value.getSpec().format(spaces);
        }
        return value.toString();
    }
    public static void writeValue(TableWriter2 writer, CellValue2 value) {
        try {
            if (value.getSpec() != null) {
               writer.writeDouble(value.getSpec().getValue());
                return;
            }
                writer.writeString(value.getMeasure().toString());

        } catch (Exception exception) {
            writer.writeNull();
        }
    }
    public static void writeNumber(DataWriter writer, Spec number) {
        if (number != null) {
            writer.setDouble(messages[12], number.getValue());
        }
    }
    public static void writeValueAttributes(DataWriter writer, CellValue2 value) {
        try {
            if (value.getSpec() != null) {
                Spec number = value.getSpec();
                writer.setDouble(messages[3], number.getValue());
            }
            if (value.getMeasure() != null) {
                Measure2 display = value.getMeasure();
                writer.setDouble(messages[8], display.getValue());
            }
        } catch (Exception ignored) {
        }
    }
    public static boolean isEmpty(CellValue2 value) {
        if (value == null) {
            return true;
        }
        if (value.getSpec() != null) {
            Spec number = value.getSpec();
            return number.getValue() <= 0;
        }
        if (value.getMeasure() != null) {
            Measure2 display = value.getMeasure();
            return display.getValue() <= 0.0;
        }
        return true;
    }

    public boolean isLocked() {
        return locked;
    }
    void lock() {
        locked = (true);
    }
    public Scale getCurrentMode() {
        return mode;
    }
    public CellValue2 getRawValue(LayerName id) {
        try {
            return values[id.getIndex()];
        } catch (Exception exception) {
            return null;
        }
    }
    public Context getRawUnit() {
        return unit;
    }
    public boolean isAllowed() {
        try {
            return key.isManual(column);
        } catch (Exception exception) {
            return false;
        }
    }
    public void copyFrom(RowBinding source) {
        setMode(source.mode);
        setValues(source.values);
    }
    public void setContext(FileIndex context) {
        if(context==null) {
            DebugLog.logLabeled(messages[1], (Object) messages[0]);
        }
        this.context = context;
    }
    public FileIndex getContext() {
        return context;
    }

    private static final String[] messages;

    static {
        // Decodes the string table: the first blob with key 76, the second with key 21.
        String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char partLength = '\u0010';
        int offset = -1;
        outer:
        while (true) {
            if (blobLength == 0) break;
            int xorKey = 76;
            offset++;
            String part = blob.substring(offset, offset + partLength);
            int phase = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean skipCheck = length <= 1;
                while (skipCheck || index < length) {
                    skipCheck = false;
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 16;
                            break;
                        case 1:
                            mask = 77;
                            break;
                        case 2:
                            mask = 74;
                            break;
                        case 3:
                            mask = 33;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 53;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                    index++;
                }
                String value = new String(chars).intern();
                decoded[count++] = value;
                offset += partLength;
                if (phase == 0) {
                    if (offset >= blobLength) {
                        break outer;
                    }
                    partLength = blob.charAt(offset);
                } else {
                    if (offset < blobLength) {
                        partLength = blob.charAt(offset);
                        continue outer;
                    }
                    blob = "";
                    blobLength = "".length();
                    partLength = ')';
                    offset = -1;
                }
                xorKey = 21;
                offset++;
                part = blob.substring(offset, offset + partLength);
                phase = 0;
            }
        }
        messages = decoded;
    }
}
