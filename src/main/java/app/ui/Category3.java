package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node representing a category of information.
 */
public class Category3 {

    /** Counter used to assign serial numbers. */
    private static int nextSerial;
    private final int serialNumber = Category3.nextSerial++;
    /** Flag indicating whether the node is locked. */
    private boolean locked = false;

    /** The project to which this node belongs. */
    public final Project project;

    /** The primary grant model associated with this node. */
    private final ModelNode primaryGrant;
    /** The secondary grant model associated with this node. */
    private final ModelNode secondaryGrant;

    /** The name and title of the node. */
    private String name;
    private String title;
    /** A brief description of the node. */
    private String description = "";

    /** The set of extra items associated with this node. */
    private final CardSet extras;
    /** The list of grants associated with this node. */
    private final NodeList grants = new NodeList(Session.getDefaultCatalog());

    /** Cached values for formatting purposes. */
    private String cachedLabel = null;
    private String cachedIndentedName = null;

    /** The list of child nodes of this node. */
    private final List<Category3> children = new ArrayList<>();
    /** A saved copy of the child nodes. */
    private List<Category3> savedChildren;

    /** The parent node of this node. */
    private Category3 parent = null;
    /** The file scope of the node. */
    private FileIndex scope;
    /** A saved copy of the file scope. */
    private FileIndex savedScope;

    /** The security level of the node. */
    private SecurityLevel securityLevel = SecurityLevel.SYSTEM_HIGH;

    /** The set of keys of the grants owned by this node. */
    private final Set<ResourceNode> inheritedKeys = new HashSet<>();
    /** The set of keys reachable from this node. */
    private final Set<ResourceNode> reachableKeys = new HashSet<>();

    /** Cached rules for item fields and parameters. */
    private NodeToggle[] fieldRuleCache = new NodeToggle[Item2.getInstanceCount()];
    private ElementToggle[] paramRuleCache = new ElementToggle[TreeNode3.getInstanceCount()];

    /** Cached rating for the node. */
    private Rating2 rating;

    /** Session and catalog the formatter cache was built for. */
    private RouteCache cachedSession;
    private Flags3 cachedCatalog;

    /** Cached evaluator for rules. */
    private RuleTree evaluator = null;
    /** Cache for formatting results. */
    private final Map<DocumentModel, Formatter> resultCache = new HashMap<>();

    /** List of grant models owned by this node. */
    private final List<ModelNode> ownedGrants = new ArrayList<>();

    /** Cached scores for each layer or level. */
    private Measure2[] scores;

    /** Marks which scores are positive. */
    private final BitSet scoreFlags = new BitSet();

    private Map<ResourceNode, ModelNode> keyGrants = new HashMap<>();

    /** Control flag read by the flow checks. */
    private static int flag;

    /** Decoded string table. */
    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '\u0003';
        setFlag(0);
        int position = -1;
        outer: while (true) {
            if (dataLength == 0) { strings = decoded; break; }
            int key = 107;
            position++;
            if (dataLength == 0) { strings = decoded; break; }
            String segment = data.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] buffer = segment.toCharArray();
                int charCount = buffer.length;
                int index = 0;
                int segmentKey = key;
                boolean checkDone;
                if (charCount <= 1) {
                    checkDone = false;
                } else {
                    checkDone = true;
                }
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    nextSerial = 0;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += segmentLength) < dataLength) {
                                        segmentLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    segmentLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            key = 25;
                            position++;
                            segment = data.substring(position, position + segmentLength);
                            stage = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int target = index;
                    while (true) {
                        char original = buffer[target];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 57;
                                break;
                            case 1:
                                mask = 50;
                                break;
                            case 2:
                                mask = 46;
                                break;
                            case 3:
                                mask = 40;
                                break;
                            case 4:
                                mask = 43;
                                break;
                            case 5:
                                mask = 123;
                                break;
                            default:
                                mask = 44;
                                break;
                        }
                        buffer[target] = (char) (original ^ (segmentKey ^ mask));
                        index++;
                        if (segmentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        target = segmentKey;
                    }
                }
            }
        }
    }

    /**
     * Creates a node for the given project.
     *
     * @param project the project the node belongs to
     * @param name the name of the node
     * @param title the title of the node
     */
    public Category3(Project project, String name, String title) {
        this.project = project;
        this.name = name;
        this.title = title;
        extras = new CardSet(project);
        primaryGrant = new ModelNode(this);
        secondaryGrant = new ModelNode(this);
    }

    /**
     * Returns the name of the node.
     *
     * @return the name of the node
     */
    public String getName() {
        if (locked) {
            DebugLog.logLine(strings[20]);
        }
        return name;
    }

    /**
     * Returns a display name for the node.
     *
     * @param withIndex whether to use a name built from the node's index
     * @return the display name
     */
    public String getDisplayName(boolean withIndex) {
        if (locked) {
            DebugLog.logLine(strings[3]);
        }
        if (name.equalsIgnoreCase(strings[11])) {
            return name;
        }

        if (withIndex) {
            int idx = project.getPageList().indexOf(this);
            return strings[15] + idx;
        }

        return name;
    }

    /**
     * Sets the name of the node.
     *
     * @param name the new name
     */
    public void setName(String name) {
        if (name == null) {
            return;
        }
        if (name.equalsIgnoreCase(strings[5])) {
            return;
        }
        if (this.name.equals(name)) {
            return;
        }
        if (!checkEditable()) {
            return;
        }

        project.getDocumentIndex().rename(this, name);
        this.name = name;

        clearCaches();
    }

    /**
     * Clears internal caches.
     */
    public void clearCaches() {
        cachedLabel = null;
        cachedIndentedName = null;
    }

    /**
     * Returns the title of the node.
     *
     * @return the title of the node
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of the node.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        if (this.title.equals(title)) {
            return;
        }
        if (!checkEditable()) {
            return;
        }

        this.title = title;
        clearCaches();
    }

    /**
     * Returns a string representation of the node.
     *
     * @return the string representation
     */
    @Override
    public String toString() {
        if (cachedLabel == null) {
            cachedLabel = String.format(strings[2], name, title);
        }
        return cachedLabel;
    }

    /**
     * Returns a formatted indented name for the node based on its depth.
     *
     * @return the indented name
     */
    public String getIndentedName() {
        boolean isFalse = (getFlag() != 0);
        if (cachedIndentedName == null) {
            int depth = getDepth();
            if (depth <= 1) {
                cachedIndentedName = String.format(strings[22], this);
                if (isFalse) {
                    cachedIndentedName = String.format(String.format(strings[1], (depth - 1) * 5), "", this);
                }
            } else {
                cachedIndentedName = String.format(String.format(strings[1], (depth - 1) * 5), "", this);
            }
        }
        return cachedIndentedName;
    }

    /**
     * Returns the description of the node.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description of the node.
     *
     * @param description the new description
     */
    public void setDescription(String description) {
        if (this.description.equals(description)) {
            return;
        }
        if (!checkEditable()) {
            return;
        }

        if (description == null) {
            description = "";
        }
        this.description = description.trim();
    }

    /**
     * Returns the parent node.
     *
     * @return the parent node
     */
    public Category3 getParent() {
        return parent;
    }

    /**
     * Sets the parent node.
     *
     * @param parent the new parent node
     */
    public void setParent(Category3 parent) {
        this.parent = parent;
        clearCaches();
    }

    /**
     * Returns the list of child nodes.
     *
     * @return the list of child nodes
     */
    public List<Category3> getChildren() {
        return children;
    }

    /**
     * Flattens this node and its descendants into the provided list.
     *
     * @param target the list to add the nodes to.
     */
    public void flattenInto(List<Category3> target) {
        target.add(this);
        for (Category3 x : children) {
            x.flattenInto(target);
        }
    }

    /**
     * Returns the depth of this node in the tree.
     *
     * @return the depth of the node (root has depth 1)
     */
    public int getDepth() {
        if (parent == null) {
            return 1;
        } else {
            return 1 + parent.getDepth();
        }
    }

    /**
     * Checks if this node has the specified ancestor node.
     *
     * @param other the potential ancestor node.
     * @return true if the given node is an ancestor (or itself) of this node.
     */
    public boolean hasAncestor(Category3 other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (parent == null) {
            return false;
        }
        return parent.hasAncestor(other);
    }

    /**
     * Retrieves the cached parameter rule entry for the specified tree node.
     *
     * @param node the tree node whose parameter rule is to be retrieved.
     * @return the associated parameter rule entry, or null if node is null.
     */
    public ElementToggle getParamEntry(TreeNode3 node) {
        boolean isFalse = (getFlagCode() == 0);
        if (node == null) {
            return null;
        }

        if (node.getIndex() >= paramRuleCache.length) {
            // grow in steps of 100 until the index fits
            int size = paramRuleCache.length;
            do {
                size += 100;
            } while (size <= node.getIndex());
            ElementToggle[] replaced;
            do {
                replaced = new ElementToggle[size];
                System.arraycopy(paramRuleCache, 0, replaced, 0, paramRuleCache.length);
            } while (isFalse);
            paramRuleCache = replaced;
        }
        ElementToggle result = paramRuleCache[node.getIndex()];

        if (result == null) {
            result = new ElementToggle(node, this);
            paramRuleCache[node.getIndex()] = result;
        }
        return result;
    }

    /**
     * Retrieves the cached rule entry for the specified field.
     *
     * @param item the field whose rule is to be retrieved.
     * @return the associated rule entry, or null if field is null.
     */
    public NodeToggle getFieldEntry(Item2 item) {
        boolean isFalse = (getFlagCode() == 0);
        if (item == null) {
            return null;
        }

        if (item.getIndex() >= fieldRuleCache.length) {
            // grow in steps of 100 until the index fits
            int size = fieldRuleCache.length;
            do {
                size += 100;
            } while (size <= item.getIndex());
            NodeToggle[] replaced;
            do {
                replaced = new NodeToggle[size];
                System.arraycopy(fieldRuleCache, 0, replaced, 0, fieldRuleCache.length);
            } while (isFalse);
            fieldRuleCache = replaced;
        }
        NodeToggle result = fieldRuleCache[item.getIndex()];

        if (result == null) {
            result = new NodeToggle(item, this);
            fieldRuleCache[item.getIndex()] = result;
        }
        return result;
    }

    /**
     * Saves the current state (children and scope) of this node.
     */
    public void snapshotChildren() {
        boolean isFalse = (getFlag() != 0);
        savedScope = scope;

        if (savedChildren == null) {
            savedChildren = new ArrayList<>(children.size());
        }
        savedChildren.clear();
        savedChildren.addAll(children);
        for (Category3 child : children) {
            child.snapshotChildren();
            if (isFalse) {
                break;
            }
        }
    }

    /**
     * Restores the previously saved state (children and scope) of this node.
     */
    public void restoreChildren() {
        scope = savedScope;
        boolean isFalse = (getFlagCode() == 0);
        children.clear();
        children.addAll(savedChildren);

        for (Category3 child : children) {
            child.setParent(this);
            if (isFalse) {
                break;
            }
        }
        for (Category3 child : children) {
            child.restoreChildren();
            if (isFalse) {
                break;
            }
        }
    }

    /**
     * Checks if this node is active (has at least one visible owned grant).
     *
     * @return true if active, false otherwise
     */
    public boolean isActive() {
        return hasActiveGrant();
    }

    /**
     * Helper method to check if any owned grant is visible.
     *
     * @return true if any owned grant is visible
     */
    private boolean hasActiveGrant() {
        boolean isFalse = (getFlag() != 0);
        for (ModelNode grant : getOwnedGrants()) {
            boolean val = grant.isVisible();
            if (isFalse) {
                return val;
            }
            if (val) {
                return true;
            }
            if (isFalse) {
                break;
            }
        }
        return false;
    }

    /**
     * Clears the evaluator and result cache.
     */
    public void clearResultCache() {
        evaluator = null;
        resultCache.clear();
    }

    /**
     * Retrieves the set of keys inherited by this node.
     *
     * @return the set of inherited keys.
     */
    public Set<ResourceNode> getInheritedKeys() {
        boolean isFalse = (getFlag() != 0);
        if (inheritedKeys.isEmpty()) {
            for (ModelNode grant : getOwnedGrants()) {
                if (isFalse) {
                    return inheritedKeys;
                }
                inheritedKeys.addAll(grant.getFlags().getClosure());
            }
        }
        return inheritedKeys;
    }

    /**
     * Retrieves the set of reachable keys for this node.
     *
     * @return the set of reachable keys.
     */
    public Set<ResourceNode> getReachableKeys() {
        boolean isFalse = (getFlag() != 0);
        if (reachableKeys.isEmpty()) {
            for (ModelNode grant : project.getPageManager().getAllGrants()) {
                if (grant.isHidden()) {
                    if (!isFalse) {
                        continue;
                    }
                }
                Selection catalog = grant.getFlags();
                if (catalog.isEmpty()) {
                    if (!isFalse) {
                        continue;
                    }
                }
                grant.getScope().reachableKeys.addAll(catalog.getClosure());
                for (ModelNode dep : grant.getDependencies()) {
                    dep.getScope().reachableKeys.addAll(catalog.getClosure());
                    if (isFalse) {
                        break;
                    }
                }
                if (isFalse) {
                    break;
                }
            }
        }
        return reachableKeys;
    }

    /**
     * Returns the first layer key reachable from this node.
     *
     * @return the first reachable key or the last key as fallback, or null if none exist.
     */
    public ResourceNode findPreferredKey() {
        boolean isFalse = (getFlag() != 0);
        Set<ResourceNode> keys = getReachableKeys();
        List<ResourceNode> trustKeys = LayerLoader.getLayers();
        boolean isEmpty;

        for (ResourceNode k : trustKeys) {
            isEmpty = keys.contains(k);
            if (isFalse) {
                break;
            }
            if (isEmpty) {
                return k;
            }
        }
        isEmpty = trustKeys.isEmpty();
        if (isEmpty) {
            return null;
        } else {
            return trustKeys.get(trustKeys.size() - 1);
        }
    }

    /**
     * Retrieves the score value for the specified layer.
     *
     * @param layer the security layer.
     * @return the score value.
     */
    public double getScore(LayerName layer) {
        Measure2 score = getScoreFor(layer);
        if (score == null) {
            return 0.0;
        }
        return score.getValue();
    }

    /**
     * Initializes the scores for this node.
     */
    private void initScores() {
        boolean isFalse = (getFlagCode() == 0);
        if (EditionInfo.isStandardEdition()) {
            fillScoresByLevel();
            scoreFlags.set(CatalogRegistry.getFirstEntry().getIndex());
            if (!isFalse) {
                return;
            }
        }
        fillScoresByMetric();
        for (int i = 0; i < CatalogRegistry.countEntries(); ++i) {
            scoreFlags.set(i, Measure2.isPositive(scores[i]));
            if (isFalse) {
                break;
            }
        }
    }

    /**
     * Returns the score metric for a given security layer.
     *
     * @param layer the security layer.
     * @return the score metric.
     */
    public Measure2 getScoreFor(LayerName layer) {
        if (scores == null) {
            initScores();
        }

        try {
            return scores[layer.getIndex()];
        } catch (Exception e) {
            return Measure2.EMPTY;
        }
    }

    /**
     * Fills the internal scores array using metric-based computations.
     */
    private void fillScoresByMetric() {
        boolean isFalse = (getFlag() != 0);
        if (scores == null) {
            scores = new Measure2[CatalogRegistry.countEntries()];
        }
        for (LayerName level : CatalogRegistry.getEntries()) {
            scores[level.getIndex()] = computeScore(level);
            if (isFalse) {
                break;
            }
        }
    }

    /**
     * Computes the score for a specific security layer using metric-based calculations.
     *
     * @param layer the security layer.
     * @return the computed score metric.
     */
    private Measure2 computeScore(LayerName layer) {
        boolean isFalse = (getFlag() != 0);
        List<ModelNode> nodes = new ArrayList<>();
        for (ModelNode grant : project.getPageManager().getCandidateGrants()) {
            boolean inScope = grant.isInScope(this);
            if (isFalse) {
                break;
            }
            if (inScope && !grant.isStyleSet(layer)) {
                nodes.add(grant);
            }
        }

        boolean useMax = project.isMaxAggregation();
        if (useMax) {
            Measure2 max = Measure2.EMPTY;
            for (ModelNode grant : nodes) {
                Effect effect = grant.getStyle(layer);
                if (effect != null) {
                    max = Measure2.max(project, max, effect.value());
                }
                if (isFalse) {
                    break;
                }
            }
            return max;
        } else {
            double sum = 0;
            int count = 0;
            for (ModelNode grant : nodes) {
                Effect effect = grant.getStyle(layer);
                if (isFalse) {
                    break;
                }
                if (effect != null) {
                    sum += effect.value().getValue();
                    count++;
                }
            }
            if (count == 0) {
                return Measure2.EMPTY;
            }
            return Measure2.fromValue(project, sum);
        }
    }

    /**
     * Returns the score metric for this node based on a given session level.
     *
     * This method first initializes the scores and then determines the score metric
     * corresponding to the provided session level by iterating through the session levels.
     *
     * @param level the session level.
     * @return the score metric for the given session level.
     */
    public Measure2 getScoreForLevel(Context level) {
        boolean isFalse = (getFlag() != 0);
        initScores();

        if (level == Context.LAST) {
            return scores[scores.length - 1];
        }

        List<Context> levels = project.getSessionStore().getLevels();
        int cur = level.getRank();
        Measure2 result = Measure2.EMPTY;
        int i = 0;
        while (i < project.getSessionStore().getLevelCount()) {
            if (levels.get(i).getRank() > cur) {
                return result;
            }
            result = scores[i];
            ++i;

            if (isFalse) {
                break;
            }
        }
        return result;
    }

    /**
     * Computes the score metric for a given session level.
     *
     * This method calculates a metric for the provided session level based on the first registry entry.
     *
     * @param stage the session level.
     * @return the computed score metric for the given session level.
     */
    private Measure2 computeScoreForLevel(Context stage) {
        boolean isFalse = (getFlag() != 0);
        LayerName firstLayer = CatalogRegistry.getFirstEntry();
        List<ModelNode> nodes = new ArrayList<>();
        for (ModelNode grant : project.getPageManager().getCandidateGrants()) {
            boolean inScope = grant.isInScope(this);
            if (isFalse) {
                break;
            }
            if (inScope && !grant.isStyleSet(firstLayer)) {
                nodes.add(grant);
            }
        }

        boolean max = project.isMaxAggregation();
        if (max) {
            Measure2 value = Measure2.EMPTY;
            for (ModelNode grant : nodes) {
                Effect effect = grant.getEffectFor(stage);
                if (Effect.isPositive(effect)) {
                    value = Measure2.max(project, value, effect.value());
                }
                if (isFalse) {
                    break;
                }
            }
            return value;
        } else {
            double result = 0;
            int count = 0;
            for (ModelNode grant : nodes) {
                Effect effect = grant.getEffectFor(stage);
                boolean positive = Effect.isPositive(effect);
                if (isFalse) {
                    break;
                }

                if (positive) {
                    result += effect.value().getValue();
                    count++;
                }
            }
            if (count == 0) {
                return Measure2.EMPTY;
            }
            return Measure2.fromValue(project, result);
        }
    }

    /**
     * Fills the scores array based on session levels.
     *
     * This method initializes the scores based on the session store and computes a score for each session level.
     */
    private void fillScoresByLevel() {
        boolean isFalse = (getFlag() != 0);
        ColumnList session = project.getSessionStore();
        if (scores == null || scores.length != session.getLevelCount()) {
            scores = new Measure2[session.getLevelCount()];
        }

        int i = 0;
        while (i < scores.length) {
            scores[i] = computeScoreForLevel(session.getLevel(i));
            ++i;
            if (isFalse) {
                break;
            }
        }
    }

    private void computeRating() {
        boolean isBasic = false;
        boolean isIntermediate = false;
        boolean isHigh = false;
        boolean isFalse = (getFlagCode() == 0);

        for (ResourceNode grant : grants) {
            isBasic = isBasic | grant.getPrimaryName().equalsIgnoreCase(strings[7]);
            isIntermediate = isIntermediate | grant.getPrimaryName().equalsIgnoreCase(strings[16]);
            isHigh = isHigh | grant.getPrimaryName().equalsIgnoreCase(strings[6]);
            if (isFalse) {
                break;
            }
        }
        if (isHigh) {
            rating = Rating2.ALTA;
            return;
        }
        if (isIntermediate) {
            rating = Rating2.MEDIA;
            return;
        }
        if (isBasic) {
            rating = Rating2.BASICA;
            return;
        }

        Measure2 total = project.getProgressModel();
        for (ModelNode grant : getOwnedGrants()) {
            if (isFalse) {
                break;
            }

            for (LayerName layer : CatalogRegistry.getEntries()) {
                Measure2 val = grant.getStyleValue(layer);
                total = Measure2.max(project, total, val);

                if (isFalse) {
                    break;
                }
            }
        }

        if (total.getOrder() > 5) {
            rating = Rating2.ALTA;
            if (!isFalse) {
                return;
            }
        }
        if (total.getOrder() > 2) {
            rating = Rating2.MEDIA;
            if (!isFalse) {
                return;
            }
        }
        if (total.getOrder() > 0) {
            rating = Rating2.BASICA;
            if (!isFalse) {
                return;
            }
        }

        rating = Rating2.VOID;
    }

    /**
     * Writes the state of this category to the provided compact document writer.
     *
     * @param writer the document writer
     * @param forFile whether index-based names are written and title and description left out
     */
    public void writeTo(CompactDocumentWriter writer, boolean forFile) {
        writer.beginGroup(strings[9]);
        boolean isFalse = (getFlag() != 0);

        writer.setString("", getDisplayName(forFile));
        writer.setBoolean(strings[0], isSystem());

        Category3 p = getParent();
        if (p != null) {
            writer.setString(strings[17], p.getDisplayName(forFile));
        }
        ReportWriter6.writeFiles(writer, strings[4], scope);

        if (securityLevel != null) {
            writer.beginGroup(strings[23]);
            writer.closeSection(securityLevel.getCode());
            writer.writeComment(strings[18]);
        }

        if (!forFile) {
            writer.putString(strings[10], getTitle());
            writer.element(strings[13], getDescription());
        }
        extras.write(writer, forFile);
        grants.write(writer);

        Link current = project.getSchemaRegistry().getCurrent();
        for (Link link : project.getSchemaRegistry().getAll()) {
            if (isFalse) {
                return;
            }
            if (link != current || isFalse) {
                if (link.contains(this)) {
                    writer.beginGroup(strings[12]);
                    writer.setString(strings[21], link.getDisplayName(forFile));
                    writer.endGroup();
                }
            }
            if (isFalse) {
                break;
            }
        }
        writer.endGroup();
    }

    /**
     * Returns the file scope of this category.
     *
     * @return the file scope, or null if not set
     */
    public FileIndex getScope() {
        return scope;
    }

    /**
     * Returns the effective file scope for this category. If this category has its
     * own scope it is returned; otherwise the parent's effective scope is used,
     * and for a root category the project's theme scope is returned.
     *
     * @return the effective file scope
     */
    public FileIndex getEffectiveScope() {
        if (scope != null) {
            return scope;
        } else if (parent != null) {
            return parent.getEffectiveScope();
        }
        return project.getThemeOrDefault();
    }

    /**
     * Sets the file scope for this category and logs the change.
     *
     * @param scope the new file scope
     */
    public void setScope(FileIndex scope) {
        if (!checkEditable()) {
            return;
        }
        this.scope = scope;
        if (scope != null) {
            ReportLog.log(LogLevel.INFO, strings[19], getName(), scope.toString());
        }
    }

    /**
     * Returns all descendant categories of this category including itself.
     *
     * @return a collection containing all descendants
     */
    public Collection<Category3> getAllDescendants() {
        Set<Category3> descendants = new HashSet<>();
        collectDescendants(descendants, this);
        return descendants;
    }

    /**
     * Recursively collects all descendant categories for the given category.
     *
     * @param descendants the set to collect descendants into
     * @param category the category to process
     */
    private void collectDescendants(Set<Category3> descendants, Category3 category) {
        boolean isFalse = (getFlag() != 0);
        descendants.add(category);
        for (Category3 x : category.getChildren()) {
            collectDescendants(descendants, x);
            if (isFalse) {
                break;
            }
        }
    }

    /**
     * Returns the security level associated with this category.
     *
     * @return the security level
     */
    public SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Sets the security level for this category.
     *
     * @param securityLevel the new security level
     */
    public void setSecurityLevel(SecurityLevel securityLevel) {
        if (this.securityLevel.equals(securityLevel)) {
            return;
        }
        if (!checkEditable()) {
            return;
        }
        this.securityLevel = securityLevel;
    }

    /**
     * Returns the evaluator used to assess rules for this category.
     *
     * @return the evaluator
     */
    public RuleTree getEvaluator() {
        if (evaluator == null) {
            evaluator = new RuleTree(Session.getPrimaryCatalog(), this);
        }
        return evaluator;
    }

    /**
     * Returns the rating for this category, computing it if necessary.
     *
     * @return the rating
     */
    public Rating2 getRating() {
        boolean isFalse = (getFlagCode() == 0);
        if (rating != null) {
            return rating;
        }
        if (EditionInfo.isStandardEdition()) {
            rating = Rating2.VOID;
            if (isFalse) {
                computeRating();
            }
        } else {
            computeRating();
        }
        return rating;
    }

    /**
     * Sets the extra items for this category, replacing any existing items.
     *
     * @param extras the new set of extra items
     */
    public void setExtras(Set<Card> extras) {
        if (extras == null) {
            return;
        }
        if (this.extras.getItems().equals(extras)) {
            return;
        }
        if (!checkEditable()) {
            return;
        }

        this.extras.clear();
        this.extras.addAll(extras);
    }

    /**
     * Returns the set of extra items associated with this category.
     *
     * @return the set of extra items
     */
    public CardSet getExtras() {
        return extras;
    }

    /**
     * Sets the grants for this category, replacing any existing grants.
     *
     * @param grants the new list of grants
     */
    public void setGrants(NodeList grants) {
        if (grants == null) {
            return;
        }
        if (this.grants.equals(grants)) {
            return;
        }
        if (!checkEditable()) {
            return;
        }

        this.grants.clear();
        this.grants.addAll(grants);
    }

    /**
     * Returns the list of grants associated with this category.
     *
     * @return the list of grants
     */
    public NodeList getGrants() {
        return grants;
    }

    /**
     * Retrieves the grant models for which this category is the owner scope,
     * filling the list from the page manager on first use.
     *
     * @return the grant models owned by this category
     */
    public Collection<ModelNode> getOwnedGrants() {
        boolean isFalse = (getFlag() != 0);
        if (ownedGrants.isEmpty()) {
            for (ModelNode grant : project.getPageManager().getAllGrants()) {
                if (grant.isHidden()) {
                    if (!isFalse) {
                        continue;
                    }
                }
                if (grant.getScope() == this) {
                    ownedGrants.add(grant);
                }
                if (isFalse) {
                    break;
                }
            }
        }
        return ownedGrants;
    }

    /**
     * Returns the rating code for this category.
     *
     * @return NA if the category owns no grants, otherwise the code of its rating
     */
    public Rating getRatingCode() {
        if (getOwnedGrants().isEmpty()) {
            return Rating.NA;
        }
        return getRating().toCode();
    }

    /**
     * Returns the project context associated with this category.
     *
     * @return the main project context
     */
    public Project getProject() {
        return project;
    }

    /**
     * Checks if this category is editable. Warns when the extras are not valid.
     *
     * @return true if editable; false otherwise
     */
    public boolean checkEditable() {
        if (!Project.isEditable(project)) {
            return false;
        }
        if (extras.checkValid()) {
            return true;
        }
        DialogReporter.warnOnceFor(project, this);
        return false;
    }

    public boolean intersectsReachable(BitSet activeFlags) {
        boolean isFalse = (getFlagCode() == 0);
        for (ResourceNode k : getReachableKeys()) {
            boolean gets = activeFlags.get(k.getIndex());
            if (isFalse) {
                return gets;
            }
            if (gets) {
                return true;
            }
            if (isFalse) {
                break;
            }
        }
        return false;
    }

    /**
     * Determines whether any of the inherited keys are active based on the provided bitset.
     *
     * @param gs a BitSet representing the active flags.
     * @return true if any inherited key intersects the active flags; false otherwise.
     */
    public boolean intersectsInherited(BitSet gs) {
        boolean isFalse = (getFlag() != 0);
        for (ResourceNode k : getInheritedKeys()) {
            boolean gets = gs.get(k.getIndex());
            if (isFalse) {
                return gets;
            }
            if (gets) {
                return true;
            }
            if (isFalse) {
                break;
            }
        }
        return false;
    }

    /**
     * Checks if access to the specified field is allowed.
     *
     * @param e the field to check
     * @return true if access is allowed; false otherwise
     */
    public boolean isFieldAllowed(Item2 e) {
        if (e.isExcluded()) {
            return false;
        }
        if (e instanceof ReferenceNode) {
            e = ((ReferenceNode) e).resolve();
            if (e == null) {
                return false;
            }
        }
        return getAccessPolicy().check(e) != Answer.NO;
    }

    /**
     * Checks if access to the specified parameter is allowed.
     *
     * @param p the parameter to check
     * @return true if access is allowed; false otherwise
     */
    public boolean isParamAllowed(TreeNode3 p) {
        if (p == null) {
            return true;
        }
        if (p.isExcluded()) {
            return false;
        }
        if (p instanceof WrapperNode) {
            p = ((WrapperNode) p).getWrapped();
        }
        return getAccessPolicy().check(p) != Answer.NO;
    }

    public boolean hasNoInheritedKeys() {
        return getInheritedKeys().isEmpty();
    }

    /**
     * Recursively locks this category and its children.
     */
    public void lockRecursively() {
        boolean isFalse = (getFlagCode() == 0);
        if (locked) {
            DebugLog.logLine(strings[8]);
        }
        locked = true;
        for (Category3 child : getChildren()) {
            child.lockRecursively();
            if (isFalse) {
                break;
            }
        }
    }

    /**
     * Recursively unlocks this category and its children.
     */
    public void unlockRecursively() {
        boolean isFalse = (getFlag() != 0);
        locked = false;
        for (Category3 child : getChildren()) {
            child.unlockRecursively();
            if (isFalse) {
                break;
            }
        }
    }

    /**
     * Returns whether this category is locked.
     *
     * @return true if locked; false otherwise
     */
    public boolean isLocked() {
        return locked;
    }

    public boolean isFlatMode() {
        return !project.isTreeMode();
    }

    /**
     * Evaluates access for the given item and page.
     *
     * @param node the item to evaluate
     * @param page the page context
     * @return 0 if there is nothing to check, 1 if access is granted, 2 otherwise
     */
    public int evaluateAccess(TreeItem4 node, Page page) {
        if (hasNoInheritedKeys()) {
            return 0;
        }
        if (Session.getCatalog().getAllNodes().isEmpty()) {
            return 0;
        }
        Item2 field = node.getNode();
        if (field != null) {
            return evaluateFieldAccess(field, page);
        }
        TreeItem5 group = node.getDelegate();
        if (group != null) {
            return evaluateGroupAccess(group, page);
        }
        return 0;
    }

    int evaluateFieldAccess(Item2 field, Page page) {
        if (field.getFieldRules().length == 0) {
            return 0;
        }
        if (project.getClock().check(this, page, (TreeItem4) field)) {
            return 1;
        }
        return 2;
    }

    private int evaluateGroupAccess(TreeItem5 group, Page page) {
        if (group.getRules().isEmpty()) {
            return 0;
        }
        if (project.getClock().check(this, page, (TreeItem4) group)) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns the rule for the specified field.
     *
     * @param e the field
     * @return the rule for the field
     */
    public ItemRating getFieldRule(Item2 e) {
        return getEvaluator().lookup(e);
    }

    /**
     * Returns the rule for the specified parameter.
     *
     * @param p the parameter
     * @return the rule for the parameter
     */
    public ItemRating getParamRule(TreeNode3 p) {
        return getFieldEntry(p.getNode()).ruleFor(p);
    }

    /**
     * Returns the cached formatter for the given document model. The cache is
     * dropped whenever the project's current catalog or session changes.
     *
     * @param model the document model
     * @return the formatter for the model
     */
    public Formatter getFormatter(DocumentModel model) {
        boolean isFalse = (getFlagCode() == 0);
        check: {
            if (EditionInfo.isStandardEdition()) {
                Flags3 catalog = project.getCurrentCatalog();
                if (cachedCatalog == null || cachedCatalog != catalog) {
                    cachedCatalog = catalog;
                    resultCache.clear();
                }
                if (!isFalse) {
                    break check;
                }
            }
            RouteCache session = project.getCurrentSession();
            if (cachedSession == null || cachedSession != session) {
                cachedSession = session;
                resultCache.clear();
            }
        }
        Formatter formatter = resultCache.get(model);
        if (formatter == null) {
            formatter = new Formatter(model, this);
            resultCache.put(model, formatter);
        }
        return formatter;
    }

    /**
     * Returns the given access policy, or this category's policy if none is given.
     *
     * @param policy the policy to use, may be null
     * @return the access policy
     */
    public CheckedStateTracker resolveAccessPolicy(CheckedStateTracker policy) {
        if (policy != null) {
            return policy;
        }
        return project.getPrimaryCatalog().getSelected().getPresentation(this);
    }

    /**
     * Returns the access policy for this category.
     *
     * @return the access policy
     */
    public CheckedStateTracker getAccessPolicy() {
        return project.getPrimaryCatalog().getSelected().getPresentation(this);
    }

    /**
     * Clears all cached data and resets the category.
     */
    public void clearCachesAndReset() {
        ownedGrants.clear();

        inheritedKeys.clear();
        reachableKeys.clear();

        rating = null;

        project.runTask();

        scoreFlags.clear();
        scores = null;

        clearResultCache();
    }

    /**
     * Indicates whether this is a system category. (Default implementation returns false.)
     *
     * @return true if system category, false otherwise
     */
    public boolean isSystem() {
        return false;
    }

    /**
     * Utility method to check if the provided category is a system category.
     *
     * @param c the category to check
     * @return true if it is a system category, false otherwise
     */
    public static boolean isSystemNode(Category3 c) {
        return c.isSystem();
    }

    /**
     * Checks if the given name is reserved.
     *
     * @param s the name to check
     * @return true if the name is reserved; false otherwise
     */
    public static boolean isReservedName(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        return s.startsWith(strings[14]);
    }

    /**
     * Returns the primary grant model for this category.
     *
     * @return the primary grant model
     */
    public ModelNode getPrimaryGrant() {
        return primaryGrant;
    }

    /**
     * Returns the primary grant alias.
     *
     * @return the primary grant
     */
    public ModelNode getPrimaryGrantAlias() {
        return primaryGrant;
    }

    /**
     * Returns the secondary grant model.
     *
     * @return the secondary grant
     */
    public ModelNode getSecondaryGrant() {
        return secondaryGrant;
    }

    public static void setFlag(int flag) {
        Category3.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    public static int getFlagCode() {
        return (getFlag() == 0 ? 17 : 0);
    }

    public static int getModeFlag() {
        return getFlag();
    }

    public static int getAltModeFlag() {
        return getFlagCode();
    }

    public static int getTreeFlag() {
        return getFlag();
    }

    public static int getGuardCode() {
        return getFlag();
    }

    public String getKey() {
        return getName();
    }

    public void clearCache() {
        clearCaches();
    }

    public void reset() {
        clearCachesAndReset();
    }

    public void collectInto(List<Category3> target) {
        flattenInto(target);
    }

    public void saveState() {
        snapshotChildren();
    }

    public void restoreState() {
        restoreChildren();
    }

    public boolean isIncluded(Item2 item) {
        return isFieldAllowed(item);
    }

    public int stateOf(TreeItem4 node, Page page) {
        return evaluateAccess(node, page);
    }

    public int canExpand(TreeItem4 node, Page page) {
        return evaluateAccess(node, page);
    }

    public int classifyElement(TreeItem4 node, Page page) {
        return evaluateAccess(node, page);
    }

    public int evaluate(TreeItem4 node, Page page) {
        return evaluateAccess(node, page);
    }

    public int evaluateNode(TreeItem4 node, Page page) {
        return evaluateAccess(node, page);
    }

    public int countFor(TreeItem4 node, Page page) {
        return evaluateAccess(node, page);
    }
}
