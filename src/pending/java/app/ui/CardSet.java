package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CardSet implements Iterable<Card> {
    private static final int[] KEYS = {18, 98, 15, 114, 73, 75, 111};
    private String cachedText;
    private Boolean cachedValid = null;
    private final Project game;
    private final Set<Card> items = new HashSet<>();
    private long version = Long.MIN_VALUE;
    private static final String[] texts = new String[4];

    static {
        java.util.Arrays.fill(texts, "");
        int next = decode("", 7, 76, texts, 0);
        decode("", 6, 77, texts, next);
    }

    public CardSet(Project game2) {
        this.game = game2;
    }

    public CardSet(Project game2, Collection<Card> cards) {
        this.game = game2;
        if (cards != null) {
            this.items.addAll(cards);
        }
    }

    public int size() {
        refresh();
        return this.items.size();
    }

    public boolean isEmpty() {
        refresh();
        return this.items.isEmpty();
    }

    public void add(Card data) {
        if (data == null) {
            return;
        }
        refresh();
        if (this.items.contains(data)) {
            return;
        }
        if (!checkValid()) {
            return;
        }
        this.items.add(data);
        this.cachedText = null;
        this.cachedValid = null;
    }

    public void addAll(Set<Card> c) {
        if (c == null || c.isEmpty()) {
            return;
        }
        refresh();
        if (this.items.containsAll(c)) {
            return;
        }
        if (!checkValid()) {
            return;
        }
        this.items.addAll(c);
        this.cachedText = null;
        this.cachedValid = null;
    }

    public void addAllFrom(CardSet c) {
        if (c == null || c.isEmpty()) {
            return;
        }
        addAll(c.items);
    }

    public void replaceAll(Set<Card> c) {
        clear();
        addAll(c);
    }

    public void remove(Card data) {
        refresh();
        if (!this.items.contains(data)) {
            return;
        }
        if (!checkValid()) {
            return;
        }
        this.items.remove(data);
        this.cachedText = null;
        this.cachedValid = null;
    }

    public void clear() {
        if (this.items.isEmpty()) {
            return;
        }
        if (!checkValid()) {
            return;
        }
        this.items.clear();
        this.cachedText = null;
        this.cachedValid = null;
    }

    public boolean contains(Card data) {
        refresh();
        return this.items.contains(data);
    }

    @Override
    public Iterator<Card> iterator() {
        refresh();
        return this.items.iterator();
    }

    /** Drops cards the config store no longer knows, once per store version. */
    private void refresh() {
        if (this.game == null) {
            return;
        }
        Category4 config = this.game.getConfigStore();
        if (this.version >= config.getVersion()) {
            return;
        }
        this.cachedValid = null;
        List<Card> stale = null;
        for (Card data : this.items) {
            if (!config.isKnown(data)) {
                if (stale == null) {
                    stale = new ArrayList<>();
                }
                stale.add(data);
            }
        }
        if (stale != null) {
            this.items.removeAll(stale);
            this.cachedText = null;
        }
        this.version = config.getVersion();
    }

    @Override
    public String toString() {
        refresh();
        if (this.cachedText == null || this.cachedText.length() == 0) {
            this.cachedText = join(this.game, this.items);
        }
        return this.cachedText;
    }

    public static String join(Project game2, Set<Card> items2) {
        boolean stop_at_first = Project.isStrictMode();
        if (items2 == null || items2.size() == 0 || game2 == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        Iterator<Card> iter = game2.getConfigStore().getCards().iterator();
        while (true) {
            boolean stop = stop_at_first;
            if (iter.hasNext()) {
                Card next = iter.next();
                if (items2.contains(next)) {
                    if (b.length() > 0) {
                        b.append(',');
                    }
                    b.append(next.getDisplayName(false));
                }
                if (stop) {
                    break;
                }
                stop_at_first = stop;
            } else {
                break;
            }
        }
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        boolean use_fallback = Project.isLenient();
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        boolean use_fallback2 = use_fallback;
        Set<Card> set = new HashSet<>();
        if (o instanceof CardSet) {
            CardSet data = (CardSet) o;
            data.refresh();
            set.addAll(data.getItems());
            if (use_fallback2) {
                refresh();
                return this.items.equals(set);
            }
        }
        if (o instanceof Collection) {
            set.addAll((Collection) o);
            if (!use_fallback2) {
                return false;
            }
            refresh();
            return this.items.equals(set);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.items.hashCode();
    }

    public void write(CompactDocumentWriter writer, boolean compact) {
        boolean lenient = Project.isLenient();
        refresh();
        if (this.items.size() <= 0 || this.game == null) {
            return;
        }
        writer.beginGroup(texts[1]);
        for (Card data : this.items) {
            writer.beginGroup(texts[2]);
            writer.setString("", data.getDisplayName(compact));
            writer.endGroup();
            if (!lenient) {
                return;
            }
        }
        writer.endGroup();
    }

    public void read(Node element) {
        boolean allow_empty = Project.isStrictMode();
        if (element == null || this.game == null) {
            return;
        }
        Node element2 = element.findElementByName(texts[0]);
        if (element2 == null) {
            return;
        }
        Iterator<Node> it = element2.getChildElementsByName(texts[3]).iterator();
        while (true) {
            boolean allow_empty2 = allow_empty;
            if (!it.hasNext()) {
                return;
            }
            String str = it.next().setAttr("", null);
            Card cardData = Destinations.findCard(this.game, str);
            if (cardData != null) {
                this.items.add(cardData);
            }
            if (allow_empty2) {
                return;
            }
            allow_empty = allow_empty2;
        }
    }

    public boolean checkValid() {
        if (this.game == null || this.game.isBusy()) {
            return true;
        }
        refresh();
        if (this.cachedValid != null) {
            return this.cachedValid.booleanValue();
        }
        if (!Project.isReady(this.game)) {
            this.cachedValid = false;
        } else if (this.items.isEmpty()) {
            this.cachedValid = true;
        } else {
            Iterator<Card> it = this.items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    this.cachedValid = false;
                    break;
                } else if (it.next().isValid()) {
                    this.cachedValid = true;
                    break;
                }
            }
        }
        return this.cachedValid.booleanValue();
    }

    public boolean intersects(CardSet c) {
        if (this.items.isEmpty() || c == null || c.items.isEmpty()) {
            return false;
        }
        refresh();
        c.refresh();
        if (Collections.disjoint(this.items, c.items)) {
            return false;
        }
        return true;
    }

    public boolean intersectsSet(Set<Card> set) {
        if (this.items.isEmpty() || set == null || set.isEmpty()) {
            return false;
        }
        refresh();
        if (Collections.disjoint(this.items, set)) {
            return false;
        }
        return true;
    }

    public CardSet copy() {
        CardSet ctype = new CardSet(this.game);
        ctype.items.addAll(this.items);
        return ctype;
    }

    public Set<Card> getTags() { return getItems(); }
    public Set<Card> getEntries() { return getItems(); }
    public Set<Card> getAttributes() { return getItems(); }

    public Set<Card> getItems() {
        refresh();
        return this.items;
    }

    /** Splits the length-prefixed blob and reverses the XOR on each part; returns the next free index in out. */
    private static int decode(String blob, int length, int key, String[] out, int index) {
        int pos = 0;
        while (true) {
            if (blob.isEmpty()) return index;
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ KEYS[i % 7];
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos++);
        }
    }
}
