package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeTree
{
    
    private static final String label;
    private final Project owner;
    private final Category3 root;
    private List<Category3> nodes = new ArrayList<>();
    private Map<String, Category3> nodesByName = new HashMap<>();
    private List<Category3> snapshot;
    private Map<String, Category3> snapshotByName = new HashMap<>();
    private List<Category3> cachedNodes = new ArrayList<>();
    private final Resolver tracker;

    @Override
    public String toString () {
        return label;
    }
    public void takeSnapshot () {
        int modeFlag = Category3.getModeFlag();
        if (!Project.isEditable(owner))
            return;
        snapshot = new ArrayList<>(nodes);
        snapshotByName.clear();
        snapshotByName.putAll(nodesByName);
        for (Category3 m : nodes) {
            m.saveState();
            if (modeFlag != 0)
                break;
        }
    }
    public void restoreSnapshot () {
        int modeFlag = Category3.getModeFlag();
        if (snapshot == null) {
            DebugLog.logLine(lookupStrings[6]);
            return;
        }
        if (!Project.isEditable(owner))
            return;
        nodes.clear();
        nodes.addAll(snapshot);
        snapshot = null;
        restoreNames: {
            for (Category3 m : nodes) {
                m.setParent((Category3 ) null);
                if (modeFlag != 0)
                    break restoreNames;
            }
            nodesByName.clear();
            nodesByName.putAll(snapshotByName);
        }
        for (Category3 m : nodes) {
            m.restoreState();
            if (modeFlag != 0)
                return;
        }
        cachedNodes.clear();
    }
    public NodeTree (Project eng) {
        owner = eng;
        root =  new Category3(eng, lookupStrings[24], Messages.get(lookupStrings[8]));
        nodes.add(root);
        nodesByName.put(root.getName(), root);
        tracker = new Resolver(eng);
    }
    public List<Category3> getAllNodes () {
        if (cachedNodes.size() == 0)
            for (Category3 m : nodes)
                m.collectInto(cachedNodes);
        return cachedNodes;
    }
    public Category3 addNode (String name, String title) {
        if (Category3.isReservedName(name))
            DebugLog.logLabeled(lookupStrings[23], name);
        if (nodesByName.get(name) != null) {
            DialogReporter.showWarningFor(Messages.get( lookupStrings[7]), owner,
                    Messages.format(lookupStrings[4],name));
            return null;
        } 
        Category3 m = new Category3(owner, name, title);
        nodesByName.put(name, m);
        nodes.add(m);
        cachedNodes.clear();
        return m;
    }
    public int countNodes () {
        return getAllNodes().size();
    }   
    public Category3 getRoot () {
        return root;
    }
    public Category3 findNode (String username) {
        return nodesByName.get(username);
    }
    public void loadFromConfig (Node config, Map<Object, OrderKey> ordering) {
        int altModeFlag = Category3.getAltModeFlag();
        Node parentElement = config.findElementByNames(new String[] {lookupStrings[10], lookupStrings[27]});
        if (parentElement == null)
            parentElement = config;
        if (parentElement.hasAttr(lookupStrings[19]))
            return;
        Iterator<?> iterator = parentElement.getChildElementsByNames(new String[] {lookupStrings[2], lookupStrings[26]})
                .iterator();
        // Shared by the node pass and the parent-link pass below.
        Node c = null;
        String username = null;
        String explicitName = null;
        Object nodeElement = null;
        int state;
        nodePass:
        while (true) {
            if (iterator.hasNext()) {
                c = (Node) iterator.next();
                username = c.setAttr("", null);
                explicitName = username;
                if (altModeFlag == 0) {
                    state = 2;
                    break;
                }
                if (explicitName == null) {
                    username = c.setAttr("", lookupStrings[25]);
                }
                String title = "";
                Node titleElement = c.findElementByNames(new String[] {lookupStrings[1], lookupStrings[5]});
                if (titleElement != null) {
                    title = titleElement.outerHtml();
                }
                Node descElement = c.findElementByNames(new String[] {lookupStrings[22], lookupStrings[9]});
                String desc = null;
                if (descElement != null) {
                    desc = descElement.outerHtml();
                }
                Category3 m = getRoot();
                if (c.getBooleanAttrOr(lookupStrings[17], false)
                        || Category3.isReservedName(username)) {
                    MissingNodeError error = new MissingNodeError(owner, username);
                    owner.report(error);
                    if (altModeFlag != 0)
                        continue;
                }
                if (!username.equalsIgnoreCase(lookupStrings[25])) {
                    m = addNode(username, title);
                }
                if (m == null && altModeFlag != 0)
                    continue;
                m.setTitle(title);
                m.setDescription(desc);
                m.getGrants().load(username, c);
                m.getExtras().read(c);
                if (ordering != null) {
                    ordering.put(m, OrderKey.fromElement(c, lookupStrings[20]));
                }
                final Node rcNode = c.findElementByName(lookupStrings[3]);
                if (rcNode != null) {
                    m.setSecurityLevel(SecurityLevel.parse(rcNode.outerHtml()));
                }
                for (Node linkElement : c.getChildElementsByName(lookupStrings[11])) {  
                    String mgrID = linkElement.getAttr(lookupStrings[0]);
                    Link link = owner.getLinks().find(mgrID);
                    nodeElement = link;
                    if (altModeFlag == 0) {
                        state = 1;
                        break nodePass;
                    }
                    if (link == null) {
                        link = new Link(this, mgrID);
                        owner.getLinks().add(link);
                    }
                    link.assign(m, Boolean.valueOf(true));
                    if (altModeFlag == 0)
                        break;
                }
                if (altModeFlag != 0)
                    continue;
            }
            iterator = parentElement.getChildElementsByNames(new String[] {lookupStrings[18], lookupStrings[12]})
                    .iterator();
            state = 0;
            break;
        }
        while (true) {
            switch (state) {
                case 0:
                    if (iterator.hasNext()) {
                        nodeElement = iterator.next();
                        state = 1;
                        continue;
                    }
                    break;
                case 1:
                    c = (Node) nodeElement;
                    username = c.setAttr("", null);
                    explicitName = username;
                    state = 2;
                    continue;
                default: {
                    if (explicitName == null) {
                        username = c.setAttr("", lookupStrings[25]);
                    }
                    Category3 m = findNode(username);
                    String parentName = c.setAttr(lookupStrings[14], null);
                    if ((parentName == null || m == null) && altModeFlag != 0) {
                        state = 0;
                        continue;
                    }
                    Category3 parent = findNode(parentName);
                    linkParent: {
                        if (parent == null) {
                            ReportLog.reportUnknown(parentName);
                            if (altModeFlag != 0)
                                break linkParent;
                        }
                        if (parent.hasAncestor(m)) {
                            ReportLog.log(LogLevel.ERROR, lookupStrings[28], username, parentName, username);
                            if (altModeFlag == 0)
                                owner.getNodeTree().moveNode(parent, m);
                        } else {
                            owner.getNodeTree().moveNode(parent, m);
                        }
                    }
                    if (altModeFlag == 0)
                        break;
                    state = 0;
                    continue;
                }
            }
            return;
        }
    }
    public boolean containsNode (Category3 m) {
        return getAllNodes().contains(m);
    }
    public void clearCaches () {
        int altModeFlag = Category3.getAltModeFlag();
        for (Category3 node : getAllNodes()) {
            node.clearCaches();
            if (altModeFlag == 0)
                break;
        }
    }
    void reindexNode (Category3 m, String value) {
        List<String> keysToRemove = new ArrayList<>();
        int altModeFlag = Category3.getAltModeFlag();
        Iterator<?> iterator = nodesByName.entrySet().iterator();
        boolean equals = false;
        boolean checkKey;
        while (true) {
            if (iterator.hasNext()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                equals = entry.getValue().equals(m);
                if (altModeFlag == 0) {
                    checkKey = true;
                    break;
                }
                if (equals)
                    keysToRemove.add((String) entry.getKey());
                if (altModeFlag != 0)
                    continue;
            }
            iterator = keysToRemove.iterator();
            checkKey = false;
            break;
        }
        while (true) {
            if (checkKey) {
                if (equals) {
                    String key = (String) iterator.next();
                    nodesByName.remove(key);
                    if (altModeFlag == 0)
                        return;
                    checkKey = false;
                    continue;
                }
                nodesByName.put(value, m);
                return;
            }
            equals = iterator.hasNext();
            checkKey = true;
        }
    }
    public List<Category3> getNodes () {
        return nodes;
    }
    public void moveNode (Category3 m, Category3 mNew) {
        int altModeFlag = Category3.getAltModeFlag();
        if (Category3.isReservedName(mNew.getName())) {
            DebugLog.logLabeled(lookupStrings[13], mNew.getName());
            return;
        }
        if (mNew.getParent() == null) {
            nodes.remove(mNew);
            if (altModeFlag == 0)
                mNew.getParent().getChildren().remove(mNew);
        }
        else
            mNew.getParent().getChildren().remove(mNew);
        List<Category3> l;
        if (m == null) {
            l = nodes;
            if (altModeFlag == 0)
                l = m.getChildren();
        } else {
            l = m.getChildren();
        }
        l.add(mNew);
        mNew.setParent(m);
        nodesByName.put(mNew.getName(), mNew);
        cachedNodes.clear();
    }
    public void moveNodeAt (int index, Category3 parent, Category3 mNew) {
        int modeFlag = Category3.getModeFlag();
        if (Category3.isReservedName(mNew.getName())) {
            DebugLog.logLabeled(lookupStrings[21], mNew.getName());
            return;
        }
        if (mNew.getParent() == null) {
            nodes.remove(mNew);
            if (modeFlag != 0)
                mNew.getParent().getChildren().remove(mNew);
        }  
        else {
            mNew.getParent().getChildren().remove(mNew);
        }
        List<Category3> l;
        if (parent == null) {
            l = nodes;
            if (modeFlag != 0)
                l = parent.getChildren();
        } else {
            l = parent.getChildren();
        }
        try {
            l.add(Math.max(index, 0), mNew);
        } catch (Exception e) {
            l.add(mNew);
        }
        mNew.setParent(parent);
        mNew.unlockRecursively();
        nodesByName.put(mNew.getName(), mNew);
        cachedNodes.clear();
    }
    public void removeNode (Category3 m) {
        int modeFlag = Category3.getModeFlag();
        if (m == root)
            return;
        Collection<Category3> descendants = m.getAllDescendants();
        if (m.getParent() == null) {
            nodes.remove(m);
            if (modeFlag != 0)
                m.getParent().getChildren().remove(m);
        }
        else
            m.getParent().getChildren().remove(m);
        m.lockRecursively();
        cachedNodes.clear();
        List<String> keysToRemove = new ArrayList<>();
        int matchCount;
        Iterator<Map.Entry<String, Category3>> entries = nodesByName.entrySet().iterator();
        while (true) {
            if (entries.hasNext()) {
                Map.Entry<String, Category3> entry = entries.next();
                matchCount = descendants.contains(entry.getValue()) ? 1 : 0;
                if (modeFlag != 0)
                    break;
                if (matchCount != 0)
                    keysToRemove.add(entry.getKey());
                if (modeFlag == 0)
                    continue;
            }
            matchCount = keysToRemove.size();
            break;
        }
        if (matchCount != 1) {
            DebugLog.logLabeled(
                    lookupStrings[15],
                    Integer.valueOf(keysToRemove.size()));
        }
        for (String key : keysToRemove) {
            nodesByName.remove(key);
            if (modeFlag != 0)
                return;
        }
        if (!nodesByName.containsValue(root)) {
            nodes.add(root);
            nodesByName.put(root.getName(), root);
        }
        tracker.onNodeRemoved(m);
    }
    public List<Category3> getGroups() {
        return getAllNodes();
    }
    public List<Category3> getRootGroups() {
        return nodes;
    }
    public int getPlaneCount() {
        return getRootGroups().size();
    }
    public Category3 getDefaultGroup() {
        return root;
    }
    public Category3 getDefaultScope() {
        return root;
    }
    public Category3 getName() {
        return root;
    }
    public Category3 getTitle() {
        return root;
    }
    public Category3 getDefaultLayer() {
        return root;
    }
    public String getDisplayName(boolean forFile) {
        return root.getDisplayName(forFile);
    }
    public boolean isEditable() {
        return Project.isWritable(owner);
    }
    public int getCount() {
        return countNodes();
    }
    public void rename(Category3 m, String name) {
        reindexNode(m, name);
        cachedNodes.clear();
    }
    /** ends an edit: the flattened node list and the nodes' cached labels are made anew */
    public void finishAll() {
        cachedNodes.clear();
        clearCaches();
    }
    public Resolver getTracker() {
        return tracker;
    }
  
private static final String[] lookupStrings;
// Decodes the packed lookup strings: length-prefixed chunks, each XOR-masked per character.
static {
    String[] strings = new String[29];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = ""
            .length();
    char chunkLength = '\u0004';
    int key = 33;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
        if (packedLength == 0) break;
        pos++;
        char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        strings[count++] = new String(chars).intern();
        if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
        }
        if (lastPart) {
            break;
        }
        packed = "";
        packedLength = ""
                .length();
        chunkLength = '\u0006';
        pos = -1;
        key = 119;
        lastPart = true;
    }
    lookupStrings = strings;
  
  label =    Messages.withCase(lookupStrings[16], TextStyle.Sentence);
}
    
}
