package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public abstract class TreeItem4 {

    private static final String[] strings;

    // Unpacks the masked string table: each packed string holds segments,
    // every segment after the first is prefixed by its length.
    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = unpack("", '\u0002', 20, decoded, 0);
        unpack("", '\u000f', 39, decoded, count);
        strings = decoded;
    }


    private static int unpack(String packed, char firstLength, int base, String[] out, int count) {
        int length = packed.length();
        if (packed.isEmpty()) return count;
        int pos = 0;
        int segment = firstLength;
        while (true) {
            if (length == 0) return count;
            out[count++] = unmask(packed.substring(pos, pos + segment), base);
            pos += segment;
            if (pos >= length) {
                return count;
            }
            segment = packed.charAt(pos);
            pos++;
        }
    }


    private static String unmask(String text, int base) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (base ^ maskAt(i)));
        }
        return new String(chars).intern();
    }


    private static int maskAt(int index) {
        switch (index % 7) {
        case 0:
            return 110;
        case 1:
            return 41;
        case 2:
            return 119;
        case 3:
            return 20;
        case 4:
            return 97;
        case 5:
            return 91;
        default:
            return 122;
        }
    }


    public abstract DocTagKind getStyle();
    public abstract void setStyle(DocTagKind style);


    public static List<? extends TreeItem4> getChildren(TreeItem4 item) {
        if (item instanceof Item2) {
            return ((Item2) item).listChildren();
        }
        if (item instanceof TreeNode3) {
            return ((TreeNode3) item).getChildNodes();
        }
        DebugLog.logLabeled(strings[1], item.getClass());
        return Collections.<TreeItem4> emptyList();
    }


    public boolean isLeaf() {
        return false;
    }


    public static boolean hasChildren(TreeItem4 item) {
        return !getChildren(item).isEmpty();
    }


    public static String describe(TreeItem4 item) {
        if (item instanceof Item2) {
            return ((Item2) item).getName();
        }
        if (item instanceof TreeNode3) {
            return ((TreeNode3) item).getName();
        }
        DebugLog.logLabeled(strings[3], item.getClass());
        return strings[0];
    }


    public static CardSet resolve(TreeItem4 item, Category3 group) {
        Item2 node = item.getNode();
        if (node != null) {
            return node.lookup(group);
        }

        TreeItem5 delegate = item.getDelegate();
        if (delegate != null) {
            return delegate.lookup(group);
        }

        DebugLog.logLabeled(strings[4], item.getClass());
        return null;
    }


    public static void appendTree(StringBuilder builder, TreeItem4 item) {
        if (item == null) {
            return;
        }

        Item2 node = item.getNode();
        if (node != null) {
            appendNode(builder, node);
        } else {
            TreeNode3 group = (TreeNode3) item;
            switch (DocTagKindSwitch.ORDINAL_CASES[group.getStyle().ordinal()]) {
            case 4:
                appendNode(builder, group.getNode());
                break;
            case 1:
            case 2:
            case 3:
                appendGroup(builder, group);
                break;
            case 5:
            case 6:
                appendGroup(builder, group.getDelegate());
                break;
            default:
                break;
            }
        }
    }


    private static void appendNode(StringBuilder builder, Item2 node) {
        Item2 parent = node.getParent();
        if (parent != null) {
            appendNode(builder, parent);
        }
        builder.append(node).append('\n');
    }


    private static void appendGroup(StringBuilder builder, TreeNode3 group) {
        TreeNode3 parent = group.getParent();
        if (parent != null) {
            appendGroup(builder, parent);
        }
        builder.append(group).append('\n');
    }


    public static int appendIndented(StringBuilder builder, TreeItem4 item) {
        if (item == null) {
            return 0;
        }

        if (item instanceof Item2) {
            return indentNode(builder, (Item2) item);
        }

        TreeNode3 group = (TreeNode3) item;
        switch (DocTagKindSwitch.ORDINAL_CASES[group.getStyle().ordinal()]) {
        case 4:
            return indentNode(builder, group.getNode());
        case 1:
        case 2:
        case 3:
            return indentGroup(builder, group);
        case 5:
        case 6:
            return indentGroup(builder, group.getDelegate());
        default:
            return 0;
        }
    }


    private static int indentNode(StringBuilder builder, Item2 node) {
        int level = 0;
        Item2 parent = node.getParent();
        if (parent != null) {
            level = 1 + indentNode(builder, parent);
        }

        builder.append(String.format(strings[2], Integer.valueOf(level * 30), node));
        return level;
    }


    private static int indentGroup(StringBuilder builder, TreeNode3 group) {
        int level = 0;
        TreeNode3 parent = group.getParent();
        if (parent != null) {
            level = 1 + indentGroup(builder, parent);
        }

        builder.append(String.format(strings[5], Integer.valueOf(level * 30), group));
        return level;
    }


    public abstract void setHandler(Handler handler);


    public abstract void setListener(Category2 listener);


    public abstract Handler getContext();


    public abstract int getLevel();


    public abstract void bind(Category3 group, CardSet cards);


    public TreeNode3 asGroup() {
        return this instanceof TreeNode3 ? (TreeNode3) this : null;
    }


    public ReferenceLink asBranch() {
        return this instanceof ReferenceLink ? (ReferenceLink) this : null;
    }


    public ElementNode asWidget() {
        return this instanceof ElementNode ? (ElementNode) this : null;
    }


    public abstract TreeItem5 getDelegate();


    public abstract Item2 getNode();


    public abstract String getTitle();


    public abstract boolean isSelectable();


    public abstract boolean isEnabled();


    public abstract CardSet lookup(Category3 group);


    public abstract void applyState(CheckedStateTracker tracker, Category3 group, boolean visible);


    public final void propagate(Axis umlClass, Category3 group, Answer inherited) {
        boolean match = Project.isLenient();
        CheckedStateTracker tracker = umlClass.getPresentation(group);
        Answer state = inherited;

        if (state != null) {
            if (state == Answer.YES) {
                tracker.setVisible(this, true);
            }

            if (state == Answer.NO) {
                tracker.setVisible(this, false);
                if (!match) {
                    state = tracker.getState(this);
                }
            }
        } else {
            state = tracker.getState(this);
        }

        if (state == Answer.YES) {
            propagateChildren(umlClass, group, state);
            if (match) {
                return;
            }
        }

        if (state == Answer.NO) {
            propagateChildren(umlClass, group, state);
            if (match) {
                return;
            }
        }

        List<? extends TreeItem4> children = getChildren(this);
        for (TreeItem4 child : children) {
            child.propagate(umlClass, group, tracker.getState(child));
            if (!match) {
                return;
            }
        }
    }


    private void propagateChildren(Axis umlClass, Category3 group, Answer state) {
        boolean ignoreViewChildren = Project.isStrictMode();
        for (Category3 child : group.getChildren()) {
            CheckedStateTracker tracker = umlClass.getPresentation(child);
            tracker.setVisible(this, state != Answer.NO);
            propagateChildren(umlClass, child, state);
            if (ignoreViewChildren) {
                return;
            }
        }
    }


    public final void propagateUp(Axis umlClass, Category3 group) {
        boolean ignoreViewChildren = Project.isLenient();
        TreeItem5 delegate = getDelegate();
        if ((delegate != null) && delegate.isIsolated()) {
            return;
        }

        Category3 parent = group.getParent();
        if (parent == null) {
            return;
        }

        CheckedStateTracker parentTracker = umlClass.getPresentation(parent);
        CheckedStateTracker currentTracker = umlClass.getPresentation(group);
        Answer parentState = parentTracker.getState(this);

        if (parentState == Answer.YES) {
            currentTracker.setVisible(this, true);
        }

        if (parentState == Answer.NO) {
            currentTracker.setVisible(this, false);
        }

        List<? extends TreeItem4> children = getChildren(this);
        for (TreeItem4 child : children) {
            child.propagateUp(umlClass, group);
            if (!ignoreViewChildren) {
                return;
            }
        }
    }


    public abstract Icon getIcon();


    public abstract String getName();


    public abstract String getText();


    public abstract void render(CompactDocumentWriter writer, String details);

    public void write(CompactDocumentWriter writer, String details) {
        render(writer, details);
    }

    public TreeItem4 getItem() {
        return this instanceof Item2 ? this : null;
    }

    public TreeNode3 getTreeNode() {
        return this instanceof TreeNode3 ? (TreeNode3) this : null;
    }


    public abstract void setPath(Category3 group);


    public abstract int getIndex();


    public abstract TreeItem4 getParent();


    public void refresh(SeriesBase aa, Page page, boolean force, boolean reload) {
        Item2 node = getNode();
        if (node != null) {
            aa.getDataSource().recalculate(node, page, reload);
        }

        TreeItem5 delegate = getDelegate();
        if (delegate != null) {
            delegate.applyFlags(aa.asSeries(), page, force, reload);
        }
    }


    public void refreshWith(SeriesBase aa, Page page, Rating rating) {
        Item2 node = getNode();
        if (node != null) {
            aa.getDataSource().propagate(node, page, rating, false);
        }

        TreeItem5 delegate = getDelegate();
        if (delegate != null) {
            delegate.applyRating(aa.asSeries(), page, rating);
        }
    }


    public void applyRating(SeriesBase aa, Page page, Rating rating) {
        refreshWith(aa, page, rating);
    }


    public Rating computeSize(SeriesBase aa, Page page) {
        Item2 node = getNode();
        if (node != null) {
            return aa.getDataSource().getLevel(node, page);
        }

        TreeItem5 delegate = getDelegate();
        if (delegate != null) {
            return delegate.getRating(aa.asSeries(), page);
        }

        return null;
    }


    public double score(PlotSeries aa, Page page) {
        try {
            Item2 node = getNode();
            if (node != null) {
                return aa.getDataSource().getScoreValue(node, page);
            }

            TreeItem5 delegate = getDelegate();
            if (delegate == null) {
                return 0;
            }

            return delegate.computeScore(aa, page);
        } catch (Exception e) {
            return 0;
        }
    }


    public static boolean isDelegated(TreeItem4 item) {
        if (item == null) {
            return false;
        }

        if (item.getDelegate() == null) {
            return false;
        }

        return item.getDelegate().isSee();
    }


    public abstract boolean isExpanded();


    public static boolean canExpand(TreeItem4 item, Project ctx) {
        if (item == null) {
            return false;
        }

        if (ctx.getDocumentState().size() == 0) {
            return false;
        }

        Item2 node = item.getNode();
        if (node != null) {
            return node.getLinks().length > 0;
        }

        TreeItem5 delegate = item.getDelegate();
        if (delegate != null) {
            return delegate.getTargets().length > 0;
        }

        return false;
    }


    public static boolean canExpandAt(TreeItem4 item, Category3 group) {
        if (item == null) {
            return false;
        }

        if (group.hasNoInheritedKeys()) {
            return false;
        }

        return canExpand(item, group.getProject());
    }


    public abstract void accept(IndexMatcher matcher);


    public abstract int getChildAt(int id);
}
