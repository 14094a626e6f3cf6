package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context a report definition is written in: the model, the definition section at hand, the output
 * (a printer or a CSV writer), the run's variables and the entry a tag stands for. A child context reads
 * what it does not set from its parent. Also holds switches the code reads (non-null on the normal path).
 */
public class ColorWriterHelper {
    private static int[] flags = new int[5];

    private final ColorWriterHelper parent;
    private final Project context;
    private final BlockNode section;
    private final Map<String, String> variables;
    private ConsoleSink printer;
    private CsvWriter csvWriter;
    private Object tagValue;
    private Node2 entry;
    private String filter;

    public ColorWriterHelper(Project context, CsvWriter csvWriter, Map<String, String> variables) {
        this(null, context, null, variables);
        this.csvWriter = csvWriter;
    }

    public ColorWriterHelper(Project context, ConsoleSink printer, Map<String, String> variables) {
        this(null, context, null, variables);
        this.printer = printer;
    }

    public ColorWriterHelper(ColorWriterHelper parent, BlockNode section) {
        this(parent, parent.context, section, parent.variables);
    }

    protected ColorWriterHelper(ColorWriterHelper outer) {
        this(outer, outer.context, outer.section, outer.variables);
    }

    private ColorWriterHelper(ColorWriterHelper parent, Project context, BlockNode section,
            Map<String, String> variables) {
        this.parent = parent;
        this.context = context;
        this.section = section;
        this.variables = variables == null ? new HashMap<>() : variables;
    }

    public static int[] checkpoint() {
        return flags;
    }

    public static int[] computeFlags() {
        return flags;
    }

    public static int[] getCache() {
        return flags;
    }

    public static int[] getFlagArray() {
        return flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getIntCache() {
        return flags;
    }

    public static int[] getState() {
        return flags;
    }

    public static int[] loadCounts() {
        return flags;
    }

    public static int[] lookupTable() {
        return flags;
    }

    public static int[] probe() {
        return flags;
    }

    public static int[] sentinelFlags() {
        return flags;
    }

    public static void reset(int[] values) {
        flags = values;
    }

    public Project getMainContext() {
        return context;
    }

    public Project getProject() {
        return context;
    }

    public List<ModelNode> allNodes() {
        return new ArrayList<>(context.getPageManager().getAllItems());
    }

    public ModelNode findNode(String name) {
        return Destinations.findNode(context, name);
    }

    public Page findPage(String name) {
        return Destinations.findPage(context, name);
    }

    public List<Page> getAllPages() {
        return context.getEventBus().getPages();
    }

    public List<Category3> getAllCategories() {
        return context.getPageList();
    }

    public List<Category5> getAllFolders() {
        return context.getPageManager().getGroups();
    }

    public List<Card> getAllCards() {
        return context.getConfigStore().getItems();
    }

    public List<Axis> getAllClasses() {
        return context.getNetworkService().getItems();
    }

    public List<LayerName> getAllLayers() {
        return CatalogRegistry.getEntries();
    }

    /** The definition section this context writes. */
    public BlockNode getSection() {
        return section;
    }

    public BlockNode getBlock() {
        return section;
    }

    public BlockNode getConfig() {
        return section;
    }

    public Project getContext() {
        return context;
    }

    public BlockNode getCurrentRecord() {
        return section;
    }

    public String getVariable(String name) {
        return variables.get(name);
    }

    public ConsoleSink getPrinter() {
        if (printer == null && parent != null) {
            return parent.getPrinter();
        }
        return printer;
    }

    public void setPrinter(ConsoleSink printer) {
        this.printer = printer;
    }

    public CsvWriter getCsvWriter() {
        if (csvWriter == null && parent != null) {
            return parent.getCsvWriter();
        }
        return csvWriter;
    }

    /** Binds this context to the value a tag stands for and the record it comes from. */
    public void setTagValue(Object value, Node2 entry) {
        this.tagValue = value;
        this.entry = entry;
    }

    public Object getTagValue() {
        if (tagValue == null && parent != null) {
            return parent.getTagValue();
        }
        return tagValue;
    }

    private Node2 entry() {
        if (entry == null && parent != null) {
            return parent.entry();
        }
        return entry;
    }

    public ModelNode getNode() {
        Node2 e = entry();
        return e == null ? null : e.getKind();
    }

    public Category getCategory() {
        Node2 e = entry();
        return e == null ? null : e.getRole();
    }

    public LayerName getLayer() {
        Node2 e = entry();
        return e == null ? null : e.getParent();
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        if (filter == null && parent != null) {
            return parent.getFilter();
        }
        return filter;
    }

    public void writeText(String text) {
        ConsoleSink out = getPrinter();
        if (out != null) {
            out.printText(text);
        } else if (getCsvWriter() != null) {
            getCsvWriter().writeString(text);
        }
    }

    public void writeNewline() {
        ConsoleSink out = getPrinter();
        if (out != null) {
            out.printNewline();
        } else if (getCsvWriter() != null) {
            getCsvWriter().endRecord();
        }
    }

    public void writeLine(String text) {
        writeText(text);
        writeNewline();
    }

    public void writeScaled(double scale, String text) {
        ConsoleSink out = getPrinter();
        if (out != null) {
            out.printScaled(scale, text);
        } else {
            writeLine(text);
        }
    }
}
