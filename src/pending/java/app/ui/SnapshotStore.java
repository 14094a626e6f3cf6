package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapshotStore {

    private final Project project;
    private final Map<ModelNode, Map<Category, Boolean>>  flags         = new HashMap<>();
    private final Map<ModelNode, Map<Category, Boolean>>  flagsSnapshot = new HashMap<>();
    private final Map<ModelNode, Map<Category, TypeSpec>> states        = new HashMap<>();
    private final Map<ModelNode, Map<Category, TypeSpec>> statesSnapshot = new HashMap<>();
    private final Map<ModelNode, Map<Category, String>>   texts         = new HashMap<>();
    private final Map<ModelNode, Map<Category, String>>   textsSnapshot = new HashMap<>();
    private final BiKeyMap<ModelNode, Category, TypeSpec> dmKind        = new BiKeyMap<>();
    private long                                      stamp         = Long.MIN_VALUE;
    private final BiKeyMap<ModelNode, Category, RowBinding> bindings    = new BiKeyMap<>();

    public SnapshotStore(Project project) {
        this.project = project;
    }

    /** Copies the current maps into the snapshot maps. */
    public void snapshot() {
        flagsSnapshot.clear();
        for (ModelNode node : flags.keySet()) {
            Map<Category, Boolean> src = flags.get(node);
            Map<Category, Boolean> copy = new HashMap<>();
            for (Category type : src.keySet()) {
                copy.put(type, src.get(type));
            }
            flagsSnapshot.put(node, copy);
        }
        statesSnapshot.clear();
        for (ModelNode node : states.keySet()) {
            Map<Category, TypeSpec> src = states.get(node);
            Map<Category, TypeSpec> copy = new HashMap<>();
            for (Category type : src.keySet()) {
                TypeSpec s = src.get(type);
                copy.put(type, new TypeSpec(s));
            }
            statesSnapshot.put(node, copy);
        }
        textsSnapshot.clear();
        for (ModelNode node : texts.keySet()) {
            Map<Category, String> src = texts.get(node);
            Map<Category, String> copy = new HashMap<>();
            for (Category type : src.keySet()) {
                copy.put(type, src.get(type));
            }
            textsSnapshot.put(node, copy);
        }
    }

    /** Promote snapshot into the primary maps. */
    public void commit() {
        flags.clear();
        flags.putAll(flagsSnapshot);
        states.clear();
        states.putAll(statesSnapshot);
        dmKind.clear();
        texts.clear();
        texts.putAll(textsSnapshot);
    }

    public boolean getFlag(ModelNode node, Category type) {
        Map<Category, Boolean> inner = flags.get(node);
        if (inner == null) return false;
        Boolean v = inner.get(type);
        return v != null && v.booleanValue();
    }

    public void setFlag(ModelNode node, Category type, boolean value) {
        if (value == getFlag(node, type)) return;
        Map<Category, Boolean> inner = flags.get(node);
        if (value) {
            if (inner == null) {
                inner = new HashMap<>();
                flags.put(node, inner);
            }
            inner.put(type, true);
            dmKind.clear();
            return;
        } else if (inner == null) return;
        inner.remove(type);
        dmKind.clear();
    }

    public boolean hasFlags(ModelNode node) {
        Map<Category, Boolean> inner = flags.get(node);
        return inner != null && inner.size() > 0;
    }

    public PatternKind getPrimaryValue(ModelNode node, Category type) {
        TypeSpec s = TypeRegistry.findSpec(type.getName());
        return s == null ? null : s.getPattern();
    }

    public FilterKind getSecondaryValue(ModelNode node, Category type) {
        TypeSpec s = TypeRegistry.findSpec(type.getName());
        return s == null ? null : s.getFilter();
    }

    public OrderKind getTertiaryValue(ModelNode node, Category type) {
        TypeSpec s = TypeRegistry.findSpec(type.getName());
        return s == null ? null : s.getOrder();
    }

    public PatternKind resolvePrimary(ModelNode node, Category type) {
        PatternKind phase = stateFor(node, type).getPattern();
        if (phase == null) {
            return getPrimaryValue(node, type);
        }
        return phase;
    }

    public FilterKind resolveSecondary(ModelNode node, Category type) {
        FilterKind t = stateFor(node, type).getFilter();
        if (t == null) {
            return getSecondaryValue(node, type);
        }
        return t;
    }

    public OrderKind resolveTertiary(ModelNode node, Category type) {
        OrderKind level = stateFor(node, type).getOrder();
        if (level != null) {
            return level;
        }
        level = getTertiaryValue(node, type);
        if (level != null) {
            return level;
        }
        return LevelLabels.levelOf(resolvePrimary(node, type), resolveSecondary(node, type));
    }

    public TypeSpec getDefaultState(ModelNode node, Category type) {
        return TypeRegistry.findSpec(type.getName());
    }

    public TypeSpec getState(ModelNode node, Category type) {
        Map<Category, TypeSpec> inner = states.get(node);
        if (inner == null) return getDefaultState(node, type);
        return inner.get(type);
    }

    public void reset() {}

    public long getStamp() {
        return stamp;
    }

    public void setText(ModelNode node, Category type, String value) {
        Map<Category, String> inner = texts.get(node);
        if (value == null || value.isEmpty()) {
            if (inner == null) return;
            inner.remove(type);
            return;
        }
        if (inner == null) {
            inner = new HashMap<>();
            texts.put(node, inner);
        }
        inner.put(type, value);
    }

    public String getText(ModelNode node, Category type) {
        Map<Category, String> inner = texts.get(node);
        return inner == null ? null : inner.get(type);
    }

    private TypeSpec stateFor(ModelNode node, Category type) {
        Map<Category, TypeSpec> inner = states.get(node);
        if (inner == null) {
            inner = new HashMap<>();
            states.put(node, inner);
        }
        TypeSpec s = inner.get(type);
        if (s == null) {
            s = new TypeSpec();
            inner.put(type, s);
        }
        return s;
    }

    public void setPrimary(ModelNode node, Category type, PatternKind value) {
        stateFor(node, type).setPattern(value);
        dmKind.remove(node, type);
    }

    public void setSecondary(ModelNode node, Category type, FilterKind value) {
        stateFor(node, type).setFilter(value);
        dmKind.remove(node, type);
    }

    public void setTertiary(ModelNode node, Category type, OrderKind value) {
        stateFor(node, type).setOrder(value);
        dmKind.remove(node, type);
    }

    // ------------------------------------------------------------------ IO

    public void writeTo(CompactDocumentWriter writer, boolean shortType) {
        Collection<ModelNode> owners = getOwners();
        if (owners.isEmpty()) return;
        writer.beginGroup(tokens[5]);
        for (ModelNode node : owners) {
            for (Category type : getSlotsFor(node)) {
                writer.beginGroup(tokens[2]);
                writer.setValue(tokens[7], node.getDisplayTitle(shortType));
                writer.setValue(tokens[4], type.getName());
                writer.setBoolean(tokens[9], getFlag(node, type));
                if (resolvePrimary(node, type) != null) {
                    writer.setValue("", LevelLabels.phaseLabel(resolvePrimary(node, type)));
                }
                if (resolveSecondary(node, type) != null) {
                    writer.setValue("", LevelLabels.typeLabel(resolveSecondary(node, type)));
                }
                if (resolveTertiary(node, type) != null) {
                    writer.setValue("", LevelLabels.levelLabel(resolveTertiary(node, type)));
                }
                String body = getText(node, type);
                if (body != null && body.length() > 0) {
                    writer.closeSection(body);
                }
                writer.endGroup();
            }
        }
        writer.endGroup();
    }

    public void readFrom(Node group) {
        Node root = group.findElementByName(tokens[0]);
        if (root == null) return;
        for (Node entry : root.getChildElementsByName(tokens[1])) {
            ModelNode    owner   = Lookup.findNode(project, entry.getAttr(tokens[8]));
            String   typeStr = entry.getAttr(tokens[3]);
            Category type    = TypeRegistry.findType(typeStr);
            if (type == null) {
                Diagnostics.reportUnknownType(typeStr);
            }
            if (owner == null || type == null) {
                continue;
            }

            setFlag(owner, type, entry.getBooleanAttrOr(tokens[6], true));

            setPrimary(owner, type, LevelLabels.parsePhase(entry.getAttr("")));
            setSecondary(owner, type, LevelLabels.parseType(entry.getAttr("")));
            setTertiary(owner, type, LevelLabels.parseLevel(entry.getAttr("")));
            setText(owner, type, entry.outerHtml());
        }
    }

    // ------------------------------------------------------------------ probes

    public boolean isEmpty() {
        return flags.isEmpty() && states.isEmpty() && texts.isEmpty();
    }

    public Collection<ModelNode> getOwners() {
        Set<ModelNode> s = new HashSet<>();
        s.addAll(flags.keySet());
        s.addAll(states.keySet());
        s.addAll(texts.keySet());
        return s;
    }

    public Collection<Category> getSlotsFor(ModelNode node) {
        Set<Category> s = new HashSet<>();
        try {
            try {
                if (flags.get(node) != null) s.addAll(flags.get(node).keySet());
            } catch (Exception u) {
                throw passThrough(u);
            }
            try {
                if (states.get(node) != null) s.addAll(states.get(node).keySet());
            } catch (Exception u) {
                throw passThrough(u);
            }
            try {
                if (texts.get(node) != null) s.addAll(texts.get(node).keySet());
            } catch (Exception u) {
                throw passThrough(u);
            }
        } catch (Exception eBrowser) {
            DebugLog.logException(eBrowser);
        }
        return s;
    }

    public RowBinding getOrCreateHandle(ModelNode node, Category type) {
        RowBinding h = bindings.get(node, type);
        if (h == null) {
            h = new RowBinding(node, type);
            bindings.put(node, type, h);
        }
        return h;
    }

    private static Exception passThrough(Exception eBrowser) {
        return eBrowser;
    }

    private static final String[] tokens;

    static {
        // Two packed blobs; each chunk after the first is prefixed by its length char.
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        int[] mask = {62, 90, 3, 24, 12, 92, 110};
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\f';
        int pos = -1;
        int key = 93;
        boolean secondBlob = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 33;
            secondBlob = true;
        }
        tokens = decoded;
    }
}
