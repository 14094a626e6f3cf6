package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.swing.Icon;

public class ModelNode {

    private static final List<ModelNode> EMPTY_CHILDREN;
    private static int nextId;

    private int id;

    public final Project context;
    private final Folder layerManager;
    private final AttributeStore attributes;

    private Category5 cat;
    private ModelNode parent;
    private List<ModelNode> children;
    private Category3 scope;
    private HeaderList properties;

    private final Selection selection;
    private final EffectTable effectTable;
    private final LevelCache levelCache;
    private final CardSet cardSet;

    private String name;
    private String alias;
    private String title;
    private String qualifiedName;
    private String cachedPath;
    private String cachedDisplayPath;
    private String cachedLabel;
    private int depth;
    private ModelNode savedParent;
    private boolean childrenSaved;
    private List<ModelNode> savedChildren;
    private Set<Category3> scopes;
    private List<ModelNode> sortedChildren;
    private Set<DocumentModel> extraSet;
    private boolean isRootNode;
    Node source;

    private final Map<LayerType, Set<Component2>> dataMap;
    private final Map<Category, CheckState> checkStates;
    private final Map<Category, CheckState> savedCheckStates;

    private static final ResourceNode secondaryNode;
    private static final ResourceNode flaggedNode;
    private static final ResourceNode aliasNode;
    private static final ResourceNode coreNode;
    private static final ResourceNode lockedNode;
    private static final ResourceNode hiddenNode;
    private static final ResourceNode checkedNode;
    private static final ResourceNode expandedNode;

    private final Map<ModelNode, Percentage> inheritedMap;
    private Set<ModelNode> dependents;
    private Set<ModelNode> reverseDependents;
    private final Set<ResourceNode> flagSet;
    private Set<ModelNode> dependencyCache;
    private Set<ModelNode> dependentCache;

    private final Map<Page, Cell> filterMap;
    private final Map<Page, Cell> savedFilterMap;
    private Set<String> keywords;
    private StatusFlags history;

    private static final String[] strings;

    private ModelNode(Project context) {
        this.name = "";
        this.title = "";
        this.qualifiedName = null;
        this.cachedPath = null;
        this.cachedDisplayPath = null;
        this.cachedLabel = null;
        this.depth = -1;
        this.children = EMPTY_CHILDREN;
        this.properties = new HeaderList();
        this.savedChildren = null;
        this.dataMap = new HashMap<>();
        this.checkStates = new HashMap<>();
        this.savedCheckStates = new HashMap<>();
        this.inheritedMap = new HashMap<>();
        this.flagSet = new HashSet<>();
        this.filterMap = new HashMap<>();
        this.savedFilterMap = new HashMap<>();
        this.history = new StatusFlags();
        this.attributes = new AttributeStore();
        this.cat = null;
        this.parent = null;
        this.id = ModelNode.nextId++;
        this.context = context;
        this.layerManager = context.getPageManager();
        this.setScope(context.getDocumentIndex().getDefaultScope());
        this.selection = new Selection(this);
        this.effectTable = new EffectTable(this);
        this.levelCache = new LevelCache(this);
        this.cardSet = new CardSet(context);
    }

    public ModelNode(Category3 scope) {
        this.name = "";
        this.title = "";
        this.qualifiedName = null;
        this.cachedPath = null;
        this.cachedDisplayPath = null;
        this.cachedLabel = null;
        this.depth = -1;
        this.children = EMPTY_CHILDREN;
        this.properties = new HeaderList();
        this.savedChildren = null;
        this.dataMap = new HashMap<>();
        this.checkStates = new HashMap<>();
        this.savedCheckStates = new HashMap<>();
        this.inheritedMap = new HashMap<>();
        this.flagSet = new HashSet<>();
        this.filterMap = new HashMap<>();
        this.savedFilterMap = new HashMap<>();
        this.history = new StatusFlags();
        this.attributes = new AttributeStore();
        this.cat = null;
        this.parent = null;
        this.id = ModelNode.nextId++;
        this.isRootNode = true;
        this.context = scope.project;
        this.scope = scope;
        this.layerManager = this.context.getPageManager();
        this.selection = new Selection(this);
        this.effectTable = new EffectTable(this);
        this.levelCache = new LevelCache(this);
        this.cardSet = new CardSet(this.context);
    }

    public void stash() {
        this.saveChildOrder();
        if (EditionInfo.isStandardEdition()) {
            this.levelCache.stash();
        } else {
            this.effectTable.save();
        }
        for (final ModelNode child : this.children) {
            child.stash();
        }
    }

    public void unstash() {
        this.restoreChildOrder();
        if (EditionInfo.isStandardEdition()) {
            this.levelCache.restore();
        } else {
            this.effectTable.restore();
        }
        for (final ModelNode child : this.children) {
            child.unstash();
        }
        this.sortedChildren = null;
    }

    private void saveChildOrder() {
        this.savedParent = this.parent;
        this.childrenSaved = this.hasChildren();
        if (this.hasChildren()) {
            if (this.savedChildren == null) {
                this.savedChildren = new ArrayList<ModelNode>(this.children.size());
            } else {
                this.savedChildren.clear();
            }
            this.savedChildren.addAll(this.children);
        }
    }

    private void restoreChildOrder() {
        this.parent = this.savedParent;
        if (!this.childrenSaved) {
            this.children = ModelNode.EMPTY_CHILDREN;
        } else {
            if (this.children == ModelNode.EMPTY_CHILDREN) {
                this.children = new ArrayList<ModelNode>();
            } else {
                this.children.clear();
            }
            this.children.addAll(this.savedChildren);
        }
        this.sortedChildren = null;
        this.invalidateChildren();
    }

    public ModelNode(final ModelNode other) {
        this.name = "";
        this.title = "";
        this.qualifiedName = null;
        this.cachedPath = null;
        this.cachedDisplayPath = null;
        this.cachedLabel = null;
        this.depth = -1;
        this.children = EMPTY_CHILDREN;
        this.properties = new HeaderList();
        this.savedChildren = null;
        this.dataMap = new HashMap<>();
        this.checkStates = new HashMap<>();
        this.savedCheckStates = new HashMap<>();
        this.inheritedMap = new HashMap<>();
        this.flagSet = new HashSet<>();
        this.filterMap = new HashMap<>();
        this.savedFilterMap = new HashMap<>();
        this.history = new StatusFlags();
        this.attributes = new AttributeStore();
        this.cat = null;
        this.parent = null;
        this.id = ModelNode.nextId++;
        this.context = other.context;
        this.layerManager = this.context.getPageManager();
        this.selection = new Selection(this);
        this.cardSet = new CardSet(this.context);
        final CopyFlags filter = this.context.getToolbar();
        this.name = other.name;
        this.title = this.layerManager.makeUniqueName(other.title);
        this.qualifiedName = null;
        this.alias = other.alias;
        this.cat = other.cat;
        this.scope = other.scope;
        if (filter.copiesProperties()) {
            for (final Credential credential : other.properties.getEntries()) {
                this.properties.add(credential.getName(), credential.getGroup(), credential.getNote());
            }
        }
        if (filter.copiesAttributes()) {
            this.context.getExportService().beginCopy(this);
            final Iterator iterator = other.cardSet.iterator();
            while (iterator.hasNext()) {
                final Card tag = (Card) iterator.next();
                this.cardSet.add(tag);
            }
            this.context.getExportService().endCopy(this);
        }
        if (filter.copiesFlags()) {
            this.context.getExportService().beginCopyFrom(other);
            this.selection.addAll(other.selection);
            this.context.getExportService().endCopyFrom(other);
        }
        if (filter.copiesLinks()) {
            for (final Map.Entry<ModelNode, Annotation> entry : other.getParentLinks().entrySet()) {
                final ModelNode key = entry.getKey();
                final Annotation value = entry.getValue();
                key.link(this, new Annotation(key, this, value));
            }
            for (final Map.Entry<ModelNode, Annotation> entry2 : other.getChildLinks().entrySet()) {
                final Annotation link3 = entry2.getValue();
                final Annotation link4 = new Annotation(this, link3.getSecond(), link3);
                this.link(link3.getSecond(), link4);
            }
        }
        if (filter.copiesStyles()) {
            this.effectTable = new EffectTable(this, other.effectTable);
            this.levelCache = new LevelCache(this, other.levelCache);
        } else {
            this.effectTable = new EffectTable(this);
            this.levelCache = new LevelCache(this);
        }
        this.setFolder(other.hasChildren());
        if (filter.copiesEntries()) {
            final EntryStore reportService = this.context.getReportService();
            for (final Category category : PathRegistry.getAllCategories()) {
                final RowBinding param = reportService.findEntry(other, category);
                if (param == null) {
                    continue;
                }
                new RowBinding(param).reset(this, category).setText(param.getText());
                reportService.setEntry(this, category, param.getMode(), param.getUnit());
            }
        }
        if (filter.copiesFilters()) {
            for (final Map.Entry<Page, Cell> entry3 : other.filterMap.entrySet()) {
                final Page key2 = entry3.getKey();
                final Cell cellFilter = entry3.getValue();
                if (cellFilter != null) {
                    final Cell cellFilter2 = new Cell(this, key2, cellFilter.getAnnotation(), cellFilter.getRating(), cellFilter.getWeight());
                    this.filterMap.put(key2, cellFilter2);
                }
            }
        }
    }

    public static ModelNode load(final Project mainContext, final Node xmlNode, final String s, final Map<String, ModelNode> m, final Map<ModelNode, BitSet> m2) {
        final ModelNode param = new ModelNode(mainContext);
        param.source = xmlNode;
        param.title = xmlNode.setAttr("", ModelNode.strings[27]);
        final int intAttr = xmlNode.getIntAttr(ModelNode.strings[23], -1);
        if (intAttr >= 0) {
            param.setId(intAttr);
        }
        if (xmlNode.hasAttr(ModelNode.strings[37])) {
            param.setExpanded(xmlNode.getBooleanAttr(ModelNode.strings[37]));
        }
        if (xmlNode.hasAttr(ModelNode.strings[0])) {
            param.setLocked(xmlNode.getBooleanAttrOr(ModelNode.strings[0], true));
        }
        if (xmlNode.hasAttr(ModelNode.strings[32])) {
            param.setHidden(xmlNode.getBooleanAttrOr(ModelNode.strings[32], true));
        }
        if (xmlNode.hasAttr(ModelNode.strings[42])) {
            param.setChecked(xmlNode.getBooleanAttrOr(ModelNode.strings[42], true));
        }
        if (xmlNode.hasAttr(ModelNode.strings[35])) {
            mainContext.attachMeta(param, mainContext.findMeta(xmlNode.getAttr(ModelNode.strings[35])));
        }
        final String qualifiedName = (s == null) ? param.title : (s + "" + param.title);
        if (m != null) {
            m.put(qualifiedName, param);
        }
        param.readParent(xmlNode);
        param.readScope(xmlNode);
        param.readProperties(xmlNode);
        param.cardSet.read(xmlNode);
        readCategories(param, xmlNode);
        param.readExtras(xmlNode);
        param.readPatterns(xmlNode);
        param.setName(xmlNode.outerHtml());
        param.readUrl(xmlNode);
        final List<Node> childElementsByNames = xmlNode.getChildElementsByNames(new String[]{ModelNode.strings[10], ModelNode.strings[71]});
        if (xmlNode.getBooleanAttr(ModelNode.strings[48]) || xmlNode.getBooleanAttr(ModelNode.strings[9]) || !childElementsByNames.isEmpty()) {
            param.children = new ArrayList<ModelNode>(childElementsByNames.size());
            for (final Node node : childElementsByNames) {
                param.addChild(load(mainContext, node, qualifiedName, m, m2));
            }
        }
        for (final Node node2 : xmlNode.getChildElementsByName(ModelNode.strings[8])) {
            final String attr = node2.getAttr(ModelNode.strings[15]);
            String s2 = node2.getAttr(ModelNode.strings[38]);
            if (s2 == null || s2.isEmpty()) {
                s2 = node2.outerHtml();
            }
            param.attributes.putAttribute(ModelNode.strings[7], attr, s2);
        }
        mainContext.getExportService().onCreated(param);
        return param;
    }

    private static void readCategories(final ModelNode node, final Node node2) {
        final Node elementByName = node2.findElementByName(ModelNode.strings[52]);
        if (elementByName != null) {
            for (final Node node4 : elementByName.getChildElementsByName(ModelNode.strings[49])) {
                final Category category2 = Destinations.findCategory(node4.outerHtml());
                if (category2 == null) {
                    continue;
                }
                node.setOff(category2);
            }
        }
        final Node elementByName2 = node2.findElementByName(ModelNode.strings[45]);
        if (elementByName2 == null) {
            return;
        }
        for (final Node node5 : elementByName2.getChildElementsByName(ModelNode.strings[49])) {
            String attr = node5.getAttr("");
            if (attr == null) {
                attr = node5.outerHtml();
            }
            final Category category3 = Destinations.findCategory(attr);
            if (category3 == null) {
                continue;
            }
            if (node5.getBooleanAttrOr(ModelNode.strings[61], false)) {
                node.setManual(category3);
            }
            if (!node5.getBooleanAttrOr(ModelNode.strings[37], false)) {
                continue;
            }
            node.setOff(category3);
        }
    }

    public static ModelNode create(final Project mainContext) {
        return new ModelNode(mainContext);
    }

    public static ModelNode createEmpty(final Project mainContext) {
        final ModelNode modelNode = new ModelNode(mainContext);
        modelNode.children = new ArrayList<ModelNode>();
        return modelNode;
    }

    private void readParent(final Node xmlNode) {
        final Node elementByNames = xmlNode.findElementByNames(new String[]{ModelNode.strings[54], ModelNode.strings[50]});
        if (elementByNames == null) {
            return;
        }
        final String outerHtml = elementByNames.outerHtml();
        if (outerHtml == null || outerHtml.isEmpty()) {
            return;
        }
        final Category3 securityGroup = Destinations.findGroup(context, outerHtml);
        if (securityGroup != null) {
            this.setScope(securityGroup);
        }
    }

    private void readScope(final Node xmlNode) {
        final Node elementByNames = xmlNode.findElementByNames(new String[]{ModelNode.strings[58]});
        if (elementByNames == null) {
            return;
        }
        for (final Node node : elementByNames.getChildElementsByName(ModelNode.strings[54])) {
            final String setAttr = node.setAttr("", null);
            if (setAttr == null) {
                continue;
            }
            final Category3 group = Destinations.findGroup(this.context, setAttr);
            if (group == null) {
                continue;
            }
            this.addScope(group);
        }
    }

    private void readProperties(final Node xmlNode) {
        final HeaderList faElementList = new HeaderList();
        final Node elementByName = xmlNode.findElementByName(ModelNode.strings[28]);
        if (elementByName != null) {
            final String outerHtml = elementByName.outerHtml();
            faElementList.add(ModelNode.strings[17], ModelNode.strings[14], outerHtml);
        }
        final Node elementByName2 = xmlNode.findElementByName(ModelNode.strings[44]);
        if (elementByName2 != null) {
            final String outerHtml2 = elementByName2.outerHtml();
            faElementList.add(ModelNode.strings[43], ModelNode.strings[39], outerHtml2);
        }
        faElementList.load(xmlNode.findElementByName(ModelNode.strings[19]));
        this.setProperties(faElementList);
    }

    private void readExtras(final Node xmlNode) {
        final Node elementByName = xmlNode.findElementByName(ModelNode.strings[6]);
        if (elementByName == null) {
            return;
        }
        final Iterator<Node> iterator = elementByName.getChildElementsByName(ModelNode.strings[33]).iterator();
        while (iterator.hasNext()) {
            this.addKeyword(iterator.next().outerHtml());
        }
    }

    private void readPatterns(final Node xmlNode) {
        this.addDependency(xmlNode.setAttr("", null));
        final Node elementByNames = xmlNode.findElementByNames(new String[]{ModelNode.strings[60], ModelNode.strings[11]});
        if (elementByNames == null) {
            return;
        }
        final Iterator<Node> iterator = elementByNames.getChildElementsByNames(new String[]{ModelNode.strings[13], ModelNode.strings[25]}).iterator();
        while (iterator.hasNext()) {
            this.addDependency(iterator.next().setAttr("", null));
        }
    }

    private void addDependency(final String s) {
        if (s == null) {
            return;
        }
        final String normalizeName = Session.getCatalog().normalizeName(s);
        ResourceNode resourceNode = Destinations.findResource(normalizeName);
        if (resourceNode == null) {
            resourceNode = Session.getCatalog().findOrCreateNode(normalizeName);
        }
        if (resourceNode.isDescendantOf(Session.getCatalog().getDefaultNode())) {
            ReportLog.logFormatted(LogLevel.WARNING, ModelNode.strings[67], title, normalizeName);
        }
        this.selection.add(resourceNode);
    }

    private void readUrl(final Node xmlNode) {
        final Node elementByName = xmlNode.findElementByName(ModelNode.strings[34]);
        if (elementByName != null) {
            this.alias = elementByName.outerHtml();
        }
    }

    public void setRoot(final Category5 nodeTree) {
        this.cat = nodeTree;
    }

    public Category5 getRoot() {
        if (parent == null) {
            return cat;
        }
        return parent.getRoot();
    }

    public void setScope(final Category3 securityGroup) {
        Category3 scope;
        if (EditionInfo.isFullEdition()) {
            scope = this.context.getDocumentIndex().getDefaultScope();
        } else {
            scope = securityGroup;
        }
        if (this.scope == scope) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.scope = scope;
        this.context.getExportService().onScopeChanged(this, scope);
        this.context.markDirty();
        this.context.refreshAll();
    }

    public Category3 getScope() {
        if (this.scope == null) {
            this.scope = this.context.getDocumentIndex().getDefaultScope();
        }
        if (EditionInfo.isFullEdition()) {
            this.scope = this.context.getDocumentIndex().getDefaultScope();
        }
        return this.scope;
    }

    public void setProperties(final HeaderList properties) {
        if (!this.canModify()) {
            return;
        }
        this.properties = properties;
    }

    public HeaderList getProperties() {
        return this.properties;
    }

    public void setName(final String s) {
        if (s == null) {
            if (this.name == null) {
                return;
            }
        } else if (s.equals(this.name)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.context.getExportService().onNameChanged(this, s);
        this.name = s;
        this.clearCaches();
    }

    public String getName() {
        return this.name;
    }

    public void setTitle(final String title) {
        if (title == null || title.isEmpty()) {
            return;
        }
        if (title.equals(this.title)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.layerManager.unregisterItem(this);
        this.context.getExportService().onTitleChanged(this, title);
        this.title = title;
        this.layerManager.registerItem(this);
        this.clearCaches();
    }

    void setTitleRaw(final String title) {
        this.title = title;
        this.clearCaches();
    }

    public String getTitle() {
        return this.title;
    }

    public String getDisplayTitle(final boolean b) {
        if (b) {
            return ModelNode.strings[4] + this.depth;
        }
        return this.title;
    }

    private void invalidateChildren() {
        this.qualifiedName = null;
        final Iterator<ModelNode> iterator = this.children.iterator();
        boolean b = iterator.hasNext();
        while (b) {
            final ModelNode modelNode = iterator.next();
            modelNode.invalidateChildren();
            b = iterator.hasNext();
        }
    }

    public String getQualifiedName() {
        if (this.qualifiedName == null) {
            if (this.parent == null || this.parent.getQualifiedName() == null || this.parent.getQualifiedName().isEmpty()) {
                this.qualifiedName = this.title;
            } else {
                this.qualifiedName = this.parent.getQualifiedName() + "" + this.title;
            }
        }
        return this.qualifiedName;
    }

    public String getPathName() {
        if (this.cachedPath == null) {
            this.computeNames();
        }
        return this.cachedPath;
    }

    public String getDisplayPath() {
        if (this.cachedDisplayPath == null) {
            this.computeNames();
        }
        return this.cachedDisplayPath;
    }

    public String getFullLabel() {
        if (this.cachedLabel == null) {
            this.computeNames();
        }
        return this.cachedLabel;
    }

    private void computeNames() {
        if (this.isRootNode) {
            final String name = String.format(ModelNode.strings[5], this.scope.getName());
            this.cachedPath = name;
            this.cachedLabel = (this.cachedDisplayPath = name);
        } else {
            this.cachedDisplayPath = String.format(ModelNode.strings[63], this.title, this.name);
            this.cachedLabel = String.format(ModelNode.strings[18], this.getQualifiedName(), this.name);
            final int index = this.cachedLabel.indexOf(93);
            this.cachedPath = this.cachedLabel.substring(0, index + 1);
        }
    }

    private void clearCaches() {
        this.cachedPath = null;
        this.cachedDisplayPath = null;
        this.cachedLabel = null;
        this.invalidateChildren();
    }

    @Override
    public String toString() {
        return this.getDisplayPath();
    }

    public void insertChild(int n, final ModelNode node) {
        if (node == null) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        if (node.parent != null) {
            node.parent.children.remove(node);
        }
        node.parent = this;
        if (this.children == ModelNode.EMPTY_CHILDREN) {
            this.children = new ArrayList<ModelNode>();
        }
        final List<ModelNode> children = this.children;
        if (n < 0) {
            n = children.size() + 1 + n;
        }
        try {
            children.add(n, node);
        } catch (Exception ex) {
            children.add(node);
        }
        this.context.getExportService().onChildAdded(node);
        this.sortedChildren = null;
        node.invalidateChildren();
        node.selection.invalidate();
        this.layerManager.registerItem(node);
    }

    public void addChild(final ModelNode node) {
        this.insertChild(-1, node);
    }

    public void detach() {
        if (!this.canModify()) {
            return;
        }
        this.layerManager.unregisterItem(this);
        this.context.getExportService().onDetached(this);
        if (this.cat != null) {
            this.cat.getNodes().remove(this);
        }
        if (this.parent != null) {
            this.parent.children.remove(this);
            this.parent.sortedChildren = null;
        }
        this.parent = null;
        this.invalidateChildren();
    }

    public void delete() {
        if (!this.canModify()) {
            return;
        }
        this.removeChildren();
        this.layerManager.unregisterItem(this);
        this.sortedChildren = null;
        this.context.getStatusBar().removeNode(this);
    }

    private void removeChildren() {
        if (this.children.isEmpty()) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        final Iterator<ModelNode> iterator = new ArrayList<ModelNode>(this.children).iterator();
        boolean b = iterator.hasNext();
        while (b) {
            iterator.next().delete();
            b = iterator.hasNext();
        }
    }

    public int getDepth() {
        if (this.parent == null) {
            return 0;
        }
        return 1 + this.parent.getDepth();
    }

    public boolean hasChildren() {
        return this.children != ModelNode.EMPTY_CHILDREN;
    }

    public void setFolder(final boolean b) {
        if (this.hasChildren() == b) {
            return;
        }
        if (b) {
            final Iterator<LayerName> iterator = CatalogRegistry.getEntries().iterator();
            boolean b2 = iterator.hasNext();
            while (b2) {
                this.setStyle(iterator.next(), null);
                b2 = iterator.hasNext();
            }
            this.children = new ArrayList<ModelNode>();
        } else {
            if (!this.children.isEmpty()) {
                return;
            }
            this.children = ModelNode.EMPTY_CHILDREN;
        }
        this.context.refreshAll();
    }

    public List<ModelNode> getChildren() {
        return this.children;
    }

    void collectFlat(final List<ModelNode> list) {
        this.depth = list.size();
        list.add(this);
        final Iterator<ModelNode> iterator = this.children.iterator();
        boolean b = iterator.hasNext();
        while (b) {
            iterator.next().collectFlat(list);
            b = iterator.hasNext();
        }
    }

    void write(final CompactDocumentWriter compactDocumentWriter, final boolean b) {
        compactDocumentWriter.beginGroup(ModelNode.strings[21]);
        compactDocumentWriter.setInt(ModelNode.strings[66], this.getId());
        if (this.hasChildren()) {
            compactDocumentWriter.setBoolean(ModelNode.strings[47], true);
        }
        compactDocumentWriter.setString(ModelNode.strings[12], this.getRoot().getDisplayName(b));
        compactDocumentWriter.setString("", this.getDisplayTitle(b));
        if (this.isExpanded()) {
            compactDocumentWriter.setBoolean(ModelNode.strings[59], true);
        }
        if (this.isLocked()) {
            compactDocumentWriter.setBoolean(ModelNode.strings[20], false);
        }
        if (this.isHidden()) {
            compactDocumentWriter.setBoolean(ModelNode.strings[65], false);
        }
        if (this.isChecked()) {
            compactDocumentWriter.setBoolean(ModelNode.strings[26], false);
        }
        if (this.getOwnerFeature() != null) {
            compactDocumentWriter.setString(ModelNode.strings[1], this.getOwnerFeature().getDisplayName(b));
        }
        if (!b) {
            if (this.name != null && !this.name.isEmpty()) {
                compactDocumentWriter.closeSection(this.name);
            }
            compactDocumentWriter.element(ModelNode.strings[41], this.alias);
        }
        this.cardSet.write(compactDocumentWriter, b);
        this.writeKeywords(compactDocumentWriter);
        this.selection.writeTo(compactDocumentWriter);
        this.writeCheckStates(compactDocumentWriter);
        if (!b && this.properties != null) {
            this.properties.save(compactDocumentWriter);
        }
        for (final ModelNode modelNode : this.children) {
            modelNode.write(compactDocumentWriter, b);
        }
        compactDocumentWriter.putString(ModelNode.strings[46], this.getScope().getDisplayName(b));
        if (this.scopes != null && !this.scopes.isEmpty()) {
            this.writeScopes(compactDocumentWriter, b);
        }
        this.writeAttributes(compactDocumentWriter);
        compactDocumentWriter.endElement(ModelNode.strings[10]);
    }

    private void writeAttributes(final CompactDocumentWriter compactDocumentWriter) {
        final Map<String, String> map = this.getAttributes().getMap(ModelNode.strings[40]);
        if (map.isEmpty()) {
            return;
        }
        for (final String tag : map.keySet()) {
            final String stringNullable = map.get(tag);
            if (stringNullable == null || stringNullable.isEmpty()) {
                continue;
            }
            compactDocumentWriter.beginGroup(ModelNode.strings[69]);
            compactDocumentWriter.setString(ModelNode.strings[53], tag);
            compactDocumentWriter.closeSection(stringNullable);
            compactDocumentWriter.endElement(ModelNode.strings[69]);
        }
    }

    private void writeCheckStates(final CompactDocumentWriter compactDocumentWriter) {
        if (this.context.getDocumentState().isReadOnly()) {
            return;
        }
        if (this.checkStates.isEmpty()) {
            return;
        }
        compactDocumentWriter.beginGroup(ModelNode.strings[56]);
        final Iterator<Category> iterator = this.checkStates.keySet().iterator();
        boolean b = iterator.hasNext();
        while (b) {
            final Category category = iterator.next();
            if (this.isOff(category)) {
                compactDocumentWriter.putString(ModelNode.strings[2], category.getName());
            }
            b = iterator.hasNext();
        }
        compactDocumentWriter.endGroup();
        compactDocumentWriter.beginGroup(ModelNode.strings[64]);
        for (final Category category2 : this.checkStates.keySet()) {
            final CheckState checkState = this.checkStates.get(category2);
            if (checkState == CheckState.ON) {
                continue;
            }
            compactDocumentWriter.beginGroup(ModelNode.strings[49]);
            compactDocumentWriter.setString("", category2.getName());
            if (checkState == CheckState.MANUAL) {
                compactDocumentWriter.setBoolean(ModelNode.strings[57], true);
            }
            if (checkState == CheckState.OFF) {
                compactDocumentWriter.setBoolean(ModelNode.strings[37], true);
            }
            compactDocumentWriter.endGroup();
        }
        compactDocumentWriter.endGroup();
    }

    private void writeScopes(final CompactDocumentWriter compactDocumentWriter, final boolean b) {
        compactDocumentWriter.beginGroup(ModelNode.strings[55]);
        final Iterator<Category3> iterator = this.scopes.iterator();
        boolean b2 = iterator.hasNext();
        while (b2) {
            final Category3 g = iterator.next();
            compactDocumentWriter.beginGroup(ModelNode.strings[54]);
            compactDocumentWriter.setString("", g.getDisplayName(b));
            compactDocumentWriter.endGroup();
            b2 = iterator.hasNext();
        }
        compactDocumentWriter.endGroup();
    }

    private void writeKeywords(final CompactDocumentWriter compactDocumentWriter) {
        if (this.keywords == null || this.keywords.isEmpty()) {
            return;
        }
        compactDocumentWriter.beginGroup(ModelNode.strings[68]);
        final Iterator<String> iterator = this.keywords.iterator();
        boolean b = iterator.hasNext();
        while (b) {
            compactDocumentWriter.putString(ModelNode.strings[22], iterator.next());
            b = iterator.hasNext();
        }
        compactDocumentWriter.endGroup();
    }

    void collectIfEnabled(final List<ModelNode> list) {
        if (this.isHidden() || !this.isVisible()) {
            return;
        }
        list.add(this);
        if (this.inheritedMap.isEmpty()) {
            this.computeInherited();
        }
    }

    private void computeInherited() {
        this.getDependencies();
        final Stack<ModelNode> stack = new Stack<ModelNode>();
        stack.push(this);
        for (final Map.Entry<ModelNode, Annotation> entry : this.getChildLinks().entrySet()) {
            final ModelNode key = entry.getKey();
            if (key.isHidden()) {
                continue;
            }
            final Annotation link = entry.getValue();
            if (link == null) {
                continue;
            }
            key.propagate(link, null, stack, this.inheritedMap);
        }
        final List<ModelNode> list = new ArrayList<ModelNode>();
        final Map<ModelNode, Percentage> m = new HashMap<ModelNode, Percentage>();
        final LayerName firstEntry = CatalogRegistry.getFirstEntry();
        for (final Map.Entry<ModelNode, Percentage> entry2 : this.inheritedMap.entrySet()) {
            final ModelNode key2 = entry2.getKey();
            if (!this.dependencyCache.contains(key2)) {
                list.add(key2);
            }
            if (!this.dependentCache.contains(key2)) {
                m.put(key2, entry2.getValue().combineIn(firstEntry, firstEntry, 0));
            }
        }
        this.inheritedMap.putAll(m);
        final Iterator<ModelNode> iterator = list.iterator();
        boolean b = iterator.hasNext();
        while (b) {
            this.inheritedMap.remove(iterator.next());
            b = iterator.hasNext();
        }
    }

    public boolean isVisible() {
        if (this.isHidden()) {
            return false;
        }
        if (EditionInfo.isStandardEdition()) {
            return this.levelCache.isVisible();
        }
        return this.effectTable.isVisible();
    }

    public boolean isEditable() {
        if (this.isHidden()) {
            return false;
        }
        if (EditionInfo.isStandardEdition()) {
            return this.levelCache.isEditable();
        }
        return this.effectTable.isEditable();
    }

    private void propagate(final Annotation link, final Percentage range, final Stack<ModelNode> stack, final Map<ModelNode, Percentage> m) {
        if (link == null) {
            return;
        }
        if (stack.contains(this)) {
            ReportLog.logChain(stack.subList(stack.indexOf(this), stack.size()));
            return;
        }
        if (this.hasChildren()) {
            for (final ModelNode modelNode : this.getChildren()) {
                modelNode.propagate(link, range, stack, m);
            }
            return;
        }
        stack.push(this);
        Percentage intersect = link.getRange();
        if (range != null) {
            intersect = intersect.intersect(range);
        }
        if (intersect.isZero()) {
            stack.pop();
            return;
        }
        final Percentage percentage = m.get(this);
        if (percentage == null) {
            m.put(this, intersect);
        } else {
            m.put(this, percentage.union(intersect));
        }
        for (final Map.Entry<ModelNode, Annotation> entry : this.getChildLinks().entrySet()) {
            final ModelNode key = entry.getKey();
            if (key.isHidden()) {
                continue;
            }
            final Annotation link2 = entry.getValue();
            if (link2 == null) {
                continue;
            }
            key.propagate(link2, intersect, stack, m);
        }
        stack.pop();
    }

    public Map<ModelNode, Annotation> getParentLinks() {
        return this.context.getStatusBar().outgoingEdges(this);
    }

    public Map<ModelNode, Annotation> getChildLinks() {
        return this.context.getStatusBar().incomingEdges(this);
    }

    public void setLink(final Annotation link) {
        if (link.getFirst() != this) {
            ReportLog.logWithMenuUpdate(LogLevel.ERROR, ModelNode.strings[3]);
            return;
        }
        if (!this.canModify()) {
            return;
        }
        if (link.getSecond() == this) {
            return;
        }
        this.context.getStatusBar().addEdge(link);
    }

    public void link(final ModelNode modelNode, final Annotation pairing) {
        if (pairing == null) {
            this.unlink(modelNode);
            return;
        }
        this.setLink(new Annotation(this, modelNode, pairing));
    }

    public void unlink(final ModelNode modelNode) {
        if (!this.canModify()) {
            return;
        }
        this.context.getStatusBar().removeEdge(this, modelNode);
    }

    public Annotation getLinkBetween(final ModelNode modelNode) {
        return this.context.getStatusBar().getEdge(this, modelNode);
    }

    public Set<ModelNode> getRelated() {
        if (this.dependents == null) {
            this.computeRelations();
        }
        return this.dependents;
    }

    private void computeRelations() {
        this.dependents = new HashSet<ModelNode>();
        this.reverseDependents = new HashSet<ModelNode>();
        this.flagSet.clear();
        if (!this.isShown()) {
            return;
        }
        for (final ModelNode modelNode : this.layerManager.getAllItems()) {
            if (modelNode.isHidden()) {
                continue;
            }
            if (modelNode.getDependencies().contains(this)) {
                this.dependents.add(modelNode);
            }
            if (!modelNode.getDependents().contains(this)) {
                continue;
            }
            this.reverseDependents.add(modelNode);
        }
        this.flagSet.addAll(this.selection.getClosure());
        final Iterator<ModelNode> iterator2 = this.dependents.iterator();
        boolean b = iterator2.hasNext();
        while (b) {
            this.flagSet.addAll(iterator2.next().selection.getClosure());
            b = iterator2.hasNext();
        }
    }

    public Set<ModelNode> getDependencies() {
        if (this.dependencyCache == null) {
            this.computeClosures();
        }
        return this.dependencyCache;
    }

    public Set<ModelNode> getDependents() {
        if (this.dependentCache == null) {
            this.computeClosures();
        }
        return this.dependentCache;
    }

    private void computeClosures() {
        try {
            this.dependencyCache = new HashSet<ModelNode>();
            this.dependentCache = new HashSet<ModelNode>();
            if (!this.isShown()) {
                return;
            }
            collectDescendants(this.dependencyCache, this);
            pruneLeaves(this.dependencyCache);
            if (!this.dependencyCache.isEmpty()) {
                collectDependencies(this.dependentCache, this, new Stack<ModelNode>());
                pruneLeaves(this.dependentCache);
            }
        } catch (Exception e) {
            DialogReporter.reportThrowable(e);
        }
    }

    private static void collectDescendants(final Set<ModelNode> set, final ModelNode modelNode) {
        if (modelNode.hasChildren()) {
            for (final ModelNode modelNode2 : modelNode.getChildren()) {
                if (!modelNode2.isShown()) {
                    continue;
                }
                set.add(modelNode2);
                collectDescendants(set, modelNode2);
            }
        } else {
            for (final ModelNode modelNode3 : modelNode.getChildLinks().keySet()) {
                if (!modelNode3.isShown()) {
                    continue;
                }
                if (!set.add(modelNode3)) {
                    continue;
                }
                if (!hasOtherParents(modelNode3)) {
                    continue;
                }
                collectDescendants(set, modelNode3);
            }
        }
    }

    private static boolean hasOtherParents(final ModelNode modelNode) {
        if (modelNode.getChildLinks().isEmpty()) {
            return false;
        }
        for (final ModelNode modelNode2 : modelNode.getChildLinks().keySet()) {
            if (modelNode2.isCustom() && modelNode.getScope() == modelNode2.scope) {
                continue;
            }
            return true;
        }
        return false;
    }

    private static void collectDependencies(final Set<ModelNode> set, final ModelNode modelNode, final Stack<ModelNode> stack) {
        if (stack.contains(modelNode)) {
            return;
        }
        stack.push(modelNode);
        if (modelNode.hasRootFlag()) {
            collectShared(set, modelNode, stack);
        } else {
            collectUpstream(set, modelNode, stack);
        }
        stack.pop();
    }

    private static void collectUpstream(final Set<ModelNode> set, final ModelNode modelNode, final Stack<ModelNode> stack) {
        if (modelNode.hasChildren()) {
            for (final ModelNode modelNode2 : modelNode.getChildren()) {
                if (modelNode2.isHidden()) {
                    continue;
                }
                if (modelNode2.isLocked()) {
                    continue;
                }
                set.add(modelNode2);
                collectDependencies(set, modelNode2, stack);
            }
        } else {
            final HashSet<ModelNode> set2 = new HashSet<ModelNode>();
            for (final ModelNode modelNode3 : modelNode.getChildLinks().keySet()) {
                if (!modelNode3.isShown()) {
                    continue;
                }
                if (!modelNode3.isUnlocked()) {
                    continue;
                }
                set2.add(modelNode3);
            }
            if (set2.isEmpty()) {
                return;
            }
            for (final ModelNode modelNode4 : set2) {
                if (modelNode4.isHidden()) {
                    continue;
                }
                if (modelNode4.isLocked()) {
                    continue;
                }
                if (!set.add(modelNode4)) {
                    continue;
                }
                if (!hasOtherParents(modelNode4)) {
                    continue;
                }
                collectDependencies(set, modelNode4, stack);
            }
        }
    }

    private static void collectShared(final Set<ModelNode> set, final ModelNode modelNode, final Stack<ModelNode> stack) {
        if (modelNode.hasChildren()) {
            for (final ModelNode modelNode2 : modelNode.getChildren()) {
                if (modelNode2.isHidden()) {
                    continue;
                }
                if (modelNode2.isLocked()) {
                    continue;
                }
                set.add(modelNode2);
                collectDependencies(set, modelNode2, stack);
            }
        } else {
            final HashSet<ModelNode> set2 = new HashSet<ModelNode>();
            for (final ModelNode modelNode3 : modelNode.getChildLinks().keySet()) {
                if (!modelNode3.isShown()) {
                    continue;
                }
                if (!modelNode3.isUnlocked()) {
                    continue;
                }
                set2.add(modelNode3);
            }
            if (set2.isEmpty()) {
                return;
            }
            Set<ModelNode> set3 = null;
            for (final ModelNode modelNode4 : set2) {
                if (modelNode4.isHidden()) {
                    continue;
                }
                if (modelNode4.isLocked()) {
                    continue;
                }
                if (modelNode4.isCustom()) {
                    collectUpstream(set, modelNode4, stack);
                } else {
                    final HashSet<ModelNode> set4 = new HashSet<ModelNode>();
                    if (set4.add(modelNode4) && hasOtherParents(modelNode4)) {
                        collectDependencies(set4, modelNode4, stack);
                    }
                    if (set3 == null) {
                        set3 = set4;
                    } else {
                        set3.retainAll(set4);
                    }
                }
            }
            if (set3 != null) {
                set.addAll(set3);
            }
        }
    }

    private static void pruneLeaves(final Set<ModelNode> set) {
        if (set == null || set.isEmpty()) {
            return;
        }
        final ArrayList<ModelNode> list = new ArrayList<ModelNode>();
        for (final ModelNode modelNode : set) {
            if (!modelNode.hasChildren() && !modelNode.isCustom()) {
                continue;
            }
            list.add(modelNode);
        }
        set.removeAll(list);
    }

    private boolean hasRootFlag() {
        return this.selection.isInClosure(ResourceNode.ROOT);
    }

    public String getDisplayIcon() {
        if (EditionInfo.isStandardEdition()) {
            return Messages.getMessage(ModelNode.strings[16]);
        }
        return this.effectTable.describeStrength();
    }

    public BitSet getBits() {
        this.layerManager.initialize();
        if (EditionInfo.isStandardEdition()) {
            return this.levelCache.activeMask();
        }
        return this.effectTable.dirtyBits();
    }

    public void setStyle(final LayerName layerName, final Effect effect) {
        if (!this.canModify()) {
            return;
        }
        this.effectTable.setEffect(layerName, effect);
    }

    public void setStyleValue(final LayerName layerName, final Measure2 measure) {
        if (!this.canModify()) {
            return;
        }
        this.effectTable.setEffect(layerName, new Effect(this.context, measure, null, null));
    }

    public void setLinkEffect(final Context annotationFilter, final Effect effect) {
        if (!this.canModify()) {
            return;
        }
        this.levelCache.put(annotationFilter, effect);
    }

    public void setStyleOffset(final LayerName layerName, final int n) {
        if (!this.canModify()) {
            return;
        }
        this.effectTable.applyOffset(layerName, n);
    }

    public Effect getStyle(final LayerName layerName) {
        if (this.isHidden()) {
            return Effect.NONE;
        }
        if (layerName == null) {
            return Effect.NONE;
        }
        return this.effectTable.getEffect(layerName);
    }

    public Measure2 getStyleValue(final LayerName layerName) {
        if (this.isHidden()) {
            return Measure2.EMPTY;
        }
        if (layerName == null) {
            return Measure2.EMPTY;
        }
        return this.effectTable.getResolved(layerName);
    }

    void writeNodeStyle(final CompactDocumentWriter compactDocumentWriter, final boolean b) {
        this.effectTable.writeAll(compactDocumentWriter, b);
    }

    public void addLinkFilter(final Context annotationFilter) {
        if (!this.canModify()) {
            return;
        }
        this.levelCache.reset(annotationFilter);
    }

    public void setLinkValue(final Context annotationFilter, final Measure2 measure) {
        this.putLinkEffect(annotationFilter, new Effect(this.context, measure, null, null));
    }

    public void putLinkEffect(final Context annotationFilter, final Effect effect) {
        this.levelCache.put(annotationFilter, effect);
    }

    public Effect getLinkValue(final Context annotationFilter) {
        if (this.isHidden()) {
            return null;
        }
        return this.levelCache.cellFor(annotationFilter);
    }

    public Effect getEffectFor(final Context annotationFilter) {
        if (annotationFilter == null) {
            return Effect.NONE;
        }
        return this.getEffectAt(annotationFilter.getIndex());
    }

    public Effect getEffectAt(final int n) {
        if (this.isHidden()) {
            return Effect.NONE;
        }
        return this.levelCache.cellAt(n);
    }

    public Measure2 getLinkDouble(final Context annotationFilter) {
        if (annotationFilter == null) {
            return Measure2.EMPTY;
        }
        return this.levelCache.levelAt((double) annotationFilter.getIndex());
    }

    public Measure2 getValueAt(final double n) {
        if (this.isHidden()) {
            return Measure2.EMPTY;
        }
        return this.levelCache.levelAt(n);
    }

    public Measure2 getDefaultValue() {
        if (this.isHidden()) {
            return Measure2.EMPTY;
        }
        return this.levelCache.currentLevel();
    }

    void writeLinks(final CompactDocumentWriter compactDocumentWriter, final boolean b) {
        this.levelCache.paint(compactDocumentWriter, b);
    }

    public void setAttributeSet(final Set<Card> set) {
        if (set == null) {
            return;
        }
        if (this.cardSet.getItems().equals(set)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.cardSet.clear();
        this.cardSet.addAll(set);
    }

    public void addAttribute(final Card card) {
        if (card == null) {
            return;
        }
        if (this.getLinkSet().contains(card)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.cardSet.add(card);
    }

    public void addAttributes(final Set<Card> set) {
        if (!this.canModify()) {
            return;
        }
        this.cardSet.addAll(set);
    }

    public boolean hasLink(final Card card) {
        return this.cardSet.contains(card);
    }

    public CardSet getLinkSet() {
        return this.cardSet;
    }

    public int getIndex() {
        return this.depth;
    }

    public void snapshotFilters() {
        this.savedFilterMap.clear();
        for (final Map.Entry<Page, Cell> entry : this.filterMap.entrySet()) {
            final Page page = entry.getKey();
            final Cell cellFilter = entry.getValue();
            this.savedFilterMap.put(page, new Cell(cellFilter));
        }
    }

    public void restoreFilters() {
        this.filterMap.clear();
        this.filterMap.putAll(this.savedFilterMap);
    }

    public Cell getFilter(final Page page) {
        if (this.isHidden()) {
            return null;
        }
        return this.filterMap.get(page);
    }

    public Context findValue(Page visibleParent) {
        while (visibleParent != null) {
            final Cell cellFilter = this.filterMap.get(visibleParent);
            if (cellFilter != null && cellFilter.getAnnotation() != null) {
                return cellFilter.getAnnotation();
            }
            visibleParent = visibleParent.getVisibleParent();
        }
        return null;
    }

    public Rating findType(Page visibleParent) {
        while (visibleParent != null) {
            final Cell cellFilter = this.filterMap.get(visibleParent);
            if (cellFilter != null && cellFilter.getRating() != null) {
                return cellFilter.getRating();
            }
            visibleParent = visibleParent.getVisibleParent();
        }
        return Rating.ANY;
    }

    public void setFilter(final Cell cellFilter) {
        if (cellFilter == null) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.filterMap.put(cellFilter.key, cellFilter);
    }

    public void removeFilter(final Page page) {
        if (!this.canModify()) {
            return;
        }
        this.filterMap.remove(page);
    }

    void writeFilters(final CompactDocumentWriter compactDocumentWriter, final boolean b) {
        for (final Cell cellFilter : this.filterMap.values()) {
            if (cellFilter == null) {
                continue;
            }
            cellFilter.write(compactDocumentWriter, b);
        }
    }

    public Object getParentOrOwner() {
        if (this.parent.parent == null) {
            return this.parent.cat;
        }
        return this.parent;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(final String alias) {
        if (!this.canModify()) {
            return;
        }
        this.alias = alias;
        if (alias == null || alias.isEmpty()) {
            this.alias = null;
        }
    }

    public ModelNode getParent() {
        return this.parent;
    }

    public Selection getFlags() {
        return this.selection;
    }

    public ElementToggle getElementToggle(final TreeNode3 key) {
        return this.scope.getParamEntry(key);
    }

    public NodeToggle getNodeToggle(final Item2 fieldKey) {
        return this.scope.getFieldEntry(fieldKey);
    }

    public boolean hasKeywords() {
        return !this.isHidden() && this.keywords != null && !this.keywords.isEmpty();
    }

    public void addKeyword(final String s) {
        if (!this.canModify()) {
            return;
        }
        if (this.keywords == null) {
            this.keywords = new TreeSet<>();
        }
        this.keywords.add(s);
    }

    public void removeKeyword(final String s) {
        if (this.keywords == null) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        this.keywords.remove(s);
    }

    public Set<String> getKeywords() {
        if (this.isHidden()) {
            return null;
        }
        return this.keywords;
    }

    public boolean isExpanded() {
        return this.isHidden() || this.getFlags().isInClosure(ModelNode.expandedNode);
    }

    public boolean isCollapsed() {
        return !this.isExpanded();
    }

    public void setExpanded(final boolean b) {
        if (!this.canModify()) {
            return;
        }
        if (b) {
            this.getFlags().add(ModelNode.expandedNode);
        } else {
            this.getFlags().remove(ModelNode.expandedNode);
        }
        if (this.hasChildren()) {
            final Iterator<ModelNode> iterator = this.children.iterator();
            boolean b2 = iterator.hasNext();
            while (b2) {
                iterator.next().setExpanded(b);
                b2 = iterator.hasNext();
            }
        }
        this.clearCaches();
        this.context.markDirty();
        this.context.detachViews();
    }

    public boolean isLocked() {
        return this.getFlags().isInClosure(ModelNode.lockedNode);
    }

    public boolean isUnlocked() {
        return !this.isLocked();
    }

    public void setLocked(final boolean b) {
        if (!this.canModify()) {
            return;
        }
        if (b) {
            this.getFlags().remove(ModelNode.lockedNode);
        } else {
            this.getFlags().add(ModelNode.lockedNode);
        }
        if (this.hasChildren()) {
            final Iterator<ModelNode> iterator = this.children.iterator();
            boolean b2 = iterator.hasNext();
            while (b2) {
                iterator.next().setLocked(b);
                b2 = iterator.hasNext();
            }
        }
        this.clearCaches();
        this.context.markDirty();
        this.context.refreshAll();
    }

    public boolean isShown() {
        return !this.isHidden();
    }

    public boolean isHidden() {
        return this.getFlags().isInClosure(ModelNode.hiddenNode);
    }

    public void setHidden(final boolean b) {
        if (!this.canModify()) {
            return;
        }
        if (b) {
            this.getFlags().remove(ModelNode.hiddenNode);
        } else {
            this.getFlags().add(ModelNode.hiddenNode);
        }
        if (this.hasChildren()) {
            final Iterator<ModelNode> iterator = this.children.iterator();
            boolean b2 = iterator.hasNext();
            while (b2) {
                iterator.next().setHidden(b);
                b2 = iterator.hasNext();
            }
        }
        this.clearCaches();
        this.context.markDirty();
        this.context.refreshAll();
    }

    public boolean isNotLast() {
        return !this.isChecked();
    }

    public boolean isChecked() {
        return this.isHidden() || this.getFlags().isInClosure(ModelNode.checkedNode);
    }

    public void setChecked(final boolean b) {
        if (b) {
            this.getFlags().remove(ModelNode.checkedNode);
        } else {
            this.getFlags().add(ModelNode.checkedNode);
        }
        if (this.hasChildren()) {
            final Iterator<ModelNode> iterator = this.children.iterator();
            boolean b2 = iterator.hasNext();
            while (b2) {
                iterator.next().setChecked(b);
                b2 = iterator.hasNext();
            }
        }
        this.clearCaches();
    }

    public Set<Category3> getScopes() {
        if (EditionInfo.isFullEdition()) {
            return null;
        }
        return this.scopes;
    }

    boolean isInScope(final Category3 securityGroup) {
        return !this.isHidden() && ((this.scope == securityGroup) || (this.scopes != null && this.scopes.contains(securityGroup)));
    }

    void setScopes(final List<Category3> list) {
        if (list == null || list.isEmpty()) {
            this.scopes = null;
            return;
        }
        if (this.scopes == null) {
            this.scopes = new HashSet<>();
        } else {
            this.scopes.clear();
        }
        final Iterator<Category3> iterator = list.iterator();
        Category3 e;
        boolean b = iterator.hasNext();
        while (b) {
            e = iterator.next();
            if (e != this.scope) {
                this.scopes.add(e);
            }
            b = iterator.hasNext();
        }
    }

    public Percentage getPriority(final ModelNode modelNode) {
        if (this.isHidden()) {
            return null;
        }
        return this.inheritedMap.get(modelNode);
    }

    public NodePair getPriorityEntry(final ModelNode modelNode) {
        if (this.isHidden()) {
            return null;
        }
        final Percentage s = this.inheritedMap.get(modelNode);
        if (s == null) {
            return null;
        }
        return new NodePair(this, modelNode, s);
    }

    public Map<ModelNode, Percentage> getPriorities() {
        return this.inheritedMap;
    }

    void refreshShown() {
        if (EditionInfo.isStandardEdition()) {
            this.levelCache.restore();
        } else {
            this.effectTable.restore();
        }
    }

    void refreshSelf() {
        if (EditionInfo.isStandardEdition()) {
            this.levelCache.recompute();
        } else {
            this.effectTable.refreshResolved();
        }
    }

    void refreshAll() {
        if (this.isHidden()) {
            return;
        }
        if (EditionInfo.isStandardEdition()) {
            this.levelCache.applyAll();
        } else {
            this.effectTable.propagate();
        }
    }

    public void addScope(final Category3 securityGroup) {
        if (securityGroup == null || securityGroup == this.getScope()) {
            return;
        }
        if (this.scopes == null) {
            this.scopes = new HashSet<Category3>();
        }
        this.scopes.add(securityGroup);
    }

    public boolean isStyleSet(final LayerName layerName) {
        return !this.isHidden() && Measure2.isAuto(this.getStyle(layerName).value());
    }

    public void setComments(final Set<Comment> set) {
        if (this.isHidden()) {
            return;
        }
        if (!EditionInfo.isStandardEdition()) {
            this.effectTable.collectSources(set);
        } else {
            this.levelCache.collectSources(set);
        }
    }

    public boolean intersectsBits(final BitSet set) {
        this.getRelated();
        final Iterator<ResourceNode> iterator = this.flagSet.iterator();
        boolean b = iterator.hasNext();
        while (b) {
            if (set.get(iterator.next().getIndex())) {
                return true;
            }
            b = iterator.hasNext();
        }
        return false;
    }

    public Folder getRegistry() {
        return this.layerManager;
    }

    public void mergeFilter(final Page page2, final Page page3) {
        final Cell cell = this.filterMap.get(page2);
        if (cell == null) {
            return;
        }
        final Cell cell2 = this.filterMap.get(page3);
        if (cell2 == null) {
            this.filterMap.put(page3, cell);
            return;
        }
        Context annotation = cell2.getAnnotation();
        if (annotation == null) {
            annotation = cell.getAnnotation();
        }
        Rating rating = cell2.getRating();
        if (rating == null || rating == Rating.ANY) {
            rating = cell.getRating();
        }
        double n = cell2.getWeight();
        if (n < 0.0) {
            n = cell.getWeight();
        }
        final Cell cell3 = new Cell(this, page3, annotation, rating, n);
        this.filterMap.put(page3, cell3);
    }

    public void clearFilter(final Page page) {
        this.filterMap.remove(page);
    }

    public void handleChange(final Page page, final Page from) {
        this.mergeFilter(from, page);
    }

    public void handleEvent(final Page page) {
        this.clearFilter(page);
    }

    public void handleUpdate(final Page page, final Page original) {
        this.mergeFilter(original, page);
        this.clearFilter(original);
    }

    public boolean hasSearchMatch() {
        return !this.isHidden() && this.selection.intersects(Session.getCatalog().getNodeSet());
    }

    public boolean hasFlag() {
        return !this.isHidden() && this.selection.isInClosure(Session.getCatalog().getSecondaryNode());
    }

    public boolean hasAnyFlag() {
        return !this.isHidden() && (this.selection.isInClosure(Session.getCatalog().getFlaggedNode()) || this.selection.isInClosure(Session.getCatalog().getAliasNode()));
    }

    public Icon getIcon(final boolean b) {
        if (this.hasChildren()) {
            return IconLibrary.getToggleIcon(b);
        }
        if (this.selection.isInClosure(ModelNode.secondaryNode)) {
            if (this.selection.isInClosure(ModelNode.flaggedNode)) {
                return IconLibrary.getSecondaryFlaggedIcon();
            }
            if (this.selection.isInClosure(ModelNode.aliasNode)) {
                return IconLibrary.getSecondaryAliasIcon();
            }
            if (this.selection.isInClosure(ModelNode.coreNode)) {
                return IconLibrary.getSecondaryCoreIcon();
            }
            return IconLibrary.getSecondaryIcon();
        } else {
            if (this.selection.isInClosure(ModelNode.flaggedNode)) {
                return IconLibrary.getFlaggedIcon();
            }
            if (this.selection.isInClosure(ModelNode.aliasNode)) {
                return IconLibrary.getAliasIcon();
            }
            if (this.selection.isInClosure(ModelNode.coreNode)) {
                return IconLibrary.getCoreIcon();
            }
            if (this.selection.isInClosure(Session.getCatalog().getFallbackNode())) {
                return IconLibrary.getSeverityIcon(Severity.VERY_IMPORTANT);
            }
            if (this.selection.isInClosure(Session.getCatalog().getPrimaryNode())) {
                return IconLibrary.getSeverityIcon(Severity.VERY_IMPORTANT);
            }
            if (this.selection.isInClosure(Session.getCatalog().getConfigNode())) {
                return IconLibrary.getSeverityIcon(Severity.VERY_IMPORTANT);
            }
            return IconLibrary.getDefaultIcon();
        }
    }

    public String getIconName() {
        if (this.selection.isInClosure(ModelNode.secondaryNode)) {
            if (this.selection.isInClosure(ModelNode.flaggedNode)) {
                return ModelNode.strings[29];
            }
            if (this.selection.isInClosure(ModelNode.aliasNode)) {
                return ModelNode.strings[73];
            }
            if (this.selection.isInClosure(ModelNode.coreNode)) {
                return ModelNode.strings[72];
            }
            return "";
        } else {
            if (this.selection.isInClosure(ModelNode.flaggedNode)) {
                return "";
            }
            if (this.selection.isInClosure(ModelNode.aliasNode)) {
                return "";
            }
            if (this.selection.isInClosure(ModelNode.coreNode)) {
                return "";
            }
            return "";
        }
    }

    public void sortByName() {
        if (!this.canModify()) {
            return;
        }
        if (this.sortedChildren == null) {
            this.sortedChildren = new ArrayList<ModelNode>(this.children);
        }
        this.children.sort((a1, a2) -> a1.getTitle().compareTo(a2.getTitle()));
    }

    public void sortByLabel() {
        if (!this.canModify()) {
            return;
        }
        if (this.sortedChildren == null) {
            this.sortedChildren = new ArrayList<ModelNode>(this.children);
        }
        this.children.sort((a1, a2) -> a1.getName().compareTo(a2.getName()));
    }

    public void restoreOrder() {
        if (!this.canModify()) {
            return;
        }
        if (this.sortedChildren == null) {
            return;
        }
        if (this.sortedChildren.size() != this.children.size()) {
            this.sortedChildren = null;
            return;
        }
        this.children.clear();
        this.children.addAll(this.sortedChildren);
    }

    public boolean isCustom() {
        return this.isRootNode;
    }

    public boolean canModify() {
        if (!Project.isReady(this.context)) {
            return false;
        }
        if (this.scope != null && !this.scope.checkEditable()) {
            return false;
        }
        if (this.cat != null && !this.cat.isEditable()) {
            return false;
        }
        if (this.cardSet != null && !this.cardSet.checkValid()) {
            DialogReporter.warnOnceFor(this.context, this);
            return false;
        }
        return true;
    }

    public void setExtraSet(final Set<DocumentModel> set) {
        this.extraSet = set;
    }

    public Set<DocumentModel> getExtraSet() {
        return this.extraSet;
    }

    public Set<Component2> getData(final LayerType dataLayer) {
        final Set<Component2> set = this.getDataSet(dataLayer);
        if (set.isEmpty()) {
            set.add(this.context.getCatalogFor(dataLayer).getFirstEntry());
        }
        return set;
    }

    private Set<Component2> getDataSet(final LayerType dataLayer) {
        Set<Component2> hashSet = this.dataMap.get(dataLayer);
        if (hashSet == null) {
            hashSet = new HashSet<Component2>();
            this.dataMap.put(dataLayer, hashSet);
        }
        return hashSet;
    }

    public boolean containsData(final Component2 dataItem) {
        final Set<Component2> set = this.dataMap.get(dataItem.getLayer());
        if (set == null) {
            return false;
        }
        return set.contains(dataItem);
    }

    public void addData(final Component2 fileGraphData) {
        if (fileGraphData == null) {
            return;
        }
        final Set<Component2> dataSet = this.getDataSet(fileGraphData.getLayer());
        if (dataSet.contains(fileGraphData)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        if (!fileGraphData.canEdit()) {
            return;
        }
        dataSet.add(fileGraphData);
        this.context.getSideChannelAlt(fileGraphData.getLayer()).reset();
    }

    public void removeData(final Component2 fileGraphData) {
        if (fileGraphData == null) {
            return;
        }
        final Set<Component2> dataSet = this.getDataSet(fileGraphData.getLayer());
        if (!dataSet.contains(fileGraphData)) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        if (!fileGraphData.canEdit()) {
            return;
        }
        dataSet.remove(fileGraphData);
        this.context.getSideChannelAlt(fileGraphData.getLayer()).reset();
    }

    public void setData(final LayerType dataLayer, final Set<Component2> set) {
        if (set == null) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        final Set<Component2> dataSet = this.getDataSet(dataLayer);
        final ArrayList<Component2> list = new ArrayList<Component2>();
        for (final Component2 element : set) {
            if (!dataSet.contains(element)) {
                list.add(element);
            }
        }
        final ArrayList<Component2> list2 = new ArrayList<Component2>();
        final Iterator<Component2> iterator2 = dataSet.iterator();
        boolean b = iterator2.hasNext();
        while (b) {
            final Component2 dataItem = iterator2.next();
            if (!set.contains(dataItem)) {
                list2.add(dataItem);
            }
            b = iterator2.hasNext();
        }
        Iterator<Component2> iterator3 = list2.iterator();
        boolean b2 = iterator3.hasNext();
        while (b2) {
            this.removeData(iterator3.next());
            b2 = iterator3.hasNext();
        }
        iterator3 = list.iterator();
        boolean b3 = iterator3.hasNext();
        while (b3) {
            this.addData(iterator3.next());
            b3 = iterator3.hasNext();
        }
    }

    public void clearDataFor(final LayerType dataLayer) {
        final Set<Component2> dataSet = this.getDataSet(dataLayer);
        if (dataSet.isEmpty()) {
            return;
        }
        if (!this.canModify()) {
            return;
        }
        final Iterator<Component2> iterator = new HashSet<Component2>(dataSet).iterator();
        boolean b = iterator.hasNext();
        while (b) {
            this.removeData(iterator.next());
            b = iterator.hasNext();
        }
    }

    public void clearCheck(final Category category) {
        this.checkStates.remove(category);
    }

    public void setManual(final Category category) {
        if (category.isReserved()) {
            return;
        }
        this.checkStates.put(category, CheckState.MANUAL);
    }

    public boolean isManual(final Category category) {
        if (category.isReserved()) {
            return false;
        }
        if (this.context.getDocumentState().isForced()) {
            return true;
        }
        if (this.context.getDocumentState().isReadOnly()) {
            return false;
        }
        return this.checkStates.get(category) == CheckState.MANUAL;
    }

    public boolean hasManualChecks() {
        if (this.context.getDocumentState().isReadOnly()) {
            return false;
        }
        final Iterator<Category> iterator = this.checkStates.keySet().iterator();
        boolean b = iterator.hasNext();
        while (b) {
            final Category key = iterator.next();
            if (this.checkStates.get(key) == CheckState.MANUAL) {
                return true;
            }
            b = iterator.hasNext();
        }
        return false;
    }

    public void setOff(final Category category) {
        this.checkStates.put(category, CheckState.OFF);
    }

    public boolean isOff(final Category category) {
        if (this.context.getDocumentState().isReadOnly()) {
            return false;
        }
        return this.checkStates.get(category) == CheckState.OFF;
    }

    protected EffectTable getNodeStyle() {
        return this.effectTable;
    }

    protected LevelCache getNodeLayout() {
        return this.levelCache;
    }

    public void resetLinks() {
        final Iterator<Annotation> iterator = this.getParentLinks().values().iterator();
        boolean b = iterator.hasNext();
        while (b) {
            iterator.next().invalidate();
            b = iterator.hasNext();
        }
        this.inheritedMap.clear();
        final Iterator<ModelNode> iterator2 = this.getRelated().iterator();
        boolean b2 = iterator2.hasNext();
        while (b2) {
            iterator2.next().inheritedMap.clear();
            b2 = iterator2.hasNext();
        }
    }

    public Measure2 computeStyleValue(final LayerName layerName) {
        this.context.getDocumentState();
        final LayerName layerName2 = CatalogRegistry.find(ModelNode.strings[51]);
        final LayerName layerName3 = CatalogRegistry.find(ModelNode.strings[62]);
        final LayerName layerName4 = CatalogRegistry.find(ModelNode.strings[24]);
        final LayerName layerName5 = CatalogRegistry.find(ModelNode.strings[30]);
        final Measure2 value = this.getStyle(layerName).value();
        if (layerName == layerName4) {
            if (layerName2 != null && layerName3 != null) {
                return value;
            }
            return value;
        }
        if (layerName == layerName5) {
            if (layerName2 != null && layerName3 != null) {
                return value;
            }
            return value;
        }
        return value;
    }

    public AttributeStore getAttributes() {
        return this.attributes;
    }

    public Project getProject() {
        return this.getScope().getProject();
    }

    void snapshotChecks() {
        this.savedCheckStates.clear();
        this.savedCheckStates.putAll(this.checkStates);
    }

    void restoreChecks() {
        this.checkStates.clear();
        this.checkStates.putAll(this.savedCheckStates);
    }

    void clearRelations() {
        this.dependents = null;
        this.dependencyCache = null;
        this.reverseDependents = null;
        this.dependentCache = null;
        this.inheritedMap.clear();
    }

    public boolean isMarked() {
        final TargetGraph catalog = Session.getCatalog();
        return this.selection.isInClosure(catalog.getFallbackNode()) || this.selection.isInClosure(catalog.getPrimaryNode()) || this.selection.isInClosure(catalog.getConfigNode());
    }

    public Category3 getOwnerFeature() {
        return this.context.getOwnerFeatureFor(this);
    }

    public Category3 getFeature() {
        return this.context.getFeatureFor(this);
    }

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public boolean isInvalid() {
        return this.scope == null;
    }

    public Annotation getClassifier() {
        return this.parent == null ? null : this.getLinkBetween(this.parent);
    }

    public boolean isPlaceholder() {
        return this.getClassifier() == null;
    }

    public String getDisplayName() {
        return this.getDisplayPath();
    }

    public boolean isExcluded(final LayerName layerName) {
        return this.getStyle(layerName) == Effect.NONE;
    }

    public boolean isIgnored() {
        return !this.isVisible();
    }

    public StatusFlags getHistory() {
        return this.history;
    }

    static {
        final String[] decoded = new String[75];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // two segments of length-prefixed entries; each entry is XOR-masked with a seed and a 7-byte key
        String data = "";
        int dataLength = data.length();
        int entryLength = '\t';
        int position = -1;
        int seed = 113;
        boolean lastSegment = false;
        while (true) {
            if (dataLength == 0) break;
            ++position;
            final char[] chars = data.substring(position, position + entryLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 47;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += entryLength;
            if (position < dataLength) {
                entryLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = data.length();
            entryLength = '\u0002';
            position = -1;
            seed = 114;
            lastSegment = true;
        }
        strings = decoded;
        EMPTY_CHILDREN = Collections.emptyList();
        ModelNode.nextId = 1;
        final TargetGraph graph = Session.getCatalog();
        secondaryNode = graph.getSecondaryNode();
        flaggedNode = graph.getFlaggedNode();
        aliasNode = graph.getAliasNode();
        coreNode = graph.getCoreNode();
        lockedNode = graph.findOrCreateNode(ModelNode.strings[70]);
        hiddenNode = graph.findOrCreateNode(ModelNode.strings[36]);
        checkedNode = graph.findOrCreateNode(ModelNode.strings[31]);
        expandedNode = graph.findOrCreateNode(ModelNode.strings[74]);
    }
}
