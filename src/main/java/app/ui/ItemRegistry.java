package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ItemRegistry {

    public void add(MissingNodeError m) {
        if (getByName(m.getName()) != null) {
            return;
        }

        if (matchesFilter(m.getName())) {
            DebugLog.logLabeled(strings[3], m.hashCode());
        }

        items.add(m);
    }

    public MissingNodeError getByKey(ModelNode l) {
        if (EditionInfo.isTrialEdition()) {
            return itemsByName.get(l.getTitle());
        }
        return itemsByKey.get(l);
    }

    public MissingNodeError getOrCreate(ModelNode l) {
        MissingNodeError m = getByKey(l);
        if (m == null) {
            String s = strings[0] + l.getTitle();
            m = getByName(s);
            if (m == null) {
                m = new MissingNodeError(root, s);
            }
            put(l, m);
        }
        if (matchesFilter(m.getName())) {
            DebugLog.logLabeled(strings[1], m.hashCode());
        }
        return m;
    }

    public void put(ModelNode l, MissingNodeError m) {
        int flag = Category3.getFlagCode();
        if ((l == null) || (m == null)) {
            return;
        }

        if (matchesFilter(m.getName())) {
            DebugLog.logLabeled(strings[5], m.hashCode());
        }

        MissingNodeError prev;
        if (EditionInfo.isTrialEdition()) {
            prev = itemsByName.put(l.getTitle(), m);
            if (flag == 0) {
                prev = itemsByKey.put(l, m);
            }
        } else {
            prev = itemsByKey.put(l, m);
        }
        if (prev != null) {
            items.remove(prev);
        }
        items.add(m);
    }

    public MissingNodeError getByName(String s) {
        int flag = Category3.getFlagCode();
        MissingNodeError found = null;
        boolean report;
        Iterator<MissingNodeError> it = items.iterator();
        if (flag == 0 && it.hasNext()) {
            // Only the first item is compared and nothing is returned
            report = it.next().getName().equals(s);
        } else {
            // The last item with a matching name wins
            while (it.hasNext()) {
                MissingNodeError m = it.next();
                if (m.getName().equals(s)) {
                    found = m;
                }
            }
            report = matchesFilter(s);
        }

        if (report) {
            DebugLog.logLabeled(strings[4],
                    found == null ? strings[6] : found.hashCode());
        }

        return found;
    }

    public Collection<MissingNodeError> getItems() {
        return items;
    }

    public boolean contains(Category3 m) {
        matchesFilter(m.getName());
        if (!m.isSystem()) {
            return false;
        }
        MissingNodeError m2 = (MissingNodeError) m;

        if (matchesFilter(m2.getName())) {
            DebugLog.logLabeled(strings[7], items.contains(m2));
        }

        return items.contains(m2);
    }

    // PRIVATE

    private static final String[] strings;

    static {
        String[] result = new String[9];
        java.util.Arrays.fill(result, "");
        int count = 0;
        String text = "";
        int textLength = "".length();
        char width = '\u0002';
        int pos = -1;
        outer: while (true) {
            if (text.isEmpty()) { strings = result; break; }
            int seed = 90;
            pos++;
            String chunk = text.substring(pos, pos + width);
            int offset = -1;
            while (true) {
                int mode = offset;
                int offsetCopy = offset;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] chars1 = chars;
                int seed2 = seed;
                int hasMore;
                if (charCount <= 1) {
                    hasMore = 0;
                } else {
                    hasMore = 1;
                }
                while (true) {
                    if (hasMore != 0) {
                        int limit2 = limit;
                        char[] chars2 = chars1;
                        int index2 = seed2;
                        limit = limit2;
                        if (limit2 <= index) {
                            String value = new String(chars1).intern();
                            int limitCopy = limit;
                            switch (mode) {
                            case 0:
                                result[count++] = value;
                                if ((pos += width) < textLength) {
                                    width = text.charAt(pos);
                                    break;
                                }
                                strings = result;
                                break outer;
                            default:
                                result[count++] = value;
                                if ((pos += width) < textLength) {
                                    width = text.charAt(pos);
                                    continue outer;
                                }
                                text = "";
                                textLength = "".length();
                                width = '\u0016';
                                pos = -1;
                                break;
                            }
                            seed = 70;
                            pos++;
                            chunk = text.substring(pos, pos + width);
                            offset = 0;
                            break;
                        }
                        hasMore = 0;
                        continue;
                    }
                    int seed3 = seed2;
                    char[] chars2 = chars1;
                    int index2 = index;
                    while (true) {
                        char[] chars3 = chars2;
                        int slot = index2;
                        int key = seed3;
                        char ch = chars2[index2];
                        int mask;
                        switch (index % 7) {
                        case 0: mask = 49; break;
                        case 1: mask = 55; break;
                        case 2: mask = 75; break;
                        case 3: mask = 73; break;
                        case 4: mask = 45; break;
                        case 5: mask = 37; break;
                        default: mask = 31; break;
                        }
                        chars3[slot] = (char) (ch ^ (key ^ mask));
                        index++;
                        if (seed2 != 0) {
                            hasMore = 1;
                            break;
                        }
                        seed3 = seed2;
                        chars2 = chars1;
                        index2 = seed2;
                    }
                }
            }
        }
    }

    private final Project root;
    private final Set<MissingNodeError> items = new HashSet<>();
    private final Map<ModelNode, MissingNodeError> itemsByKey = new HashMap<>();
    private final Map<String, MissingNodeError> itemsByName = new HashMap<>();

    public ItemRegistry(Project root) {
        this.root = root;
    }

    private boolean matchesFilter(String s) {
        return strings[2] != null && !strings[8].isEmpty() &&
               s.equalsIgnoreCase(strings[8]);
    }
}
