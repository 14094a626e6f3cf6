package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScopedOptions
{
    private ScopedOptions parent;
    private Category3 settings;
    private final Map<String, Boolean> flags;
    private final List<ChangeListener2> handlers;
    private Map<String, ChangeListener2> handlersByName;
    private int[] maxDepths;
    private static final String[] keywords;
    
    public ScopedOptions(final Category3 settings) {
        super();
        this.flags = new HashMap<String, Boolean>();
        this.handlers = new ArrayList<ChangeListener2>();
        this.handlersByName = new HashMap<String, ChangeListener2>();
        this.settings = settings;
        this.maxDepths = new int[CatalogRegistry.countEntries()];
        final LayerName first = CatalogRegistry.getFirstEntry();
        final int index = first.getIndex();
        final Iterator<ModelNode> iterator = settings.project.getPageManager().getPages().iterator();
        while (iterator.hasNext()) {
            final ModelNode modelNode = iterator.next();
            if (modelNode.isHidden()) {
                continue;
            }
            if (modelNode.getScope() != settings) {
                continue;
            }
            if (EditionInfo.isStandardEdition()) {
                if (modelNode.isStyleSet(first)) {
                    continue;
                }
                final Measure2 defaultValue = modelNode.getDefaultValue();
                if (defaultValue != null && defaultValue.getOrder() > this.maxDepths[index]) {
                    this.maxDepths[index] = defaultValue.getOrder();
                }
                continue;
            }
            for (final LayerName layerName : CatalogRegistry.getEntries()) {
                if (modelNode.isStyleSet(layerName)) {
                    continue;
                }
                final Measure2 styleValue = modelNode.getStyleValue(layerName);
                final int index4 = layerName.getIndex();
                if (styleValue != null && styleValue.getOrder() > this.maxDepths[index4]) {
                    this.maxDepths[index4] = styleValue.getOrder();
                }
            }
        }
        if (Messages.length() == 0) {
            Evaluator.setStrings(new String[1]);
        }
    }
    
    public void setFlag(final String s, final boolean b) {
        this.flags.put(s, b);
    }
    
    public boolean getFlag(final String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        if (s.equalsIgnoreCase(ScopedOptions.keywords[0])) {
            return true;
        }
        if (s.equalsIgnoreCase(ScopedOptions.keywords[1])) {
            return false;
        }
        if (this.flags == null) {
            return false;
        }
        Boolean value;
        if ((value = this.flags.get(s)) == null && s.charAt(0) != '$') {
            value = this.flags.get(new StringBuilder().insert(0, "").append(s).toString());
        }
        if (value == null && this.parent != null) {
            return this.parent.getFlag(s);
        }
        if (value == null) {
            return false;
        }
        return value;
    }
    
    public int[] getMaxDepths() {
        if (this.parent != null) {
            return this.parent.getMaxDepths();
        }
        return this.maxDepths;
    }
    
    public ScopedOptions getParent() {
        return this.parent;
    }

    public Category3 getSettings() {
        if (this.parent != null) {
            return this.parent.getSettings();
        }
        return this.settings;
    }
    
    public void addHandler(final ChangeListener2 changeListener2) {
        this.handlers.add(changeListener2);
    }
    
    static {
        // Decodes the string table: each chunk is XOR-ed with a rotating key.
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String data = "";
        final int dataLength = data.length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            ++pos;
            if (dataLength == 0) break;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int key;
                switch (n % 7) {
                    case 0: {
                        key = 36;
                        break;
                    }
                    case 1: {
                        key = 111;
                        break;
                    }
                    case 2: {
                        key = 5;
                        break;
                    }
                    case 3: {
                        key = 41;
                        break;
                    }
                    case 4: {
                        key = 117;
                        break;
                    }
                    case 5: {
                        key = 116;
                        break;
                    }
                    default: {
                        key = 90;
                        break;
                    }
                }
                chars[n] = (char)(chars[n] ^ (43 ^ key));
                ++n;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        keywords = decoded;
    }
}
