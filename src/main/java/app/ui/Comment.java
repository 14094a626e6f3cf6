package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A named declaration parsed from markup. Declarations form a tree of children
 * and can carry flag and rule attributes.
 */
public class Comment {

    private final Set<String> packagePrefixes = new HashSet<>();
    private List<Comment> children = null;

    private String simpleName;
    private String fullName;
    private String displayText;
    private String name;

    private int creationStamp;
    private BitSet flagIds;

    private final Comment parent;
    private boolean required;

    private int classIndex;
    private boolean used;

    private boolean optional;
    private String path;
    private Set<ResourceNode> rules;

    private static int instanceCount;

    /**
     * Builds a comment from raw markup text, deriving its full and local names.
     */
    public Comment(String labelText, String initialName, Comment parentComment, int typeIndex) {
        creationStamp = instanceCount;
        name = initialName;
        parent = parentComment;
        if (typeIndex >= 0) {
            classIndex = typeIndex;
        }
        else if (parent != null) {
            classIndex = parent.classIndex;
        }
        else {
            classIndex = -1;
        }

        String cleaned = labelText.trim();
        if (cleaned.startsWith("")) {
            cleaned = cleaned.substring(1).trim();
        }
        if (cleaned.endsWith("")) {
            cleaned = cleaned.substring(0, cleaned.length() - 1).trim();
        }
        fullName = cleaned;
        simpleName = cleaned;
        if (parent != null) {
            String prefix = String.valueOf(parent.getFullName()) + ("");
            if (cleaned.startsWith(prefix)) {
                simpleName = cleaned.substring(prefix.length());
            }
        }
        optional = false;
    }

    /**
     * Builds a comment node from its XML declaration element.
     */
    public Comment(Comment parentComment, Node markupNode, LayeredProperties properties) {
        creationStamp = instanceCount;
        parent = parentComment;
        classIndex = markupNode.getIntAttr(enc[9], (parent == null ? -1 : parent.classIndex));

        if (markupNode.hasAttr(enc[29])) {
            simpleName = fullName = markupNode.setAttr(enc[21], "");
        }
        else {
            simpleName = markupNode.setAttr("", "");
        }

        name = resolveName(markupNode, properties);
        ChoiceRegistry.register(getFullName(), this);

        if (markupNode.hasAttr(enc[4])) {
            for (String target : TextSplitter.splitToList(markupNode.setAttr(enc[6], ""), ',')) {
                if (target != null && !target.isEmpty()) {
                    ChoiceRegistry.register(target, this);
                }
            }
        }

        applyAttributes(markupNode);
        List<Node> memberNodes = markupNode.getChildElementsByNames(new String[]{enc[3], enc[16]});
        for (Node memberNode : memberNodes) {
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(new Comment(this, memberNode, properties));
        }
    }

    /**
     * Applies flag and rule references parsed from the declaration's attributes.
     */
    private void applyAttributes(Node n) {
        required = n.getBooleanAttr(enc[25]);
        optional = n.getBooleanAttr(enc[2]);

        if (n.hasAttr("")) {
            setFlagIds(TextSplitter.splitToList(n.setAttr("", ""), ','));
        }
        if (n.hasAttr(enc[28])) {
            setFlagIds(TextSplitter.splitToList(n.setAttr(enc[17], ""), ','));
        }
        if (n.hasAttr(enc[32])) {
            setFlagIds(TextSplitter.splitToList(n.setAttr(enc[1], ""), ','));
        }
        if (n.hasAttr("")) {
            setRules(TextSplitter.splitToList(n.setAttr("", ""), ','));
        }
        if (n.hasAttr(enc[23])) {
            setRules(TextSplitter.splitToList(n.setAttr(enc[19], ""), ','));
        }
        if (n.hasAttr(enc[18])) {
            setRules(TextSplitter.splitToList(n.setAttr(enc[8], ""), ','));
        }
    }

    /**
     * Recursively parses a declaration element into a comment, reusing a registered one of the same name.
     */
    static Comment parseNode(Comment parentComment, Node markupNode) {
        String identifier = markupNode.getAttr(enc[31]);
        Node memberChild = markupNode.findElementByName(enc[5]);
        String body = (memberChild != null ? memberChild.outerHtml() : markupNode.outerHtml());
        String rawXml = markupNode.outerHtml();

        if (identifier == null) {
            if (rawXml != null && !rawXml.isEmpty() && rawXml.charAt(0) == '[') {
                int close = rawXml.indexOf(93);
                if (close < 0) {
                    ReportLog.log(LogLevel.ERROR, String.valueOf(Messages.get(enc[20])) + enc[10] + Messages.get(enc[13]));
                    ReportLog.log(LogLevel.ERROR, markupNode);
                    return null;
                }
                identifier = rawXml.substring(1, close).trim();
                body = rawXml.substring(close + 1).trim();
            }
            else {
                ReportLog.log(LogLevel.ERROR, String.valueOf(Messages.get(enc[11])) + enc[12] + Messages.get(enc[15]));
                ReportLog.log(LogLevel.ERROR, markupNode);
                return null;
            }
        }
        if (identifier.isEmpty()) {
            ReportLog.log(LogLevel.ERROR, String.valueOf(Messages.get(enc[20])) + enc[10] + Messages.get(enc[13]));
            ReportLog.log(LogLevel.ERROR, markupNode);
            return null;
        }

        int typeIdx = markupNode.getIntAttr(enc[27], -1);
        if (typeIdx < 0) {
            typeIdx = markupNode.getIntAttr(enc[14], -1);
        }
        String[] uidParts = identifier.split("");
        String lookupKey = uidParts[0];
        if (lookupKey.charAt(0) == '.' && parentComment != null) {
            lookupKey = String.valueOf(parentComment.getFullName()) + lookupKey;
        }
        Comment comment = ChoiceRegistry.findItem(lookupKey);
        if (comment == null) {
            comment = new Comment(lookupKey, body, parentComment, typeIdx);
        }
        linkPackages(parentComment, uidParts, comment);
        if (comment.getName().isEmpty()) {
            comment.name = body;
        }
        if (comment.classIndex < 0) {
            comment.classIndex = typeIdx;
        }

        comment.applyAttributes(markupNode);
        List<Node> childMembers = markupNode.getChildElementsByName(enc[7]);
        for (Node childMember : childMembers) {
            Comment childComment = Comment.parseNode(comment, childMember);
            if (childComment != null) {
                comment.addChild(childComment);
            }
        }
        return comment;
    }

    /**
     * Registers each name part in the registry; relative parts are registered under every prefix of the parent.
     */
    private static void linkPackages(Comment parent, String[] uidParts, Comment current) {
        for (String part : uidParts) {
            if (part.charAt(0) == '.' && parent != null) {
                for (String packagePrefix : parent.packagePrefixes) {
                    String fullAlias = String.valueOf(packagePrefix) + part;
                    ChoiceRegistry.register(fullAlias, current);
                }
            }
            else {
                ChoiceRegistry.register(part, current);
            }
        }
    }

    /**
     * Resolves the flag layer identifiers into a bit set.
     */
    private void setFlagIds(List<String> ids) {
        flagIds = new BitSet();
        for (String id : ids) {
            LayerName layer = Destinations.findLayer(id);
            if (layer != null) {
                flagIds.set(layer.getIndex());
            }
        }
    }

    /**
     * Resolves the rule nodes referenced via their identifiers.
     */
    private void setRules(List<String> list) {
        rules = new HashSet<>();
        for (String id : list) {
            ResourceNode gn = Destinations.findResource(id);
            if (gn != null) {
                rules.add(gn);
            }
        }
    }

    /**
     * Picks the best display name from outerHtml, properties, or defaulted text.
     */
    private String resolveName(Node markupNode, LayeredProperties properties) {
        String labelOnly = markupNode.outerHtml();
        if (labelOnly != null && !labelOnly.isEmpty()) {
            return labelOnly;
        }
        if (properties != null) {
            labelOnly = properties.get(getFullName());
        }
        if (labelOnly != null && !labelOnly.isEmpty()) {
            return labelOnly;
        }
        return Messages.format(enc[0], getFullName());
    }

    /**
     * Appends a child comment, creating the list on first use.
     */
    public void addChild(Comment child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    /**
     * Returns how many child comments this node has.
     */
    public int childCount() {
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    /**
     * Reports whether any children have been added.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    /**
     * Returns the child comments, or an empty list when there are none.
     */
    public List<Comment> getChildren() {
        if (children == null) {
            return Collections.emptyList();
        }
        return children;
    }

    /**
     * Returns the descriptor formatted from the full name.
     */
    public String getDescriptor() {
        return String.format(enc[24], getFullName());
    }

    /**
     * Returns the display text; the same as toString().
     */
    public String getDisplayName() {
        return toString();
    }

    /**
     * Returns the text of this comment; the same as toString().
     */
    public String getText() {
        return toString();
    }

    /**
     * Builds and returns a display string that includes the class origin when known.
     */
    @Override
    public String toString() {
        if (displayText == null) {
            Comment classOrigin = ChoiceRegistry.itemAt(classIndex);
            if (classOrigin == null) {
                displayText = name;
            }
            else {
                displayText = String.format(enc[33], classOrigin.getSimpleName(), name);
            }
        }
        return displayText;
    }

    /**
     * Collects this comment and every descendant into the target list.
     */
    public void collectTree(List<Comment> out) {
        out.add(this);
        if (children == null) {
            return;
        }
        for (Comment child : children) {
            child.collectTree(out);
        }
    }

    /**
     * Reports whether this comment is marked as required.
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Reports whether this comment is marked as optional.
     */
    public boolean isOptional() {
        return optional;
    }

    /**
     * Advances the stamp given to comments created afterwards.
     */
    public static void incrementCount() {
        instanceCount++;
    }

    /**
     * Returns the fully qualified name, building it from parent and simple name.
     */
    public String getFullName() {
        if (fullName == null) {
            if (parent == null) {
                fullName = simpleName;
            }
            else {
                fullName = String.format(enc[26], parent.getFullName(), simpleName);
            }
        }
        return fullName;
    }

    /**
     * Returns the simple name, caching the value derived from the full name.
     */
    public String getSimpleName() {
        if (simpleName == null) {
            int position = fullName.lastIndexOf(46);
            if (position < 0) {
                simpleName = fullName;
            }
            else {
                simpleName = fullName.substring(position + 1);
            }
        }
        return simpleName;
    }

    /**
     * Marks this comment as used during processing.
     */
    public void markUsed() {
        used = true;
    }

    /**
     * Reports whether this comment has been marked as used.
     */
    public boolean isUsed() {
        return used;
    }

    /**
     * Returns this comment's parent in the declaration hierarchy.
     */
    public Comment getParent() {
        return parent;
    }

    /**
     * Returns this comment's name text.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the class index of this comment.
     */
    public int getClassIndex() {
        return classIndex;
    }

    /**
     * Reports whether the given flag is permitted for this comment.
     */
    public boolean acceptsFlag(LayerName flag) {
        if (flag == null) {
            return true;
        }
        if (flagIds != null && !flagIds.isEmpty()) {
            return flagIds.get(flag.getIndex());
        }
        return true;
    }

    /**
     * Reports whether this comment carries the given flag.
     */
    public boolean hasFlag(LayerName flag) {
        if (flag == null) {
            return false;
        }
        if (flagIds != null && !flagIds.isEmpty()) {
            return flagIds.get(flag.getIndex());
        }
        return false;
    }

    /**
     * Resolves the items referenced by the element's children into a set, creating missing ones.
     */
    static Set<Comment> loadClasses(Node markupNode, String sourceName) {
        Set<Comment> result = new HashSet<>();
        List<Node> classSpecs = markupNode.getChildElementsByNames(new String[]{enc[30], enc[22]});
        for (Node classSpec : classSpecs) {
            String identifier = classSpec.setAttr("", null);
            Comment comment = ChoiceRegistry.findItem(identifier);
            if (comment == null) {
                int weight = classSpec.getIntAttr(enc[27], 0);
                if (weight < 0) {
                    continue;
                }
                ReportLog.logWarningWithCount(identifier, sourceName, weight);
                comment = ChoiceRegistry.createItem(identifier, weight);
            }
            if (comment != null) {
                result.add(comment);
            }
        }
        return result;
    }

    /**
     * Adds a package prefix accepted for resolving relative names.
     */
    void addPackagePrefix(String prefix) {
        packagePrefixes.add(prefix);
    }

    private static final String[] enc;

    // Decodes the string table from two packed parts and sets the initial creation stamp.
    static {
        String[] table = new String[34];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 23;
        int offset = -1;
        int seed = 34;
        boolean lastPart = false;
        while (true) {
            offset++;
            if (packed.isEmpty()) break;
            char[] data = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 84;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 24;
                        break;
                    default:
                        key = 12;
                        break;
                }
                data[k] = (char) (data[k] ^ (seed ^ key));
                k++;
            } while (k < data.length);
            table[count++] = new String(data).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 10;
            offset = -1;
            seed = 23;
            lastPart = true;
        }
        enc = table;
        instanceCount = Integer.MIN_VALUE;
    }

    static Comment fromNode(Comment parentComment, Node markupNode) {
        return parseNode(parentComment, markupNode);
    }

    public void flattenInto(List<Comment> out) {
        collectTree(out);
    }

    public int getIndex() {
        return getClassIndex();
    }

    public String getLabel() {
        return getDisplayName();
    }

    public String getPath() {
        return path != null ? path : getFullName();
    }

    public void setPath(String path) {
        this.path = path;
    }
}
