/*
 * Totals ratings per clause over a tree for one category and yields a weighted average for each
 * page in the event bus's visible list. accumulate first sets the category on the context. It then
 * walks either the catalog graph's entries or the items of each enabled named file, depending on
 * whether the context holds names. Leaves add their ratings directly with weight one. Inner nodes
 * give each child a fresh accumulator and add that child's average scaled by the child's weight.
 */
package app.ui;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class WeightAccumulator {
  private final Project analysis;
  private final List<Page> clauses;
  /**
   * Parallel arrays indexed like clauses: sums holds weighted totals and counts holds total
   * weight, so average is sums over counts.
   */
  private final double[] sums, counts;

  public WeightAccumulator(Project analysis) {
    this.analysis = analysis;
    clauses = analysis.getEventBus().getVisibleList();
    sums = new double[clauses.size()];
    counts = new double[clauses.size()];
  }

  public void accumulate(AnalysisContext ctx, Category label) {
    int[] state = Component2.getSharedState();
    // Must run first, because the condition bits and predicates below read the current category
    // from the context.
    ctx.setCurrent(label);
    if(ctx.verbose)
      DebugLog.logLabeled(TEXT_TABLE[0], (Object) label.getName());
    // An empty name set means the context built a graph and rule set. Otherwise both are null and
    // the named-file path is used instead.
    if(ctx.getNames().isEmpty()) {
      for(Item2 entry : ctx.getGraph().getAllEntries()) {
        accumulateClause(ctx, entry);
        if(state == null) return;
      }
      if(state != null) return;
    }
    accumulateNames(ctx);
  }

  private void accumulateNames(AnalysisContext ctx) {
    int[] state = Component2.getSharedState();
    Iterator it = ctx.getNames().iterator();
    entries:
    while(it.hasNext()) {
      String name = (String)it.next();
      DocumentModel model = analysis.findFile(name);
      CryptoPolicy printerQueue = analysis.getPrinterQueue();
      // A file whose model the printer queue policy does not enable contributes nothing.
      if(printerQueue.isEnabledFor(model)) {
        Iterator it2 = model.getItems().iterator();
        while(it2.hasNext()) {
          TreeNode3 row = (TreeNode3)it2.next();
          accumulateRelation(ctx, row);
          if(state == null) continue entries;
        }
      }
      if(state == null) break;
    }
  }

  private void accumulateClause(AnalysisContext ctx, Item2 item) {
    int[] state = Component2.getSharedState();
    // Items rejected by the rule set add nothing, not even a zero with count one.
    if(!ctx.getRuleSet().accepts(item)) return;
    Condition flt = item.getCondition();
    if(flt != null) {
      Category label = ctx.getCurrent();
      BitSet bs = flt.getBits();
      // An item whose condition has bits but lacks the current category's bit is skipped. If there
      // is no category or no bit set, the item passes.
      if(label != null && bs != null && !bs.get(label.getBitIndex()))
        return;
    }
    List children = item.getChildren();
    if(children.isEmpty()) {
      for(int x = 0; x < clauses.size(); x++) {
        Page clause = clauses.get(x);
        Rating rating = ctx.getRuleSet().getLevel(item, clause);
        if(state == null) return;
        // A missing rating counts as 0 and still raises the count; only negative ratings are left
        // out. Ratings 4, null and 2 give a sum of 6 over a count of 3, so the average is 2.
        double weight = rating == null ? 0 : rating.getValue();
        if(!(weight < 0)) { sums[x] += weight; counts[x]++; }
      }
      return;
    }
    for(Item2 kid : (List<Item2>) children) {
      // A fresh accumulator per child isolates that child's average, which is then added with the
      // child's weight. A child average of 3 with weight 2 adds 6 to sums and 2 to counts.
      WeightAccumulator acc2 = new WeightAccumulator(analysis);
      acc2.accumulateClause(ctx, kid);
      Weight value = kid.getWeight();
      double w = value.getAmount();
      boolean logit = ctx.verbose;
      for(int x = 0; x < clauses.size(); x++) {
        double part = acc2.average(x);
        if(state == null) { logit = part != 0; break; }
        // negative averages mark clauses without data
        if(!(part < 0)) { sums[x] += part * w; counts[x] += w; }
      }
      if(logit)
        DebugLog.logFormat(TEXT_TABLE[1],
          item.getName(), kid.getLabel(), Arrays.toString(sums), w);
      if(state == null) break;
    }
  }

  private void accumulateRelation(AnalysisContext ctx, TreeNode3 relation) {
    int[] state = Component2.getSharedState();
    String name = relation.getModel().getName();
    PlotSeries rule = ctx.getRule(name);
    // Relations whose file has no rule, or whose rule rejects them, add nothing.
    if(rule == null || !rule.accepts(relation)) return;
    Predicate prd = relation.getPredicate();
    if(prd != null) {
      Category3 layer = rule.getLayer();
      DocumentModel scope = relation.getModel();
      ScopedOptions options = analysis.scopedOptionsFor(layer, scope);
      ModelNode config = ctx.getConfig();
      Category current = ctx.getCurrent();
      // The predicate gets the context's config, the current category and options scoped to the
      // rule's layer and the relation's file; if it fails, the relation is skipped.
      if(!prd.test(config, current, null, options)) return;
    }
    List children = relation.getChildrenFiltered(true, true, false, false);
    if(children.isEmpty()) {
      for(int x = 0; x < clauses.size(); x++) {
        Page act = clauses.get(x);
        // Uses the same leaf rule as accumulateClause, but the relation itself scores each clause
        // against its file's rule.
        Rating rating = relation.scoreFor(rule, act);
        if(state == null) return;
        double weight = rating == null ? 0 : rating.getValue();
        if(!(weight < 0)) { sums[x] += weight; counts[x]++; }
      }
      return;
    }
    for(TreeNode3 kid : (List<TreeNode3>) children) {
      WeightAccumulator acc2 = new WeightAccumulator(analysis);
      acc2.accumulateRelation(ctx, kid);
      Weight value = kid.getWeight();
      double w = value.getAmount();
      boolean logit = ctx.verbose;
      for(int x = 0; x < clauses.size(); x++) {
        double part = acc2.average(x);
        if(state == null) { logit = part != 0; break; }
        // Children with no data for a clause return -1 from average and are skipped, so they
        // neither add weight nor lower the total.
        if(!(part < 0)) { sums[x] += part * w; counts[x] += w; }
      }
      if(logit)
        DebugLog.logFormat(TEXT_TABLE[2], relation.getName(), kid.getLabel(),
          Arrays.toString(sums), w);
      if(state == null) break;
    }
  }

  public double average(int index) {
    try {
      // A clause with zero total weight yields -1. For example, sums 6 over counts 3 gives 2.0.
      if(counts[index] == 0) return -1.0f;
      return sums[index] / counts[index];
    } catch(Exception ex) {
      // An out-of-range index lands here and also yields -1 after logging, so callers see it as no
      // data.
      DebugLog.logLabeled(TEXT_TABLE[3], index);
      return -1.0f;
    }
  }

  private static final String[] TEXT_TABLE;
  static {
    // each segment is prefixed by its length; characters are xor-ed with the key and a position salt
    int count = 0, segmentLen = 18, key = 30;
    String[] segments = new String[4];
    java.util.Arrays.fill(segments, "");
    String encoded = "";
    boolean lastPart = false;
    int cursor = 0;
    char[] mask;

    while(true) {
      if (encoded.isEmpty()) break;
      mask = encoded.substring(cursor, cursor + segmentLen).toCharArray();
      int x = 0;
      do {
        int salt;
        switch(x % 7) {
          case 0 : salt = 47; break;
          case 1 : salt = 101; break;
          case 2 : salt = 99; break;
          case 3 : salt = 121; break;
          case 4 : salt = 92; break;
          case 5 : salt = 57; break;
          default: salt = 93; break;
        }
        mask[x] = (char)(mask[x] ^ (key ^ salt));
        x++;
      } while(x < mask.length);
      segments[count++] = new String(mask).intern();
      cursor += segmentLen;
      if(cursor < encoded.length()) {
        segmentLen = encoded.charAt(cursor);
        cursor++;
        continue;
      }
      // The loop restarts once over a second input with its own starting length; lastPart ends it
      // after that pass.
      if(lastPart)
        break;
      // the second part of the table uses its own key
      lastPart = true;
      encoded = "";
      segmentLen = 44;
      key = 92;
      cursor = 0;
    }

    TEXT_TABLE = segments;
  }
}
