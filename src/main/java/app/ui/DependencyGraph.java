package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependencyGraph {
    
    private final Project project;
    
    private int built = 0; //! Set to 1 once the derived edge maps are built
    private int cachedMode = -1; //! Last known graph type
    private final Map<ModelNode, Map<ModelNode, Annotation>> edges = new HashMap<>(); //! Source node -> target node -> edge
    private Map<ModelNode, Map<ModelNode, Annotation>> incomingEdges;
    private Map<ModelNode, Map<ModelNode, Annotation>> outgoingEdges;
    
    public DependencyGraph(Project project) {
        this.project = project;
    }

    /**
     * Adds edge to graph
     */
    void addEdge(Annotation edge) {
        ModelNode a = edge.getFirst();
        ModelNode b = edge.getSecond();
        
        Map<ModelNode, Annotation> edgeChain = edges.computeIfAbsent(a, el -> new HashMap<>());
        edgeChain.put(b, edge);
        
        this.project.refreshAll();
    }
    
    /**
     * Removes edge from graph
     */
    void removeEdge(ModelNode a, ModelNode b) {
        Map<ModelNode, Annotation> edgeChain = edges.get(a);
        if (edgeChain == null) return;
        edgeChain.remove(b);
        this.project.refreshAll();
    }
    
    /**
     * Remove entry and also clear it from branches of nodes
     */
    void removeNode(ModelNode item) {
        edges.remove(item);
        for (Map<ModelNode, Annotation> e : edges.values()) {
            e.remove(item);
        }
        this.project.refreshAll();
    }
    
    /**
     * Returns edge between nodes or null
     */
    public Annotation getEdge(ModelNode a, ModelNode b) {
        Map<ModelNode, Annotation> edgeChain = edges.get(a);
        if (edgeChain == null) return null;
        return edgeChain.get(b);
    }
    
    /**
     * Returns map of incoming nodes (nodes which refer to this one)
     */
    Map<ModelNode, Annotation> incomingEdges(ModelNode item) {
        ensureBuilt();
        Map<ModelNode, Annotation> inEdgeChain = incomingEdges.get(item);
        if (inEdgeChain == null) return Collections.emptyMap();
        return inEdgeChain;
    }

    /**
     * Returns map of outgoing nodes (nodes this one refers to)
     */
    Map<ModelNode, Annotation> outgoingEdges(ModelNode item) {
        ensureBuilt();
        Map<ModelNode, Annotation> outEdgeChain = outgoingEdges.get(item);
        if (outEdgeChain == null) return Collections.emptyMap();
        return outEdgeChain;
    }
    
    /**
     * Returns graph walker
     */
    public Walker newWalker() {
        Walker result = new Walker(this.project);
        return result;
    }
    
    public Walker create() { return newWalker(); }
    public void putLink(Annotation edge) { addEdge(edge); }
    public void removeLink(ModelNode a, ModelNode b) { removeEdge(a, b); }
    public void unlinkAll(ModelNode item) { removeNode(item); }
    public Annotation getLink(ModelNode a, ModelNode b) { return getEdge(a, b); }
    public Map<ModelNode, Annotation> getLinksFrom(ModelNode item) { return incomingEdges(item); }
    public Map<ModelNode, Annotation> getLinksTo(ModelNode item) { return outgoingEdges(item); }
    public void write(CompactDocumentWriter doc, boolean compact) { writeGraph(doc, compact); }

    /** The path a new link from left to right would close into a cycle; empty when none. */
    public String describeLink(ModelNode left, ModelNode right) { return describePath(right, left); }

    public void invalidate() {
        built = 0;
    }
    
    // Rebuilds the derived edge maps when the display mode changed or the graph was invalidated
    void ensureBuilt() {
        if (cachedMode != this.project.getDocumentState().getDisplayMode()) built = 0;
        cachedMode = this.project.getDocumentState().getDisplayMode();
        if (built >= 1) return;
        built = 1;
        
        incomingEdges = new HashMap<>();
        outgoingEdges = new HashMap<>();
        
        // Recreating the graph to correspond to current display strategy
        switch (this.project.getDocumentState().getDisplayMode()) {
            case 0:
                indexExisting();
                break;
            case 1:
                indexByClassMembers();
                break;
            case 2:
                indexByInheritance();
                break;
        }
    }
    
    // Index the edges that were added explicitly
    private void indexExisting() {
        for (Map<ModelNode, Annotation> edgeChain : this.edges.values()) {
            for (Annotation edge : edgeChain.values()) {
                if (edge != null) indexEdge(edge);
            }
        }
    }
    
    // Analyze chains which were created for members and from implementations
    private void indexByClassMembers() {
        for (Category3 third : this.project.getPageList()) {
            // Append main category chain, starting from Grant A alias and continuing to Grant B
            indexEdge(Annotation.of(third.getPrimaryGrantAlias(), third.getSecondaryGrant()));
        }
        
        // Subchains of nested nodes are built here
        for (ModelNode item : this.project.getPageManager().getAllItems()) {
            Category3 third = item.getScope();
            ModelNode first = third.getPrimaryGrantAlias();
            ModelNode second = third.getSecondaryGrant();
            
            if (item.isVisible()) {
                continue;
            }

            if (item.hasFlag()) {
                // Bind implementing method to the related category
                indexEdge(Annotation.of(item, first));
                
                // Append rest of extra scopes
                Set<Category3> scopes = item.getScopes();
                if (scopes != null) {
                    for (Category3 extraScope : scopes) {
                        indexEdge(Annotation.of(item, extraScope.getPrimaryGrantAlias()));
                    }
                }
            }
            
            if (item.hasAnyFlag()) {
                indexEdge(Annotation.of(first, item));
                indexEdge(Annotation.of(item, second));
                
                // Append rest of extra scopes
                Set<Category3> scopes = item.getScopes();
                if (scopes != null) {
                    for (Category3 extraScope : scopes) {
                        indexEdge(Annotation.of(item, extraScope.getSecondaryGrant()));
                    }
                }
            }
            
            if (!item.hasSearchMatch()) indexEdge(Annotation.of(second, item));
        }
    }
    
    private void indexByInheritance() {
        indexExisting();
        
        // Link items to their scopes
        for (ModelNode item : this.project.getPageManager().getAllItems()) {
            ModelNode first = item.getScope().getPrimaryGrant();
            
            if (this.incomingEdges(item).isEmpty()) {
                indexEdge(Annotation.of(first, item));
            }
            
            if (item.hasSearchMatch()) {
                indexEdge(Annotation.of(item, first));
                
                // Append rest of extra scopes
                if (item.getScopes() != null) {
                    for (Category3 extraScope : item.getScopes()) {
                        indexEdge(Annotation.of(item, extraScope.getPrimaryGrant()));
                    }
                }
            }
        }
    }
    
    private void indexEdge(Annotation edge) {
        if (edge == null) return;
        ModelNode a = edge.getFirst();
        ModelNode b = edge.getSecond();
        
        outgoingEdges.computeIfAbsent(a, el -> new HashMap<>())
                .put(b, edge);
        
        incomingEdges.computeIfAbsent(b, el -> new HashMap<>())
                .put(a, edge);
    }
    
    // Writes the explicit edges whose nodes are both registered
    void writeGraph(CompactDocumentWriter doc, boolean compact) {
        Folder fs = this.project.getPageManager();
        
        for (Map.Entry<ModelNode, Map<ModelNode, Annotation>> line : this.edges.entrySet()) {
            ModelNode n = line.getKey();
            
            if (!fs.isRegistered(n)) continue;
            
            doc.beginGroup(stringTable[0]);
            doc.setString(stringTable[4], n.getDisplayTitle(compact));
            
            for (Map.Entry<ModelNode, Annotation> el : line.getValue().entrySet()) {
                ModelNode k = el.getKey();
                boolean exist = fs.isRegistered(k);
                
                if (!exist) continue;
                
                Annotation ann = el.getValue();
                doc.beginGroup(stringTable[6]);
                doc.setString(stringTable[3], k.getDisplayTitle(compact));
                
                String shortSeq = ann.toShortString();
                if (shortSeq.length() > 0) doc.setString(stringTable[5], shortSeq);
                
                if (!compact) doc.element(stringTable[2], ann.getLabel());
                
                doc.endGroup();
            }
            
            doc.endGroup();
        }
    }
    
    /**
     * Search for path link between two nodes
     * If ini is not reachable from term an empty list is returned
     */
    private List<ModelNode> findPath(ModelNode ini, ModelNode term) {
        Map<ModelNode, ModelNode> visited = new HashMap<>();
        
        if (!reachable(ini, term, visited)) return Collections.emptyList();
        
        List<ModelNode> found = new ArrayList<>();
        ModelNode cur = ini;
        while (cur != null) {
            found.add(0, cur);
            cur = visited.get(cur);
        }
        found.add(0, ini);
        
        return found;
    }
    
    /**
     * Breadth-first search from root over child links until screwup is found,
     * filling node with the predecessor of each reached node
     */
    private boolean reachable(ModelNode screwup, ModelNode root, Map<ModelNode, ModelNode> node) {
        List<ModelNode> queue = new ArrayList<>();
        queue.add(root);
        
        Set<ModelNode> visited = new HashSet<>();
        
        while (queue.size() > 0) {
            ModelNode bead = queue.remove(0);
            if (bead == screwup) return true;
            
            visited.add(bead);
            for (ModelNode ref : bead.getChildLinks().keySet()) {
                boolean skip = visited.contains(ref);
                if (skip) continue;
                
                queue.add(ref);
                node.put(ref, bead);
            }
        }
        
        return false;
    }
    
    /**
     * Finds the child-link path between two nodes and returns string describing relation path
     */
    public String describePath(ModelNode initial, ModelNode terminator) {
        List<ModelNode> path = findPath(initial, terminator);
        if (path.isEmpty()) return "";
        
        StringBuilder flow = new StringBuilder();
        for (ModelNode eddie : path) {
            if (flow.length() > 0) flow.append(stringTable[1]);
            
            flow.append(eddie.getTitle());
        }
        
        return flow.toString();
    }
    
    
    private static final String[] stringTable;
    
    static {
        final String[] table = new String[7];
        java.util.Arrays.fill(table, "");
        int j = 0;
        String encrypted = "";
        int maxLen = encrypted.length();
        int len = 2;
        int start = -1;
        int key = 122;
        boolean secondPart = false;
        while (true) {
            if (maxLen == 0) break;
            start++;
            if (maxLen == 0) break;
            String decodeStr = encrypted.substring(start, start + len);
            final char[] chars = decodeStr.toCharArray();
            int i = 0;
            do {
                chars[i] = (char)(chars[i] ^ (key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 111 : 72 : 12 : 29 : 65 : 119 : 81)));
                i++;
            } while (chars.length > i);
            table[j++] = new String(chars).intern();
            if ((start += len) < maxLen) {
                len = encrypted.charAt(start);
                continue;
            }
            if (secondPart) break;
            // Continue with the second encoded block
            encrypted = "";
            maxLen = encrypted.length();
            len = 6;
            start = -1;
            key = 73;
            secondPart = true;
        }
        stringTable = table;
    }
}
