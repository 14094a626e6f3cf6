package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RefSuggester {
    private final Project index;
    private final BlockNode module;

    private final LinkListWriter scorer;
    private final List entries = new ArrayList<>();

    private final ColorWriterHelper context;
    private String memberFormat;
    private String kindFormat;
    private String typeFormat;
    private String fieldFormat;
    private static final String[] keys;

    static {
        // decodes the packed string table
        String[] table = new String[8];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        int seed = 11;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (packedLength == 0) { keys = table; break; }
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                keys = table;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            seed = 73;
            lastPart = true;
        }
    }

    RefSuggester(ColorWriterHelper target) {
        this.module = target.getAudit();
        this.context = target;
        boolean flag = ColorWriterHelper.getFlags() == null;
        this.scorer = new LinkListWriter(target);
        index = target.getProject();
        for (Node node : module.getChildElements()) {
            if (flag) {
                return;
            }
            if(!flag && (node instanceof BlockNode || flag)) {
                if (node.nodeName().equalsIgnoreCase(keys[0])) {
                    TagHandler parser = new SeeTagHandler(new ColorWriterHelper(target, (BlockNode) node));
                    entries.addAll(parser.getEntries());
                }
                if(node.nodeName().equalsIgnoreCase(keys[4])) {
                    TagHandler parser = TagFactory.createOption(new ColorWriterHelper(target, (BlockNode) node));
                    entries.addAll(parser.getEntries());
                }
            }
            if(flag) {
                break;
            }
        }
        this.memberFormat = context.memberFormat();
        this.kindFormat = context.kindFormat();
        this.typeFormat = context.typeFormat();
        this.fieldFormat = context.fieldFormat();
    }

    public void process() {
        if (entries.isEmpty()) {
            return;
        }
        String mode = module.setAttr(keys[6], keys[3]);
        if (mode == null || mode.isEmpty()) {
            return;
        }
        if (mode.equalsIgnoreCase(keys[2])) {
            addKindLinks();
        }
        if (mode.equalsIgnoreCase(keys[5])) {
            addMemberLinks();
        }
        if (mode.equalsIgnoreCase(keys[1])) {
            addTypeLinks();
        }
        if (mode.equalsIgnoreCase(keys[7])) {
            addTypeLinks();
        }
    }

    private void addTypeLinks() {
        boolean flag = ColorWriterHelper.getFlags() == null;
        Catalog highlight = index.getMonitor();
        Iterator it = entries.iterator();
        while(it.hasNext()) {
            Object next = it.next();
            boolean b1 = true;
            if(next instanceof TreeItem4) {
                TreeItem4 record1 = (TreeItem4) next;
                Lookup query = highlight.lookup(record1);
                if (query != null && (query.size() != 0 || flag)) {
                    Iterator it2 = context.getKinds(context.kindFilter()).iterator();
                    while(it2.hasNext()) {
                        Page catKind = (Page) it2.next();
                        Iterator it3 = context.getMembers(context.memberFilter()).iterator();
                        boolean b2 = true;
                        while(it3.hasNext()) {
                            Category3 catMember = (Category3) it3.next();
                            String content = query.valueFor(catMember, catKind);
                            if (content != null && (!content.isEmpty() || flag)) {
                                if(b1) {
                                    b1 = false;
                                    scorer.addHeading(formatType(record1));
                                }
                                if(b2) {
                                    b2 = false;
                                    scorer.addItem(0.3, formatKind(catKind));
                                }
                                scorer.addItem(0.7, formatMember(catMember));
                                scorer.addItem(1.0, content);
                            }
                            if(flag) {
                                break;
                            }
                        }
                        if(flag) {
                            break;
                        }
                    }
                }
            }
            if ( flag) {
                break;
            }
        }
    }

    private void addKindLinks() {
        boolean flag = ColorWriterHelper.getFlags() == null;
        Catalog highlight = index.getMonitor();
        Iterator it = context.getKinds(context.kindFilter()).iterator();
        while(it.hasNext()) {
            Page catKind = (Page) it.next();
            boolean b1 = true;
            Iterator entryIt = entries.iterator();
            while(entryIt.hasNext()) {
                Object next = entryIt.next();
                if(next instanceof TreeItem4) {
                    TreeItem4 record1 = (TreeItem4) next;
                    Lookup query = highlight.lookup(record1);
                    if (query != null && (query.size() != 0 || flag)) {
                        boolean b2 = true;
                        Iterator it2 = context.getMembers(context.memberFilter()).iterator();
                        while(it2.hasNext()) {
                            Category3 catMember = (Category3) it2.next();
                            String content = query.valueFor(catMember, catKind);
                            if (content != null && (!content.isEmpty() || flag)) {

                                if(b1) {
                                    b1 = false;
                                    scorer.addHeading(formatKind(catKind));
                                }
                                if(b2) {
                                    b2 = false;
                                    scorer.addItem(0.3, formatType(record1));
                                }
                                scorer.addItem(0.7, formatMember(catMember));
                                scorer.addItem(1.0, content);
                                if(flag) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (flag) {
                    break;
                }
            }
            if(flag) {
                break;
            }
        }
    }

    private void addMemberLinks() {
        boolean flag = ColorWriterHelper.getFlags() == null;
        Catalog highlight = index.getMonitor();
        Iterator it = context.getMembers(context.memberFilter()).iterator();
        while(it.hasNext()) {
            Category3 catMember = (Category3) it.next();
            boolean b1 = true;
            Iterator entryIt = entries.iterator();
            while(entryIt.hasNext()) {
                Object next = entryIt.next();
                if(next instanceof TreeItem4) {
                    TreeItem4 record1 = (TreeItem4) next;
                    Lookup query = highlight.lookup(record1);
                    if (query != null && (query.size() != 0 || flag)) {
                        Iterator it2 = context.getKinds(context.kindFilter()).iterator();
                        boolean b2 = true;
                        while(it2.hasNext()) {
                            Page catKind = (Page) it2.next();
                            String content = query.valueFor(catMember, catKind);
                            if (content != null && (!content.isEmpty() || flag)) {
                                if(b1) {
                                    b1 = false;
                                    scorer.addHeading(formatMember(catMember));
                                }
                                if(b2) {
                                    b2 = false;
                                    scorer.addItem(0.3, formatType(record1));
                                }
                                scorer.addItem(0.7, formatKind(catKind));
                                scorer.addItem(1.0, content);
                                if(flag) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if(flag) {
                    break;
                }
            }
            if(flag) {
                break;
            }
        }
    }

    private String formatMember(Category3 catMember) {
        return ValueFormatter2.format(memberFormat, catMember);
    }

    private String formatKind(Page catKind) {
        return ValueFormatter2.format(kindFormat, catKind);
    }

    private String formatType(TreeItem4 record1) {
        if(record1 instanceof Item2 ) {
            return ValueFormatter2.format(typeFormat, record1);
        }
        if(record1 instanceof TreeNode3) {
            return ValueFormatter2.format(fieldFormat, record1);
        }
        return record1.toString();
    }
}
