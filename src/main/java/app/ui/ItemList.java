package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemList
{
    private final Project owner;
    private final List<Axis> items;
    private long version;
    private int selectedIndex;
    private static final String[] strings;
    private static final String label;
    
    public ItemList(final Project owner) {
        super();
        this.items = new ArrayList<Axis>();
        this.version = Long.MIN_VALUE;
        this.selectedIndex = 0;
        this.owner = owner;
    }
    
    private void ensureNonEmpty() {
        if (this.items.isEmpty()) {
            final Axis umlClass = new Axis(this.owner);
            umlClass.setNameAndStereotype(ItemList.strings[2], "");
            this.items.add(umlClass);
        }
    }
    
    public void setSelectedIndex(final int n) {
        this.selectedIndex = n;
    }
    
    public void select(final Axis umlClass) {
        if (umlClass == null) {
            return;
        }
        final int index = this.items.indexOf(umlClass);
        if (index < 0) {
            return;
        }
        this.selectedIndex = index;
    }
    
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    public void setItems(final List<Axis> list) {
        this.items.clear();
        this.items.addAll(list);
        this.incrementVersion();
    }
    
    public void addItem(final Axis umlClass) {
        if (Environment.isExpired(2021, 2)) {
            return;
        }
        if (this.items.contains(umlClass)) {
            return;
        }
        this.items.add(umlClass);
        this.incrementVersion();
    }
    
    public int count() {
        this.ensureNonEmpty();
        return this.items.size();
    }
    
    public int size() {
        return count();
    }

    public Axis getRootClass() {
        return getItem(0);
    }

    public String getLastName() {
        return getItem(count() - 1).getName();
    }

    public String getTitle() {
        return toString();
    }

    public String getLabel() { return toString(); }
    public List<Axis> getClasses() { return getItems(); }
    public List<Axis> getCatalogEntries() { return getItems(); }
    public Axis findClass(String name) { return findByName(name); }
    public Axis getAxis() { return getSelected(); }
    public boolean isAccented(Axis axis) { return isSelected(axis); }
    public String getCaption() { return toString(); }

    public Axis getSelected() {
        Axis item = this.getItem(this.selectedIndex);
        if (item == null) {
            this.ensureNonEmpty();
            this.selectedIndex = 0;
            item = this.items.get(0);
        }
        return item;
    }
    
    public Axis getItem(final int n) {
        this.ensureNonEmpty();
        if (n < 0 || n >= this.count()) {
            return null;
        }
        return this.items.get(n);
    }
    
    public Axis findByName(final String s) {
        final boolean lenient = Project.isLenient();
        this.ensureNonEmpty();
        for (final Axis umlClass : this.items) {
            if (umlClass.getName().equals(s)) {
                return umlClass;
            }
            if (!lenient) {
                break;
            }
        }
        return null;
    }
    
    public List<Axis> getItems() {
        this.ensureNonEmpty();
        return this.items;
    }
    
    void load(final Node node) {
        final boolean lenient = Project.isLenient();
        final Node elementByName = node.findElementByName(ItemList.strings[0]);
        if (elementByName == null) {
            return;
        }
        for (final Node node2 : elementByName.getChildElementsByName(ItemList.strings[6])) {
            final String attr = node2.getAttr("");
            if (!lenient) {
                return;
            }
            if (attr == null) {
                continue;
            }
            final String outerHtml = node2.outerHtml();
            final Axis umlClass = new Axis(this.owner);
            umlClass.setNameAndStereotype(attr, outerHtml);
            try {
                umlClass.setNote(node2.findElementByName(ItemList.strings[5]).outerHtml());
            }
            catch (Exception ex) {}
            this.addItem(umlClass);
            umlClass.read(node2);
            if (!lenient) {
                break;
            }
        }
        this.selectedIndex = node.getIntAttr(ItemList.strings[4], 0);
    }
    
    void save(final CompactDocumentWriter compactDocumentWriter, final boolean b) {
        compactDocumentWriter.beginGroup(ItemList.strings[1]);
        final boolean strictMode = Project.isStrictMode();
        compactDocumentWriter.setInt(ItemList.strings[3], this.selectedIndex);
        final Iterator<Axis> iterator = this.getItems().iterator();
        while (iterator.hasNext()) {
            iterator.next().write(compactDocumentWriter, b);
            if (strictMode) {
                return;
            }
            if (strictMode) {
                break;
            }
        }
        compactDocumentWriter.endGroup();
    }
    
    void incrementVersion() {
        ++this.version;
    }
    
    public int indexOf(final Axis umlClass) {
        return this.items.indexOf(umlClass);
    }
    
    public void initAll() {
        final boolean lenient = Project.isLenient();
        final Iterator<Axis> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            iterator.next().refresh();
            if (!lenient) {
                break;
            }
        }
    }
    
    public void flushAll() {
        final boolean lenient = Project.isLenient();
        final Iterator<Axis> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            iterator.next().reset();
            if (!lenient) {
                break;
            }
        }
    }
    
    public void resetAll() {
        final boolean strictMode = Project.isStrictMode();
        final Iterator<Axis> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            iterator.next().finish();
            if (strictMode) {
                break;
            }
        }
    }
    
    public boolean isSelected(final Axis umlClass) {
        try {
            return this.items.get(this.selectedIndex) == umlClass;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    @Override
    public String toString() {
        return ItemList.label;
    }
    
    static {
        // Decodes the string table from two parts, each chunk XOR-ed with a rotating key.
        final String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0006';
        int pos = -1;
        int seed = 109;
        boolean secondPart = false;
        while (true) {
            if (dataLength == 0) break;
            ++pos;
            if (dataLength == 0) break;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0: {
                        key = 34;
                        break;
                    }
                    case 1: {
                        key = 59;
                        break;
                    }
                    case 2: {
                        key = 50;
                        break;
                    }
                    case 3: {
                        key = 124;
                        break;
                    }
                    case 4: {
                        key = 80;
                        break;
                    }
                    case 5: {
                        key = 8;
                        break;
                    }
                    default: {
                        key = 2;
                        break;
                    }
                }
                chars[n] = (char)(chars[n] ^ (seed ^ key));
                ++n;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0005';
            pos = -1;
            seed = 34;
            secondPart = true;
        }
        strings = decoded;
        label = Messages.convertCase(ItemList.strings[7], TextStyle.Upper);
    }
}
