/*
 * Builds a set of tree nodes chosen by one configuration block, then hands it out or narrows it
 * further. The constructor picks one of three selection modes from the block: pattern matching
 * over flat Control items, a chain of selector elements walked level by level, or depth-limited
 * recursion from named or top-level roots. Whatever mode ran, closeOverDependencies then adds the
 * ancestors and linked nodes of the selection, in place. collectMatches and filterSet narrow the
 * set by each node's presentation state and by attributes on the node or its ancestors, then close
 * the result over dependencies again.
 */
package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Collects nodes selected by a configuration section.
 */
class FindingCollector {

        /**
         * Hash set, so a node reached through several roots or patterns is held once; getMatches
         * returns this same set.
         */
        private final Set<TreeNode3> matches;
        /**
         * Filled by collectEdge with every edge down to its depth budget.
         */
        private final Set<Item2> edges;
        /**
         * When the session yields no document, the constructor returns early and both sets stay
         * empty.
         */
        private final DocumentModel context;
        private final ColorWriterHelper session;
        /**
         * Set by applyConfig and read by collectNode: whether Group nodes are added and descended
         * into.
         */
        private boolean includeChildren;
        /**
         * Set by applyConfig and read by collectNode: whether an Export node's referenced node is
         * also collected.
         */
        private boolean includeParents;
        /**
         * Names of attributes and elements, read by fixed index; filled once by the static block.
         */
        private static final String[] STRINGS;

        // Decodes the XOR-encoded text constants; each blob holds length-prefixed entries.
        static {
            final int[] mask = { 26, 113, 75, 62, 82, 103, 82 };
            final String[] blobs = { "", "" };
            final int[] firstLengths = { 8, 4 };
            final int[] keys = { 8, 73 };
            String[] decoded = new String[13];
            // Slots that no blob produces keep this fill value rather than null.
            java.util.Arrays.fill(decoded, "");
            int count = 0;
            // A blob holds a first entry of firstLengths[b] chars, then pairs of a one-char length
            // and that many chars; each char is combined with keys[b] and the mask entry at its
            // position modulo seven.
            for (int b = 0; b < blobs.length; b++) {
                String blob = blobs[b];
                int len = firstLengths[b];
                int pos = 0;
                while (true) {
                    if (blob.isEmpty()) break;
                    char[] chars = blob.substring(pos, pos + len).toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        chars[i] = (char) (chars[i] ^ (keys[b] ^ mask[i % 7]));
                    }
                    decoded[count++] = new String(chars).intern();
                    pos += len;
                    if (pos >= blob.length())
                        break;
                    // The char after an entry gives the next entry's length through its numeric
                    // code.
                    len = blob.charAt(pos);
                    pos++;
                }
            }
            STRINGS = decoded;
        }

        FindingCollector(ColorWriterHelper session, BlockNode headerSection) {
            this.matches = new HashSet<>();
            this.edges = new HashSet<>();
            this.session = session;

            this.context = session.getDocument(null);
            if (context == null)
                return;

            // Precedence: the attribute selects pattern mode, else the child element selects the
            // selector chain, else the depth and flag settings apply.
            if (headerSection.hasAttr(STRINGS[6]))
                addMatchingNodes(headerSection);
            else if (headerSection.findElement(STRINGS[11]) != null) {
                collectAnnotated(headerSection);
            } else {
                applyConfig(headerSection);
            }

            // Every mode's result is widened here, so callers always see ancestors and links of
            // what was selected.
            closeOverDependencies(matches);
        }

        private void applyConfig(BlockNode headerSection) {
            List<TreeNode3> rootsIt = resolveNamedNodes(headerSection);

            // Defaults to 100 when the attribute is absent.
            final int sizeLimit = headerSection.getIntAttr(STRINGS[4], 100);
            includeChildren = headerSection.getBooleanAttr(STRINGS[8]);
            includeParents = headerSection.getBooleanAttr(STRINGS[10]);
            for (TreeNode3 root : rootsIt) {
                // The budget is reduced by the root's depth: with limit 100, a root at depth 30
                // gets 70; a root deeper than the limit gets a negative budget and collectNode
                // skips it.
                collectNode(root, sizeLimit - root.getDepth());
            }
        }

        /**
         * Project nodes, and Group nodes when includeChildren is set, are added and their children
         * visited with one less budget; Import, Reference and Linked nodes are added without
         * descending; other kinds are ignored. Budget 1 adds the node and its children (budget 0),
         * and stops at grandchildren (budget -1).
         */
        private void collectNode(TreeNode3 root, int sizeLimit) {
            if (sizeLimit < 0) {
                return;
            }
            switch (root.getKind()) {
            case Group:
                if (!includeChildren) {
                    return;
                }
                break;
            case Project:
                break;
            case Import:
                matches.add(root);
                return;
            case Export:
                if (!includeParents)
                    return;
                // The referenced node keeps the same budget, and execution falls through so the
                // Export node itself is added too.
                collectNode(root.getReferenced(), sizeLimit);
            case Reference: // fallthru
            case Linked:
                matches.add(root);
                return;
            default:
                return;
            }
            matches.add(root);

            sizeLimit--;
            for (TreeNode3 child : root.getChildren()) {
                collectNode(child, sizeLimit);
            }
        }

        /**
         * Same budget rule as collectNode, but every edge is added whatever it is.
         */
        private void collectEdge(Item2 root, int sizeLimit) {
            if (sizeLimit < 0) {
                return;
            }

            edges.add(root);

            sizeLimit--;
            for (Item2 child : root.getChildren()) {
                collectEdge(child, sizeLimit);
            }
        }

        /**
         * Climbs from each node through its parents into closure, stopping at the first node
         * already there, so a shared ancestor chain is walked once; links not yet in closure are
         * gathered as dependencies.
         */
        private static void closeOverDependencies(final Set<TreeNode3> nodes) {
            final Set<TreeNode3> closure = new HashSet<>();
            final Set<TreeNode3> deps = new HashSet<>();
            for (TreeNode3 node : nodes) {
                TreeNode3 parent = node;
                while (parent != null) {
                    boolean isNew = closure.add(parent);
                    if (!isNew)
                        break;

                    if (parent.getLinks() != null) {
                        for (TreeNode3 link : parent.getLinks()) {
                            if (!closure.contains(link))
                                deps.add(link);
                        }
                    }

                    parent = parent.getParent();
                }
            }
            // Mutates the caller's set: it gains every visited node and ancestor.
            nodes.addAll(closure);
            // Dependencies already present are dropped; those left are closed the same way and
            // then added.
            deps.removeAll(nodes);
            if (deps.size() > 0) {
                closeOverDependencies(deps);
                nodes.addAll(deps);
            }
        }

        private List<TreeNode3> resolveNamedNodes(final BlockNode headerSection) {
            String names = STRINGS[3];
            String namesVal = AttributeUtils.firstValue(headerSection, new String[] { names, STRINGS[0] });
            // No names given means every top-level item of the document is a root.
            if (namesVal == null || namesVal.isEmpty()) {
                return context.getItems();
            }
            List<TreeNode3> roots = new ArrayList<>();
            for (String token : TextSplitter.splitWords(namesVal)) {
                if (token == null)
                    continue;
                final String label = token.trim();
                if (label.isEmpty())
                    continue;
                // Each trimmed, non-blank word is looked up or added; a null result is reported
                // and that word is skipped.
                TreeNode3 root = context.getOrAddItem(label);
                if (root == null)
                    ReportLog.reportUnexpected(label);
                else {
                    roots.add(root);
                }
            }
            return roots;
        }

        private void addMatchingNodes(BlockNode headerSection) {
            final List<Pattern> re = GlobPatterns.readPatterns(headerSection);
            if (re == null || re.isEmpty()) {
                return;
            }

            // Only Control items are tested; find() accepts a match anywhere in the name, and the
            // set keeps a node matched by several patterns once. No patterns adds nothing.
            for (TreeNode3 p : context.getFlatItems()) {
                if (p.getKind() != DocTagKind.Control)
                    continue;
                for (Pattern pattern : re) {
                    boolean contains = pattern.matcher(p.getName()).find();
                    if (contains)
                        matches.add(p);
                }
            }
        }

        private void collectAnnotated(BlockNode headerSection) {
            // Each such element restarts from all top-level items, and the results of all elements
            // are unioned into matches.
            for (Node roots : headerSection.getChildElementsByName(STRINGS[2])) {
                List<TreeNode3> result = context.getItems();
                Node child = findScopeElement(roots.getChildren());
                result = expandSelectorChain(child, result);

                matches.addAll(result);
            }
        }

        /**
         * Scans the given node and its following siblings for the first whose name matches one of
         * three names, ignoring case; null input or no match gives null.
         */
        private Node findScopeElement(Node child) {
            for (Node filter = child; filter != null; filter = filter.getNextSibling()) {
                if (filter.nodeName().equalsIgnoreCase(STRINGS[1]))
                    return filter;
                if (filter.nodeName().equalsIgnoreCase(STRINGS[6]))
                    return filter;
                if (filter.nodeName().equalsIgnoreCase(STRINGS[5]))
                    return filter;
            }
            return null;
        }

        /**
         * Each scope element filters the current level; when another follows and something
         * survived, the next level is the children of the survivors. Two elements: the first keeps
         * top-level [A], the second filters A's children. An empty filter result ends the chain
         * and is returned; no first element returns the input unchanged.
         */
        private List<TreeNode3> expandSelectorChain(Node child, List<TreeNode3> result) {
            if (child == null)
                return result;

            List<TreeNode3> filtered;
            while (true) {
                filtered = filterByKind(child, result);
                child = findScopeElement(child.getNextSibling());
                if (child == null || filtered.isEmpty())
                    break;
                List<TreeNode3> expanded = new ArrayList<>();
                for (TreeNode3 node : filtered)
                    expanded.addAll(node.getChildren());
                result = expanded;
            }
            return filtered;
        }

        private List<TreeNode3> filterByKind(Node child, List<TreeNode3> result) {
            if (child.nodeName().equalsIgnoreCase(STRINGS[9]))
                return filterByName(child, result);
            if (child.nodeName().equalsIgnoreCase(STRINGS[12]))
                return filterByPattern(child, result);
            if (child.nodeName().equalsIgnoreCase(STRINGS[7]))
                return filterByReference(child, result);
            // A scope element whose name fits none of the three filters passes the list through
            // unchanged.
            return result;
        }

        /**
         * The element's text is split on commas; nodes are kept whose name equals a trimmed token
         * exactly, in token order, so a name listed twice yields its node twice. Empty text
         * returns the input list itself.
         */
        private List<TreeNode3> filterByName(Node child, List<TreeNode3> result) {
            final String names = child.outerHtml();
            if (names == null || names.isEmpty())
                return result;

            List<TreeNode3> filtered = new ArrayList<>();
            for (String cur : TextSplitter.splitToList(names, ',')) {
                for (TreeNode3 n : result) {
                    boolean match = n.getName().equals(cur.trim());
                    if (match)
                        filtered.add(n);
                }
            }
            return filtered;
        }

        private List<TreeNode3> filterByPattern(Node child, List<TreeNode3> result) {
            final List<TreeNode3> filtered = new ArrayList<>();

            final List<Pattern> ptrns = GlobPatterns.splitPatterns(child.outerHtml());
            if (ptrns == null || ptrns.isEmpty()) {
                filtered.addAll(result);
                return filtered;
            }

            for (TreeNode3 current : result) {
                for (Pattern ptr : ptrns) {
                    // Patterns are matched anywhere in the node's description; a node matching two
                    // patterns is added twice, as this is a list.
                    boolean match = ptr.matcher(TreeItem4.describe(current)).find();
                    if (match)
                        filtered.add(current);
                }
            }

            return filtered;
        }

        private List<TreeNode3> filterByReference(Node child, List<TreeNode3> result) {
            List<TreeNode3> filtered = new ArrayList<>();

            // Unresolvable text leaves the filter open, returning a copy of the input.
            Cache store = resolveType(child.outerHtml());
            if (store == null) {
                filtered.addAll(result);
                return filtered;
            }

            appendMatching(filtered, store, result);
            return filtered;
        }

        /**
         * Keeps every input node; an expandable node the cache contains is followed immediately by
         * its children, recursively, giving depth-first order.
         */
        private void appendMatching(List<TreeNode3> filtered, Cache col, List<TreeNode3> result) {
            for (TreeNode3 current : result) {
                filtered.add(current);
                if (!current.isExpandable())
                    continue;

                if (col.containsItem(current))
                    appendMatching(filtered, col, current.getChildren());
            }
        }

        private Cache resolveType(String typename) {
            final Project prj = session.getProject();

            // Project bookmarks are checked first, then the document's own store; null if neither
            // knows the name.
            Cache store = prj.getBookmarks().find(context, typename);
            if (store == null) {
                store = context.getStore().find(typename);
            }

            return store;
        }

        /**
         * Returns the set of collected nodes.
         */
        Set<TreeNode3> getMatches() {
            return matches;
        }

        Set<Item2> getEdges() {
            return edges;
        }

        /**
         * Filters the collected nodes by the section's flags and the file's attributes.
         */
        Set<TreeNode3> collectMatches(ColorWriterHelper file, BlockNode so) {
            // With no scope from the file, the project's document index root is used.
            Category3 current = file.getScope(null);
            if (current == null) {
                Project file_prj = file.getProject();
                current = file_prj.getDocumentIndex().getRoot();
            }

            EnumSet<Answer> set = AttributeUtils.parseFlags(so);
            List<Card> attributes = file.getAttributes();
            return filterSet(matches, current, set, attributes);
        }

        /**
         * YES alone keeps nodes whose state is anything but NO; NO alone keeps only NO nodes; both
         * or neither apply no state filter, and with no attributes the caller's set itself comes
         * back.
         */
        static Set<TreeNode3> filterSet(Set<TreeNode3> matches, Category3 current, EnumSet<Answer> set, List<Card> attributes) {
            final Project prj = current.getProject();
            final Axis svc = prj.getNetworkService().getAxis();
            final CheckedStateTracker ga = svc.getPresentation(current);
            if (set.contains(Answer.YES) && !set.contains(Answer.NO)) {
                Set<TreeNode3> intersection = new HashSet<>();
                for (TreeNode3 node : matches) {
                    Answer state = ga.getState(node);
                    if (state != Answer.NO)
                        intersection.add(node);
                }
                matches = intersection;
            } else if (!set.contains(Answer.YES) && set.contains(Answer.NO)) {
                Set<TreeNode3> intersection = new HashSet<>();
                for (TreeNode3 node : matches) {
                    Answer state = ga.getState(node);
                    if (state == Answer.NO)
                        intersection.add(node);
                }
                matches = intersection;
            }

            if (attributes == null || attributes.isEmpty()) {
                return matches;
            }

            Set<TreeNode3> attrHit = new HashSet<>();

            for (TreeNode3 node : matches) {
                for (TreeNode3 parent = node; parent != null; parent = parent.getParent()) {
                    // A kept ancestor implies a hit higher on the same chain, so the walk stops
                    // early.
                    if (attrHit.contains(parent) || anyMatches(attributes, parent.attributesFor(current))) {
                        attrHit.add(node);
                        break;
                    }
                }
            }

            // Closure brings back ancestors and links of kept nodes even when they lack the
            // attributes.
            closeOverDependencies(attrHit);

            return attrHit;
        }

        /**
         * True at the first card found in attrs; an empty list gives false.
         */
        private static boolean anyMatches(List<Card> flags, CardSet attrs) {
            for (Card at : flags) {
                boolean contains = attrs.contains(at);
                if (contains)
                    return true;
            }
            return false;
        }
}
