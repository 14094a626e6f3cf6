/*
 * Copies per-category and per-page settings from the src project into the context project. Each
 * src category and page is paired with the categories and pages selected for it, and hidden flags,
 * visibility, state cards, notes, references and ratings are transferred across each pair. The
 * interactive constructor loads a profile and collects both selections through dialogs, while the
 * other constructor takes them ready-made. apply() runs the item walk when src resolves no view,
 * and otherwise runs the node walk over the context view. Outside lenient mode, the node walk also
 * runs after the item walk.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

public class StyleMerger {

    /**
     * Set only at the end of a constructor's successful path. apply() does nothing while it is
     * false.
     */
    private boolean ready;

    private DefaultProfile profile;
    /**
     * childrenOf gives, for a src category, the categories chosen for it. ruleData plays the same
     * role for pages.
     */
    private ReferenceIndex ruleset;
    private PageChildIndex ruleData;
    private final Category4 sourceStore;
    private final ChangeClock sourceSink;
    private final Catalog targetSink;
    private final Project context;
    private final NodeTree sourceTypes;
    private final CategoryRegistry2 sourceKinds;
    private final ChangeClock targetSink2;
    private final Catalog targetSink3;
    private final DocumentModel sourceView;
    private final DocumentModel targetView;
    private boolean hasRules;
    /**
     * messages[1] and [3] are message keys for the two dialogs, and [0] and [2] go to error
     * reports.
     */
    private static final String[] messages;

    static {
        // Each source holds length-prefixed segments, XOR-masked with the source's key
        String[] decoded = new String[4];
        // Slots the loop never reaches keep this fill value rather than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // count runs across both sources, so together they may yield at most four segments before
        // the array overflows.
        String[] sources = { "", "" };
        int[] keys = { 4, 3 };
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            // The first segment of each source has a fixed length of 6. Each later length is read
            // from the data.
            int length = 6;
            int start = 0;
            while (true) {
                if (source.isEmpty()) break;
                char[] chars = source.substring(start, start + length).toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    // The mask repeats every seven positions and is XORed with the source's key,
                    // so it depends on both the position and the source.
                    switch (pos % 7) {
                        case 0:
                            mask = 16;
                            break;
                        case 1:
                            mask = 97;
                            break;
                        case 2:
                            mask = 13;
                            break;
                        case 3:
                            mask = 118;
                            break;
                        case 4:
                            mask = 10;
                            break;
                        case 5:
                            mask = 104;
                            break;
                        default:
                            mask = 56;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (keys[part] ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                start += length;
                if (start >= source.length()) {
                    break;
                }
                // The char just after a segment holds the next segment's length, and start then
                // moves past it.
                length = source.charAt(start);
                start++;
            }
        }
        messages = decoded;
    }

    public StyleMerger(Project context, Project src,
                       GraphicsConfiguration gc)
        throws CancelledException
    {
        this(context, src, null, gc);
    }

    /**
     * Steps run in order: profile load, category dialog, page dialog. A failed load, a cancelled
     * dialog or an empty selection throws CancelledException. Any other exception is reported, and
     * the merger stays not ready.
     */
    public StyleMerger(Project context, Project src,
                       DocumentModel viewImpl,
                       GraphicsConfiguration gc)
        throws CancelledException
    {
        this.context = context;
        // The context's store, printer and monitor receive copied data. The src index, event bus,
        // printer and monitor supply it.
        sourceStore = context.getConfigStore();
        sourceSink = context.getPrinter();
        targetSink = context.getMonitor();
        sourceTypes = src.getDocumentIndex();
        sourceKinds = src.getEventBus();
        targetSink2 = src.getPrinter();
        targetSink3 = src.getMonitor();
        sourceView = context.resolveView(viewImpl);
        targetView = src.resolveView(viewImpl);
        try {
            profile = new DefaultProfile(context, viewImpl);
            if (!profile.load(Messages.keyOf(gc), true)) {
                throw new CancelledException();
            }
            hasRules = profile.hasRules();
            ChoiceTree ft = ChoiceTree.create(context, src);
            ResultDialog fd = new ResultDialog(Messages.get(messages[1]), ft, gc);
            try {
                fd.showPersisted();
                if (fd.isCancelled()) throw new CancelledException();
            }
            catch (CancelledException x) {
                throw wrap(x);
            }
            try {
                ruleset = ft.collectSelections(context);
            }
            catch (CancelledException x) {
                throw wrap(x);
            }
            // An empty category selection leaves nothing to merge, so it is treated like a
            // cancellation.
            if (ruleset == null || ruleset.size() == 0) {
                throw new CancelledException();
            }
            PageTree pt = PageTree.create(context, src);
            ResultDialog pd = new ResultDialog(Messages.get(messages[3]), pt, gc);
            try {
                pd.showPersisted();
                if (pd.isCancelled()) throw new CancelledException();
            }
            catch (CancelledException x) {
                throw wrap(x);
            }
            try {
                ruleData = pt.collectSelections(context);
            }
            catch (CancelledException x) {
                throw wrap(x);
            }
            if (ruleData == null || ruleData.size() == 0) {
                throw new CancelledException();
            }
            ready = true;
        }
        catch (CancelledException x) {
            throw x;
        }
        catch (Exception x) {
            // The constructor then returns normally, but ready stays false, so a later apply()
            // does nothing.
            DialogReporter.reportError(messages[2], x);
        }
    }

    /**
     * Non-interactive path: it uses the given selections and profile without loading the profile
     * or checking for empty selections.
     */
    public StyleMerger(Project context, Project src,
                       DocumentModel viewImpl,
                       ReferenceIndex ruleset,
                       PageChildIndex ruleData,
                       DefaultProfile profile)
    {
        this.context = context;
        sourceStore = context.getConfigStore();
        sourceSink = context.getPrinter();
        targetSink = context.getMonitor();
        sourceTypes = src.getDocumentIndex();
        sourceKinds = src.getEventBus();
        targetSink2 = src.getPrinter();
        targetSink3 = src.getMonitor();
        sourceView = context.resolveView(viewImpl);
        targetView = src.resolveView(viewImpl);
        try {
            this.profile = profile;
            // A null profile throws here, so the exception is reported and ready stays false.
            hasRules = profile.hasRules();
            this.ruleset = ruleset;
            this.ruleData = ruleData;
            ready = true;
        }
        catch (Exception x) {
            DialogReporter.reportError(messages[0], x);
        }
    }

    public void apply() {
        boolean lenient = Project.isLenient();
        if (!ready) return;
        if (targetView == null) {
            applyStyles();
            if (lenient) return;
        }
        applyAll();
    }

    /**
     * Links each src category/page pair to its chosen counterparts, then merges each session item.
     * Outside lenient mode, every loop stops after its first element.
     */
    private void applyStyles() {
        boolean lenient = Project.isLenient();
        for (Category3 t1 : sourceTypes.getAllNodes()) {
            for (Category3 t2 : ruleset.childrenOf(t1)) {
                for (Page kw1 : sourceKinds.getPages()) {
                    for (Page kw2 : ruleData.getChildren(kw1)) {
                        sourceSink.linkItems(t2, kw2, t1, kw1, targetSink2);
                        if (!lenient) break;
                    }
                    if (!lenient) break;
                }
                if (!lenient) break;
            }
            if (!lenient) break;
        }
        for (Item2 item : Session.getAllItems()) {
            applyRule(item);
            if (!lenient) break;
        }
    }

    private void applyRule(final Item2 item) {
        boolean strict = Project.isStrictMode();
        // In strict mode, only the first chosen category of the first src category is processed.
        for (Category3 t1 : sourceTypes.getAllNodes()) {
            for (Category3 t2 : ruleset.childrenOf(t1)) {
                // Arguments are passed as (chosen, src). Inside applyRulePair, t1 is the chosen
                // category whose entry fe2 is updated, and t2 is the src category that is read as
                // fe1.
                applyRulePair(item, t2, t1);
                if (strict) break;
                if (!strict) continue;
            }
            if (!strict) continue;
            break;
        }
    }

    private void applyRulePair(Item2 item, Category3 t1, Category3 t2) {
        boolean strict = Project.isStrictMode();
        NodeToggle fe1 = t2.getFieldEntry(item);
        NodeToggle fe2 = t1.getFieldEntry(item);
        // Flags only ever hide things: a visible or allowed src entry never unhides the chosen
        // one.
        if (profile.clearsHidden() && fe1.isHidden()) {
            fe2.hide();
        }
        if (profile.clearsAllowed() && !fe1.isAllowed()) {
            t1.getAccessPolicy().setVisible(item, false);
        }
        if (profile.copiesState()) {
            // Each card is mapped to a context card through copyEntry, so repeated titles share
            // one card.
            for (Card se : fe1.getState()) {
                Card se2 = copyEntry(se);
                fe2.getState().add(se2);
                if (strict) break;
            }
        }
        for (Page kw1 : sourceKinds.getPages()) {
            for (Page kw2 : ruleData.getChildren(kw1)) {
                // Pages are swapped again, so applyRuleSlot receives (chosen category, chosen
                // page) first and (src category, src page) second.
                applyRuleSlot(item, t1, kw2, t2, kw1);
                if (strict) break;
                if (!strict) continue;
            }
            if (!strict) continue;
            break;
        }
    }

    private void applyRuleSlot(Item2 item,
                               Category3 t1,
                               Page kw1,
                               Category3 t2,
                               Page kw2)
    {
        // The existing context note and the src note are joined with StringJoin.joinNonEmpty and
        // stored in the chosen slot.
        if (profile.copiesText()) {
            String nv = StringJoin.joinNonEmpty(targetSink.describe(t1, item, kw1),
                targetSink3.describe(t2, item, kw2));
            targetSink.setNote(t1, item, kw1, nv);
        }
        // Only items of kind 2 carry a link. The src link target becomes the chosen slot's
        // reference.
        if (item.getKind() == 2) {
            Item2 ri1 = targetSink2.getLink(item, t2, kw2);
            if (ri1 != null) {
                sourceSink.setRef(t1, kw1, ri1);
            }
        }
        // Fixed items keep their rating. For other items, pick lets a usable src rating replace
        // the current one.
        if (!item.isFixed()) {
            Rating v1 = sourceSink.getRating(t1, kw1, item);
            Placement2 pl2 = targetSink2.getPlacement(t2, kw2, item);
            Rating r2 = pl2 == null ? null : pl2.rating;
            Rating v2 = pl2 == null ? null : pick(v1, r2);
            if (v2 != v1) {
                sourceSink.setRating(item, t1, kw1, v2);
            }
        }
    }

    private void applyAll() {
        boolean strict = Project.isStrictMode();
        // Merges each flat node of the context view. In strict mode it stops after the first node.
        for (TreeNode3 ni2 : sourceView.getFlatItems()) {
            applyNode(ni2);
            if (strict) break;
        }
    }

    private void applyNode(TreeNode3 ni1) {
        boolean lenient = Project.isLenient();
        // The link pass does not depend on ni1, so it repeats for every node. The second pass
        // merges ni1 for each category pair.
        for (Category3 t1 : sourceTypes.getAllNodes()) {
            for (Category3 t2 : ruleset.childrenOf(t1)) {
                for (Page kw1 : sourceKinds.getPages()) {
                    for (Page kw2 : ruleData.getChildren(kw1)) {
                        sourceSink.linkNodes(sourceView, t2, kw2, t1, kw1, targetSink2);
                        if (!lenient) break;
                    }
                    if (!lenient) break;
                }
                if (!lenient) break;
            }
            if (!lenient) break;
        }
        for (Category3 t1 : sourceTypes.getAllNodes()) {
            for (Category3 t2 : ruleset.childrenOf(t1)) {
                applyNodePair(ni1, t2, t1);
                if (!lenient) break;
                if (lenient) continue;
            }
            if (!lenient) break;
        }
    }

    private void applyNodePair(TreeNode3 ni1,
                               Category3 t1,
                               Category3 t2)
    {
        boolean strict = Project.isStrictMode();
        // Nodes are matched across views by id, and a node with no src counterpart is skipped.
        TreeNode3 ni2 = targetView.getItem(ni1.getId());
        if (ni2 == null) return;
        // pe1 is read from the src node and pe2 belongs to the context node. Only pe2 and the
        // context node's visibility change.
        ElementToggle pe1 = t2.getParamEntry(ni2);
        ElementToggle pe2 = t1.getParamEntry(ni1);
        if (profile.clearsHidden() && pe1.isHidden()) {
            pe2.hide();
        }
        if (profile.clearsAllowed() && !pe1.isAllowed()) {
            t1.getAccessPolicy().setVisible(ni1, false);
        }
        if (profile.copiesState()) {
            for (Card se : pe1.getState()) {
                Card se2 = copyEntry(se);
                pe2.getState().add(se2);
                if (strict) break;
            }
        }
        for (Page kw1 : sourceKinds.getPages()) {
            for (Page kw2 : ruleData.getChildren(kw1)) {
                applyNodeSlot(ni1, t1, kw2, t2, kw1);
                if (strict) break;
                if (!strict) continue;
            }
            if (!strict) continue;
            break;
        }
    }

    private void applyNodeSlot(TreeNode3 ni1,
                               Category3 t1,
                               Page kw1,
                               Category3 t2,
                               Page kw2)
    {
        boolean strict = Project.isStrictMode();
        // Hidden context nodes receive no note, reference or rating.
        if (ni1.isHidden()) return;
        TreeNode3 ni2 = targetView.getItem(ni1.getId());
        if (ni2 == null) return;
        if (profile.copiesText()) {
            String nv = StringJoin.joinNonEmpty(targetSink.describe(t1, ni1, kw1),
                targetSink3.describe(t2, ni2, kw2));
            targetSink.setNote(t1, ni1, kw1, nv);
        }
        // A reference is copied only when both nodes are see-nodes. The src link target is mapped
        // by id into the context view.
        if (ni1.isSee() && ni2.isSee()) {
            TreeNode3 ni3 = targetSink2.getLinkNode(ni2, t2, kw2);
            if (ni3 != null) {
                TreeNode3 ni4 = sourceView.getItem(ni3.getId());
                sourceSink.setRef(t1, kw1, ni4);
            }
        }
        Rating v1 = sourceSink.getNodeRating(t1, kw1, ni1);
        Rating v2 = targetSink2.getRating(t2, kw2, ni2);
        Rating v3 = pick(v1, v2);
        // The rating is stored only when the first match query is empty and pick has changed the
        // value.
        if (ni1.collectMatches(true, true, false, false).isEmpty() &&
                    v3 != v1) {
            sourceSink.setNodeRating(ni1, t1, kw1, v3);
        }
        if (!hasRules) return;
        // With rules on, the picked rating is applied, even when unchanged, to the category of
        // each node returned by the second query.
        for (TreeNode3 ni5 : ni1.collectMatches(false, false, false, true)) {
            Item2 item = ni5.getCategory();
            sourceSink.applyRating(item, t1, kw1, v3);
            if (strict) break;
            if (!strict) continue;
        }
    }

    /**
     * Reuses the context card with the same title if one exists. Otherwise it builds a card from
     * the title, subtitle and note and stores it, so later copies of that title reuse it.
     */
    private Card copyEntry(Card se) {
        Card existing = sourceStore.find(se.getTitle());
        if (existing != null) return existing;
        ErrorLog.logMessage(se.getTitle());
        Card se2 = new Card(context);
        se2.update(se.getTitle(), se.getSubtitle());
        se2.setNote(se.getNote());
        sourceStore.store(se2);
        return se2;
    }

    /**
     * Example: a src rating that is null, unset or ANY keeps v1, and any other src rating replaces
     * it.
     */
    private Rating pick(Rating v1, Rating v2) {
        if (v2 == null || v2.isUnset() || v2 == Rating.ANY) return v1;
        return v2;
    }

    public void release() {
        if (profile != null) {
            profile.release();
        }
    }

    private static CancelledException wrap(CancelledException ex) {
        return ex;
    }

}
