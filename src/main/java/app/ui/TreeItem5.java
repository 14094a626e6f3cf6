/*
 * Models one item node of a document tree: it holds typed children (nested items, reference links,
 * item links, wrapper nodes), tags, a category filter, and conditions used to evaluate and rate
 * pages. Construction registers the item in its DocumentModel, and the copy constructor rebuilds a
 * whole subtree into another model. Most traversals (evaluation, applying results, flag and tag
 * propagation, filter inheritance) run over getVisibleChildren, a lazily rebuilt cache that
 * clearVisible must reset after any change to the children. Evaluation flows evaluate →
 * evaluateFull → either a condition handed to the series' PolicyEvaluator or evaluateMerged, which
 * picks all/any/selected child evaluation from modeFor. Tags flow down through mergeTags into
 * ownTags and back up through collectTags into mergedTags.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public class TreeItem5
  extends TreeNode3
{
  /**
   * Built once at class load; the three lookup keys below read slots from it, and Java runs static
   * initializers in textual order, so this field must stay above them.
   */
  private static final String[] STRINGS = decodeStrings();
  private static final String LOOKUP_KEY_A = Messages.text(STRINGS[9]);
  private static final String LOOKUP_KEY_B = Messages.text(STRINGS[17]);
  private static final String LOOKUP_KEY_C = Messages.text(STRINGS[26]);
  
  /**
   * Owning model; each item registers itself in it at construction, and id lookups, child inserts
   * and removals all go through it.
   */
  private final DocumentModel model;
  /**
   * Decides isControl, isQuestion and isSee; See items are left out of evaluation, weighting and
   * applied results.
   */
  private DocTagKind kind;
  private String label;
  /**
   * Created lazily; when empty, getFilter fills it from the filters of the visible child items.
   */
  private Handler filter;
  /**
   * Class groups; when non-empty, copyRef rewrites copied link conditions along each group's class
   * path. The copy constructor shares this list with its source.
   */
  private List<ClassGroup> groups = new ArrayList<>();
  /**
   * Text cached by toString; cleared by setLabel, clearCache and attach, and by getFilter when it
   * inherits categories.
   */
  private String displayCache;
  /**
   * All children in insertion order; getVisibleChildren derives its subset from this list.
   */
  private final List<TreeNode3> children = new ArrayList<>(0);
  /**
   * An empty list means "not computed yet", so an item with no visible children rebuilds it on
   * every call.
   */
  private final List<TreeNode3> visibleChildren = new ArrayList<>(0);
  private SelectorGroup sourceInfo = null;
  private Predicate viewSettings = null;
  private String url;
  /**
   * Depth set by attach: 1 without a parent, otherwise the parent's level plus one.
   */
  private int level;
  /**
   * getTargetAndPath climbs the parents to find the nearest non-empty target, so descendants
   * without their own value use this one.
   */
  private String target;
  /**
   * When set, evaluateFull and compareWeight hand this condition to the series' PolicyEvaluator
   * instead of walking the children.
   */
  private Item2 condition;
  private static final TreeItem5[] EMPTY_ARRAY = new TreeItem5[0];
  /**
   * Set by setPath, or copied from the parent's path on the first getPath call.
   */
  private TreeItem5[] pathCache;
  /**
   * Tags set on this item or pushed down from ancestors by mergeTags.
   */
  private Filter2 ownTags = new Filter2();
  /**
   * Own tags plus those gathered from descendants by collectTags; addTag and mergeTags clear it.
   */
  private Filter2 mergedTags = new Filter2();
  /**
   * Text after the ':' of the first own tag that has one at index above zero; recomputed when a
   * LEVEL tag is added.
   */
  private String levelPrefix = "";
  /**
   * Set by lock and setAttributes; removeFromGroup acts only on locked members.
   */
  private boolean locked;
  private Map<String, String> attributeMap;
  private Set<ResourceNode> rules = new HashSet<>();
  private Set<Flags> policies = new HashSet<>();
  private Set<Item2> entries = new HashSet<>();
  
  /**
   * Fills a fixed table of 29 slots from two packed blocks; the second block starts at the index
   * the first one returned, so the order of the calls fixes the slot numbering, and slots no block
   * writes keep the fill value.
   */
  private static String[] decodeStrings()
  {
    String[] arrayOfString = new String[29];
    java.util.Arrays.fill(arrayOfString, "");
    int i = decodeBlock("", 8, 38, arrayOfString, 0);
    decodeBlock("", 25, 60, arrayOfString, i);
    return arrayOfString;
  }
  
  // Decodes a block of length-prefixed encoded segments into the table, returning the next free index.
  private static int decodeBlock(String packed, int segmentLength, int key, String[] table, int next)
  {
    // The first segment's length comes from the segmentLength argument; every later segment is
    // preceded by one char that gives its length.
    int i = packed.length();
    int j = segmentLength;
    int k = 0;
    // An empty block writes nothing and hands back next unchanged, so the caller's following block
    // starts at the same slot.
    if (i == 0) return next;
    while (true)
    {
      if (i == 0) return next;
      char[] arrayOfChar = packed.substring(k, k + j).toCharArray();
      int m = 0;
      do
      {
        int n;
        // Each char is XORed with the key combined with one value from a seven-entry cycle picked
        // by the char's position within the segment, so the same char maps differently at
        // different offsets.
        switch (m % 7)
        {
        case 0: 
          n = 90;
          break;
        case 1: 
          n = 72;
          break;
        case 2: 
          n = 124;
          break;
        case 3: 
          n = 80;
          break;
        case 4: 
          n = 59;
          break;
        case 5: 
          n = 96;
          break;
        default: 
          n = 116;
        }
        arrayOfChar[m] = ((char)(arrayOfChar[m] ^ (key ^ n)));
        m++;
      } while (m < arrayOfChar.length);
      // Interned so equal table strings share one instance.
      table[next++] = new String(arrayOfChar).intern();
      k += j;
      // Stops once the offset reaches the end of the block; otherwise reads the next length char
      // and advances past it.
      if (k >= i) {
        return next;
      }
      j = packed.charAt(k);
      k++;
    }
  }
  
  /**
   * Returns whatever the model's getOrAddItem yields for the name; addToGroup uses it to obtain
   * its sub-item.
   */
  public static TreeNode3 lookup(DocumentModel documentModel, String itemName)
  {
    return documentModel.getOrAddItem(itemName);
  }
  
  /**
   * The item is put into the model under its name before this constructor returns, so the copy
   * constructor's registration happens before any of its fields are copied.
   */
  public TreeItem5(DocumentModel documentModel, String itemName, DocTagKind tagKind)
  {
    model = documentModel;
    setName(itemName);
    kind = tagKind;
    documentModel.putItem(itemName, this);
  }
  
  /**
   * Rebuilds source and its subtree inside documentModel. Filter, tags, groups, view settings and
   * condition are assigned by reference and stay shared with the source; the attribute map is
   * copied into a new HashMap only when Assertion.isPresent returns false for it.
   */
  public TreeItem5(Project project, DocumentModel documentModel, TreeItem5 source)
  {
    this(documentModel, source.getId(), source.kind);
    setLabel(source.label);
    setScopeType(source.getScopeType());
    // setLabel ignores null, so when the source has no display name the label copied on the line
    // above is kept.
    setLabel(source.getDisplayName());
    // With a null marker every branch in the child loop below continues to the next child; a
    // non-null marker ends the loop after the first child.
    String str = TreeNode3.getMarker();
    name = source.name;
    setHidden(source.isHidden());
    setSeverity(source.getSeverity());
    filter = source.filter;
    sourceInfo = source.sourceInfo;
    viewSettings = source.viewSettings;
    url = source.url;
    level = source.level;
    target = source.target;
    condition = source.condition;
    ownTags = source.ownTags;
    mergedTags = source.mergedTags;
    levelPrefix = source.getPrefix();
    locked = source.locked;
    Assertion.check(STRINGS[25], source.isEditable());
    if (!Assertion.isPresent(STRINGS[2], source.attributeMap)) {
      attributeMap = new HashMap<>(source.attributeMap);
    }
    groups = source.groups;
    // Each child is recreated by its runtime type: nested items recurse through this constructor
    // into the target model, the three link kinds use their copy helpers, and any other kind is
    // only logged by id.
    for (TreeNode3 child : source.children)
    {
      if ((child instanceof TreeItem5))
      {
        documentModel.insertItem(this, new TreeItem5(project, documentModel, child.asItem()));
        if (str == null) {
          continue;
        }
      }
      if ((child instanceof ReferenceLink))
      {
        copyLink(documentModel, (ReferenceLink)child);
        if (str == null) {
          continue;
        }
      }
      if ((child instanceof ItemLink))
      {
        copyRef(documentModel, (ItemLink)child);
        if (str == null) {
          continue;
        }
      }
      // Reached with a null marker only by children that matched none of the earlier types.
      if ((child instanceof WrapperNode))
      {
        copyAlias(project, documentModel, child);
        if (str != null) {
          DebugLog.logLabeled(STRINGS[7], (Object)child.getId());
        }
      }
      else
      {
        DebugLog.logLabeled(STRINGS[7], (Object)child.getId());
      }
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * Links whose asItem is null are dropped; otherwise a new link to the same id is inserted and
   * the flagged state carried over.
   */
  private void copyLink(DocumentModel documentModel, ReferenceLink link)
  {
    TreeItem5 item = link.asItem();
    if (item == null) {
      return;
    }
    ReferenceLink copy = new ReferenceLink(documentModel, item.getId());
    copy.setFlagged(link.isFlagged());
    documentModel.insertItem(this, copy);
  }
  
  /**
   * Links without a condition are dropped. With no class groups the original condition object is
   * reused; otherwise a copy is rewritten by mergePath for each group, so the source link's
   * condition stays untouched.
   */
  private void copyRef(DocumentModel documentModel, ItemLink link)
  {
    String str = TreeNode3.getMarker();
    Item2 linkCondition = link.getCondition();
    if (linkCondition == null) {
      return;
    }
    if (groups.isEmpty())
    {
      documentModel.insertItem(this, new ItemLink(documentModel, link.getId(), linkCondition));
      return;
    }
    Item2 copy = Item2.copyOf(linkCondition);
    for (ClassGroup group : groups)
    {
      // A fresh list per group, because mergePath consumes the list by removing its head.
      mergePath(new ArrayList<>(group.getClasses()), copy);
      if (str != null) {
        break;
      }
    }
    documentModel.insertItem(this, new ItemLink(documentModel, link.getId(), copy));
  }
  
  /**
   * Walks down the condition tree along the class list: the head must match the element id and is
   * then removed; when one class is left it becomes the element's segment, otherwise each child is
   * tried with the same shrinking list. Example: classes [A,B,C] and element A leave [B,C]; a
   * child B leaves [C], so B gets C's id as segment. Siblings share the list, so later siblings
   * see it shortened.
   */
  private void mergePath(List<Item2> classes, Item2 element)
  {
    String str = TreeNode3.getMarker();
    if (classes.isEmpty()) {
      return;
    }
    if (!classes.get(0).getId().equals(element.getId())) {
      return;
    }
    classes.remove(0);
    if (classes.size() == 1)
    {
      element.setSegment(classes.get(0).getId());
      return;
    }
    for (Item2 child : element.getChildren())
    {
      mergePath(classes, child);
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * Gets or adds an item with the same id and kind in the project's document for the source item's
   * model, then inserts a wrapper under that id pointing to it.
   */
  private void copyAlias(Project project, DocumentModel documentModel, TreeNode3 node)
  {
    TreeItem5 item = node.asItem();
    String str = item.getId();
    TreeNode3 resolved = project.documentFor(item.getModel()).getOrAddItemOfKind(str, item.kind);
    documentModel.insertItem(this, new WrapperNode(str, resolved));
  }
  
  /**
   * Registers this item under an additional name in the same model.
   */
  void registerName(String itemName)
  {
    model.putItem(itemName, this);
  }
  
  @Override
  public DocumentModel getModel()
  {
    return model;
  }
  
  String getModelName()
  {
    return model.getName();
  }
  
  @Override
  public void setLabel(String newLabel)
  {
    if (newLabel != null)
    {
      label = newLabel;
      clearCache();
    }
  }
  
  @Override
  void clearCache()
  {
    displayCache = null;
  }
  
  @Override
  public String getLabel()
  {
    return label;
  }
  
  /**
   * See items show only their label. Others build "[id] " plus a scope text for scope types 1 or 2
   * when visible children exist, then the label, the filter and, under the feature flag, merged
   * tags and view settings; the text is cached until clearCache.
   */
  @Override
  public String toString()
  {
    if (isSee()) {
      return label;
    }
    if (displayCache == null)
    {
      StringBuilder text = new StringBuilder();
      text.append('[').append(getId()).append(']').append(' ');
      if (hasChildren())
      {
        if (getScopeType() == 1) {
          text.append(STRINGS[8]);
        }
        if (getScopeType() == 2) {
          text.append(STRINGS[19]);
        }
      }
      if (label != null) {
        text.append(label);
      }
      // getFilter may inherit child categories and reset displayCache as a side effect; the cache
      // is assigned after all appends, so the finished text is still stored.
      if (Environment.isAfter(2021, 2) && !getFilter().isEmpty()) {
        text.append(STRINGS[12]).append(getFilter().toString());
      }
      if (FeatureFlags.isEnabled(STRINGS[21]))
      {
        if (!getMergedTags().isEmpty()) {
          text.append(STRINGS[13]).append(mergedTags);
        }
        if (getViewSettings() != null) {
          text.append(STRINGS[5]).append(getViewSettings());
        }
      }
      displayCache = text.toString();
    }
    return displayCache;
  }
  
  /**
   * A null page or a See item yields NONE before any rating work.
   */
  private Holder2 resolveStatus(Category3 group, Page page, PlotSeries series)
  {
    if (page == null) {
      return Holder2.NONE;
    }
    if (isSee()) {
      return Holder2.NONE;
    }
    return computeStatus(group, page, series);
  }
  
  /**
   * The rating comes from the series formatter's item rating when the page has tags (checkSource
   * when the page has a note, resolveTier otherwise, NA when no item rating exists) and from the
   * printer otherwise. The last Holder2 argument is 2 when the printer's level for this item is
   * none and 0 otherwise.
   */
  private Holder2 computeStatus(Category3 group, Page page, PlotSeries series)
  {
    String str = TreeNode3.getMarker();
    if (page == null) {
      return Holder2.NONE;
    }
    if ((series != null) && (!series.accepts(this))) {
      return Holder2.NONE;
    }
    ChangeClock printer = group.getProject().getPrinter();
    Rating rating;
    if (page.hasTags())
    {
      ItemRating itemRating = series.getFormatter().findRating(this);
      rating = Rating.NA;
      if (itemRating != null) {
        if (page.getNote() != null)
        {
          // Looks up the rule table named after this model; checkSource climbs the parents until a
          // rating is found.
          rating = checkSource(page, Names.getTable(model.getName()));
          if (str != null) {
            rating = itemRating.resolveTier(Keys.forModel(getModel()), page, group.getRatingCode());
          }
        }
        else
        {
          rating = itemRating.resolveTier(Keys.forModel(getModel()), page, group.getRatingCode());
        }
      }
      if (str != null) {
        rating = printer.computeRating(group, page, this);
      }
    }
    else
    {
      rating = printer.computeRating(group, page, this);
    }
    int i;
    if (Rating.isNone(printer.computeLevel(group, page, this)))
    {
      i = 2;
      if (str != null) {
        i = 0;
      }
    }
    else
    {
      i = 0;
    }
    return Holder2.of(rating, false, i);
  }
  
  /**
   * Returns this item's mode for the page note; when it is none, the parent item is asked while
   * this item needsLink, so the nearest ancestor's rating wins. Example: no entry here but one on
   * the parent returns the parent's. Any exception yields Rating.ANY instead of propagating.
   */
  public Rating checkSource(Page page, RuleTable table)
  {
    try
    {
      Rating rating = table.getMode(page.getNote(), getId());
      if (!Rating.isNone(rating)) {
        return rating;
      }
      if ((getParent() == null) || (!needsLink())) {
        return rating;
      }
      TreeItem5 parentItem = getParent().asItem();
      if (parentItem == null) {
        return rating;
      }
      return parentItem.checkSource(page, table);
    }
    catch (Exception e) {}
    return Rating.ANY;
  }
  
  @Override
  public String getUrl()
  {
    return url;
  }
  
  @Override
  public void setUrl(String newUrl)
  {
    url = newUrl;
  }
  
  /**
   * Scores below zero are clamped to zero. Result: -2 for See items or when the other page scores
   * zero, 1 when this page scores higher, otherwise the ratio narrowed to float. Example: 3 vs 6
   * gives 0.5, 6 vs 3 gives 1, 0 vs 0 gives -2.
   */
  @Override
  public double compareWeight(PlotSeries series, Page page, Page other)
  {
    if (isSee()) {
      return -2.0D;
    }
    if (condition != null) {
      return series.getPolicyEvaluator().weighElement(condition, page, other);
    }
    Result result = evaluateMerged(series.getSecurityGroup(), page, series);
    Result otherResult = evaluateMerged(series.getSecurityGroup(), other, series);
    double d1 = Math.max(result.getScore(), 0.0D);
    double d2 = Math.max(otherResult.getScore(), 0.0D);
    if (d1 > d2) {
      return 1.0D;
    }
    if (d2 == 0.0D) {
      return -2.0D;
    }
    return (float)(d1 / d2);
  }
  
  @Override
  public void clearVisible()
  {
    visibleChildren.clear();
  }
  
  /**
   * Rebuilds under a lock on the cache list. Without an owning project every child is visible;
   * otherwise item links are kept only when the printer queue reports their item reference
   * reachable, and every other child is kept. The internal list itself is returned.
   */
  @Override
  public List<TreeNode3> getVisibleChildren()
  {
    String str = TreeNode3.getMarker();
    synchronized (visibleChildren)
    {
      if (visibleChildren.size() > 0) {
        return visibleChildren;
      }
      // A fresh empty list that is not cached, so an item without children rebuilds on each call.
      if (children.isEmpty()) {
        return Collections.emptyList();
      }
      Project project = model.getOwner();
      if (project == null)
      {
        visibleChildren.addAll(children);
        return visibleChildren;
      }
      for (TreeNode3 child : children)
      {
        if ((child instanceof ItemLink))
        {
          Item2 ref = ((ItemLink)child).getItemRef();
          if (project.getPrinterQueue().isReachable(ref)) {
            visibleChildren.add(child);
          }
          if (str != null) {
            visibleChildren.add(child);
          }
        }
        else
        {
          visibleChildren.add(child);
        }
        if (str != null) {
          break;
        }
      }
      return visibleChildren;
    }
  }
  
  /**
   * A child matching several enabled categories is added once per match, so the result can hold it
   * more than once.
   */
  @Override
  public List<TreeNode3> filterChildren(boolean includeControls, boolean includeQuestions, boolean includeReferences, boolean includeLinks)
  {
    String str = TreeNode3.getMarker();
    List<TreeNode3> result = new ArrayList<>();
    Iterator<TreeNode3> it = getVisibleChildren().iterator();
    while (it.hasNext())
    {
      TreeNode3 child = it.next();
      if ((includeControls) && (child.isControl())) {
        result.add(child);
      }
      if ((includeQuestions) && (child.isQuestion())) {
        result.add(child);
      }
      if ((includeReferences) && (child.isReference())) {
        result.add(child);
      }
      if ((includeLinks) && (child.isItemLink()))
      {
        ItemLink link = (ItemLink)child;
        result.add(child);
      }
      if (str != null) {
        break;
      }
    }
    return result;
  }
  
  @Override
  public void setFilter(Handler newFilter)
  {
    filter = newFilter;
  }
  
  /**
   * Creates the handler on first use so categories can be added before any filter was set.
   */
  @Override
  public void addFilter(Category2 category)
  {
    if (filter == null) {
      filter = new Handler();
    }
    filter.add(category);
  }
  
  /**
   * Inheritance runs only while the own filter is empty; each child's getFilter inherits from its
   * own children first, so categories rise from the deepest items. Once a category is added later
   * calls skip inheritance.
   */
  @Override
  public Handler getFilter()
  {
    String str = TreeNode3.getMarker();
    if (filter == null) {
      filter = new Handler();
    }
    if (filter.isEmpty())
    {
      // Inherit the filter categories of the child items
      TreeItem5 cacheOwner = this;
      for (TreeNode3 child : getVisibleChildren())
      {
        TreeItem5 childItem = child.asItem();
        if (str != null)
        {
          cacheOwner = childItem;
          break;
        }
        if (childItem == null) {
          continue;
        }
        for (Category2 category : childItem.getFilter().getCategories()) {
          addFilter(category);
        }
      }
      // toString prints the filter, so the cached text is dropped after categories were inherited.
      cacheOwner.displayCache = null;
    }
    return filter;
  }
  
  @Override
  public RiskLevel getFilterMode()
  {
    return getFilter().getMode();
  }
  
  /**
   * Without a toggle for this item a fresh CardSet for the group's project is returned; setView
   * below ignores null states and missing toggles.
   */
  @Override
  public CardSet getView(Category3 group)
  {
    ElementToggle toggle = group.getParamEntry(this);
    if (toggle == null) {
      return new CardSet(group.project);
    }
    return toggle.getState();
  }
  
  @Override
  public void setView(Category3 group, CardSet state)
  {
    if (state == null) {
      return;
    }
    ElementToggle toggle = group.getParamEntry(this);
    if (toggle != null) {
      toggle.setState(state);
    }
  }
  
  /**
   * Counts visible children, so an item whose only children are unreachable links reports none.
   */
  @Override
  public boolean hasChildren()
  {
    return getVisibleChildren().size() > 0;
  }
  
  /**
   * Uses the series' security group as the category for applyResult.
   */
  public void applyState(PlotSeries series, Page page, Rating rating)
  {
    applyResult(series.getSecurityGroup(), page, rating, series);
  }
  
  /**
   * Skips tagged pages, See items and items the canvas rejects. When the first action check is
   * enabled, mode 0, a none rating or a high rating passes the rating to linked children only, and
   * other cases go through applyAll; when disabled, the printer records it for this item. Controls
   * and questions are also recorded when the second action check is enabled.
   */
  @Override
  public void applyResult(Category3 group, Page page, Rating rating, PlotSeries series)
  {
    String str = TreeNode3.getMarker();
    if (page.hasTags()) {
      return;
    }
    if (isSee()) {
      return;
    }
    Canvas canvas = series.getCanvas();
    if ((canvas != null) && (!canvas.accepts(this))) {
      return;
    }
    if (Actions.isEnabled(15))
    {
      if ((modeFor(series) == 0) || (Rating.isNone(rating)) || (rating.isHigh()))
      {
        applyToChildren(group, page, rating, series);
        if (str != null) {
          applyAll(group, page, rating, series);
        }
      }
      else
      {
        applyAll(group, page, rating, series);
      }
      if (str != null) {
        group.getProject().getPrinter().record(this, group, page, rating);
      }
    }
    else
    {
      group.getProject().getPrinter().record(this, group, page, rating);
    }
    if ((isControl() || isQuestion()) && (Actions.isEnabled(8))) {
      group.getProject().getPrinter().record(this, group, page, rating);
    }
  }
  
  /**
   * Children the series rejects are skipped; the rest get the result when they are items that
   * needsLink or are item links.
   */
  private void applyToChildren(Category3 group, Page page, Rating rating, PlotSeries series)
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> it = getVisibleChildren().iterator();
    while (it.hasNext())
    {
      TreeNode3 child = it.next();
      if ((!series.accepts(child)) && (str == null)) {
        continue;
      }
      TreeItem5 childItem = child.asItem();
      if ((childItem != null) && (childItem.needsLink())) {
        child.applyResult(group, page, rating, series);
      }
      if (child.isItemLink()) {
        child.applyResult(group, page, rating, series);
      }
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * False only for items in the model whose name matches a fixed table entry, ignoring case, and
   * whose id Checker2.isRClass accepts; every other item returns true.
   */
  private boolean needsLink()
  {
    if (model.getName().equalsIgnoreCase(STRINGS[24])) {
      return !Checker2.isRClass(getId());
    }
    return true;
  }
  
  /**
   * ADM-mode or checkable children get the result at once. Other accepted children are collected
   * when evaluateFull on this item with the same arguments is non-empty, and the first one is kept
   * as fallback. After the loop i holds the match count, so with no matches only the fallback
   * receives the result. Example: three plain children and an empty evaluation give only the first
   * one the result.
   */
  private void applyFirstMatch(Category3 group, Page page, Rating rating, PlotSeries series)
  {
    TreeNode3 first = null;
    String str = TreeNode3.getMarker();
    List<TreeNode3> matches = new ArrayList<>();
    Iterator<TreeNode3> it = getVisibleChildren().iterator();
    int i;
    while (true)
    {
      if (!it.hasNext())
      {
        i = matches.size();
        break;
      }
      TreeNode3 child = it.next();
      i = series.accepts(child) ? 1 : 0;
      if (str != null) {
        break;
      }
      if (i == 0) {
        continue;
      }
      if ((child.getFilterMode() == RiskLevel.ADM) || (child.isCheckable()))
      {
        child.applyResult(group, page, rating, series);
        continue;
      }
      if (first == null) {
        first = child;
      }
      if (!evaluateFull(group, page, series).isEmpty()) {
        matches.add(child);
      }
    }
    if ((i == 0) && (first != null)) {
      matches.add(first);
    }
    for (TreeNode3 match : matches)
    {
      match.applyResult(group, page, rating, series);
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * When the model's document state count is zero, every accepted, non-skippable visible child
   * gets applyState. Otherwise the printer's selectChild picks one child; with no selection
   * applyFirstMatch decides.
   */
  private void applyAll(Category3 group, Page page, Rating rating, PlotSeries series)
  {
    String str = TreeNode3.getMarker();
    if (series.getModel().getDocumentState().count() == 0)
    {
      for (TreeNode3 child : getVisibleChildren())
      {
        if ((child.isSkippable()) && (str == null)) {
          continue;
        }
        if (series.accepts(child)) {
          child.applyState(series, page, rating);
        }
        if (str != null) {
          break;
        }
      }
      return;
    }
    TreeNode3 match = findMatch(group, page, series);
    if (match == null)
    {
      applyFirstMatch(group, page, rating, series);
      if (str == null) {
        return;
      }
    }
    match.applyResult(group, page, rating, series);
  }
  
  /**
   * Any state other than NO counts as visible.
   */
  @Override
  public boolean isVisibleTo(Category3 group)
  {
    return group.getAccessPolicy().getState(this) != Answer.NO;
  }
  
  /**
   * Check order sets precedence: locked beats separator, which beats the model icon, then control
   * and question icons; the severity icon is last.
   */
  @Override
  public Icon getIcon()
  {
    if (isLocked()) {
      return IconLibrary.getViewDefaultIcon(model);
    }
    if (isSeparator()) {
      return IconLibrary.getViewActionIcon(model, this);
    }
    if ((model != null) && (model.getIcon() != null)) {
      return model.getIcon();
    }
    if (isControl()) {
      return IconLibrary.getStatusIcon(model, this);
    }
    if (isQuestion()) {
      return IconLibrary.getViewAltIcon(model);
    }
    return IconLibrary.getLevelIcon(getSeverity());
  }
  
  /**
   * Reports false even for items without children.
   */
  @Override
  public boolean isLeaf()
  {
    return false;
  }
  
  /**
   * Nothing to do when both flags are false or the page has tags.
   */
  @Override
  public void applyFlags(PlotSeries series, Page page, boolean allowMove, boolean requireAll)
  {
    if ((!allowMove) && (!requireAll)) {
      return;
    }
    if (page.hasTags()) {
      return;
    }
    applyFlagsToChildren(series, page, allowMove, requireAll);
  }
  
  /**
   * Hidden items weigh -2. A null or EMPTY page, or a none rating, falls back to the printer
   * queue's mode for this model; otherwise the rating value is used.
   */
  @Override
  public double getWeight(Category3 group, Page page)
  {
    if (isHidden()) {
      return -2.0D;
    }
    Project project = group.project;
    if ((page == null) || (page == Page.EMPTY)) {
      return project.getPrinterQueue().getMode(model);
    }
    Rating rating = project.getPrinter().computeRating(group, page, this);
    if (Rating.isNone(rating)) {
      return project.getPrinterQueue().getMode(model);
    }
    return rating.getValue();
  }
  
  /**
   * Recurses into all visible children before marking this item, so with allowMove descendants are
   * marked changed before their ancestors.
   */
  private void applyFlagsToChildren(PlotSeries series, Page page, boolean allowMove, boolean requireAll)
  {
    String str = TreeNode3.getMarker();
    if (!series.accepts(this)) {
      return;
    }
    for (TreeNode3 child : getVisibleChildren())
    {
      child.applyFlags(series, page, allowMove, requireAll);
      if (str != null) {
        return;
      }
    }
    if (allowMove) {
      series.getModel().getPrinter().markChanged(series.getSecurityGroup(), page, this);
    }
  }
  
  /**
   * Writes the model name under a fixed key before the id so a reader can find the owning model.
   */
  @Override
  public void writeTo(CompactDocumentWriter writer, String key)
  {
    writer.setString(STRINGS[22], getModel().getName());
    writeBody(writer, key);
  }
  
  /**
   * A null key is chosen by kind: controls, questions and other items each get their own fixed
   * key; with a null marker a control writes its id and returns at once.
   */
  @Override
  public void writeBody(CompactDocumentWriter writer, String key)
  {
    String str = TreeNode3.getMarker();
    if (key == null)
    {
      if (isControl())
      {
        key = STRINGS[15];
        if (str == null)
        {
          writer.setString(key, getId());
          return;
        }
      }
      if (isQuestion())
      {
        key = STRINGS[23];
        if (str != null) {
          key = STRINGS[3];
        }
      }
      else
      {
        key = STRINGS[3];
      }
    }
    writer.setString(key, getId());
  }
  
  /**
   * Each selector name is also registered as a custom word in the model.
   */
  void setSourceInfo(SelectorGroup selectorGroup)
  {
    String str = TreeNode3.getMarker();
    sourceInfo = selectorGroup;
    if (selectorGroup != null)
    {
      Iterator it = selectorGroup.getNames().iterator();
      while (it.hasNext())
      {
        String str1 = (String)it.next();
        model.addCustomWord(str1);
        if (str != null) {
          break;
        }
      }
    }
  }
  
  public void setViewSettings(Predicate settings)
  {
    viewSettings = settings;
  }
  
  /**
   * Pushes this item's own tags into every visible child through mergeTags.
   */
  @Override
  public void resetFlags()
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> it = getVisibleChildren().iterator();
    while (it.hasNext())
    {
      TreeNode3 child = it.next();
      child.mergeTags(ownTags);
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * Clears merged tags. Empty own tags become a copy of the incoming ones; otherwise an incoming
   * rule is added only when it overlaps none of the own rules. Then recurses with the updated own
   * tags, so ancestor tags cascade down. Example: own {a}, incoming c overlapping nothing gives
   * {a,c}; incoming b overlapping a leaves {a}.
   */
  @Override
  public void mergeTags(Filter2 tags)
  {
    String str = TreeNode3.getMarker();
    mergedTags.clear();
    Iterator<?> it = null;
    boolean bool = true;
    if (ownTags.isEmpty())
    {
      ownTags.addAll(tags);
      bool = str != null;
    }
    if (bool) {
      for (Rule rule : tags.getItems())
      {
        if (str != null)
        {
          it = ownTags.getItems().iterator();
          break;
        }
        // Add only rules that overlap none of the own rules
        boolean bool1 = false;
        for (Rule existing : ownTags.getItems()) {
          bool1 |= rule.overlaps(existing);
        }
        if (!bool1) {
          ownTags.add(rule);
        }
      }
    }
    if (it == null) {
      it = getVisibleChildren().iterator();
    }
    while (it.hasNext())
    {
      ((TreeNode3)it.next()).mergeTags(ownTags);
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * Post-order: each visible child collects first, then its merged rules not yet present are
   * added, so a node ends with its own tags plus all descendants'. Nothing is cleared here; it
   * relies on mergeTags or addTag having cleared mergedTags.
   */
  @Override
  public void collectTags()
  {
    mergedTags.addAll(ownTags);
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> it = getVisibleChildren().iterator();
    boolean bool = it.hasNext();
    while (bool)
    {
      TreeNode3 child = it.next();
      child.collectTags();
      Iterator<Rule> ruleIt = child.getMergedTags().getItems().iterator();
      boolean bool1 = false;
      while (ruleIt.hasNext())
      {
        Rule rule = ruleIt.next();
        bool = mergedTags.contains(rule);
        if (str != null)
        {
          bool1 = true;
          break;
        }
        if (!bool) {
          mergedTags.add(rule);
        }
      }
      if (!bool1)
      {
        if (str != null) {
          return;
        }
        bool = it.hasNext();
      }
    }
  }
  
  /**
   * Assigns the label directly, so a null label is stored here, unlike setLabel. Example: a parent
   * at level 2 gives level 3.
   */
  public void attach(String newLabel, TreeItem5 parentItem)
  {
    setParent((TreeNode3)parentItem);
    label = newLabel;
    String str = TreeNode3.getMarker();
    clearCache();
    if (parentItem == null)
    {
      level = 1;
      if (str == null) {
        return;
      }
    }
    level = parentItem.getLevel() + 1;
  }
  
  @Override
  public int getLevel()
  {
    return level;
  }
  
  /**
   * Null children and ones for which Assertion.checkDistinct fails against this item are ignored;
   * otherwise the child is reparented, appended and the visible cache reset.
   */
  @Override
  public void addChild(TreeNode3 child)
  {
    if (child == null) {
      return;
    }
    if (!Assertion.checkDistinct(STRINGS[6], child, this)) {
      return;
    }
    child.setParent(this);
    children.add(child);
    clearVisible();
  }
  
  /**
   * This method and the two below all delegate to addChild.
   */
  public void adopt(TreeItem5 child)
  {
    addChild(child);
  }
  
  public void adoptChild(TreeItem5 child)
  {
    addChild(child);
  }
  
  public void attachItem(TreeItem5 child)
  {
    addChild(child);
  }
  
  @Override
  public DocTagKind getKind()
  {
    return kind;
  }
  
  @Override
  public void setKind(DocTagKind newKind)
  {
    kind = newKind;
  }
  
  @Override
  public boolean isControl()
  {
    return kind == DocTagKind.Control;
  }
  
  @Override
  public boolean isQuestion()
  {
    return kind == DocTagKind.Question;
  }
  
  @Override
  public boolean isSee()
  {
    return kind == DocTagKind.See;
  }
  
  @Override
  public TreeItem5 asItem()
  {
    return this;
  }
  
  /**
   * Always null for this class, so in evaluateFull only the condition field can route evaluation
   * to the policy evaluator.
   */
  @Override
  public Item2 getCondition()
  {
    return null;
  }
  
  // Index 0 holds the nearest target, index 1 the expanded path of the nearest item that has one.
  public String[] getTargetAndPath()
  {
    String str = TreeNode3.getMarker();
    String[] arrayOfString = new String[2];
    TreeNode3 node = this;
    // Climbs from this item to the root. The path slot takes the nearest non-empty name, the
    // target slot the nearest non-empty target, which ends the climb; without any target the model
    // default is used. Example: a child named "$k$/a" without target under a parent with target T
    // gives [T, expanded name].
    while (node != null)
    {
      TreeItem5 item = node.asItem();
      if (str != null) {
        break;
      }
      if (item != null)
      {
        String str1 = item.name;
        if ((str1 != null) && (str1.length() > 0) && (arrayOfString[1] == null)) {
          arrayOfString[1] = expandProperties(str1);
        }
        String str2 = item.target;
        if ((str2 != null) && (str2.length() > 0))
        {
          arrayOfString[0] = str2;
          return arrayOfString;
        }
      }
      node = node.getParent();
    }
    String str3 = model.getDefaultTarget();
    if ((str3 != null) && (str3.length() > 0)) {
      arrayOfString[0] = str3;
    }
    return arrayOfString;
  }
  
  // Replaces $key$ placeholders with the matching property values.
  private String expandProperties(String text)
  {
    // Each recursion replaces the leftmost $key$ pair; unknown keys become empty, and a single
    // unmatched '$' stops expansion. Example: "a$k$b" with k=v gives "avb". A replacement value
    // containing '$' is scanned again.
    int i = text.indexOf('$');
    if (i < 0) {
      return text;
    }
    int j = text.indexOf('$', i + 1);
    if (j < 0) {
      return text;
    }
    String str1 = text.substring(i + 1, j);
    String str2 = Messages.getProperties().getProperty(str1, "");
    return expandProperties(text.substring(0, i) + str2 + text.substring(j + 1));
  }
  
  @Override
  public void accept(ItemVisitor visitor, Category3 group, boolean checked)
  {
    visitor.visitItem(this, checked);
  }
  
  /**
   * Descendants without their own target reach this one by climbing in getTargetAndPath.
   */
  public void setTarget(String newTarget)
  {
    target = newTarget;
    propagateTarget(newTarget);
  }
  
  private void propagateTarget(String newTarget)
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> it = getVisibleChildren().iterator();
    while (it.hasNext())
    {
      TreeNode3 child = it.next();
      if (child.asItem() != null) {
        child.asItem().propagateTarget(newTarget);
      }
      if (str != null) {
        break;
      }
    }
  }
  
  void setCondition(Item2 newCondition)
  {
    condition = newCondition;
  }
  
  @Override
  public Predicate getViewSettings()
  {
    return viewSettings;
  }
  
  /**
   * Passes when there is no query, the query has no tags, or this item has no merged tags;
   * otherwise the tag sets must intersect. Example: merged {x} and query {y} fail.
   */
  @Override
  public boolean matchesTags(TagQuery query)
  {
    if (query == null) {
      return true;
    }
    Filter2 tags = query.getTags();
    if ((tags != null) && (!tags.isEmpty()))
    {
      if (getMergedTags().isEmpty()) {
        return true;
      }
      return getMergedTags().intersects(tags);
    }
    return true;
  }
  
  /**
   * -1 excludes the item, when its view settings reject the context option or the tags don't
   * match; otherwise the input value passes through unchanged.
   */
  @Override
  public double score(double value, SearchContext context)
  {
    if (getViewSettings() != null)
    {
      ScopedOptions option = context.getOption();
      if (!getViewSettings().matches(option)) {
        return -1.0D;
      }
    }
    if (matchesTags(context.getQuery())) {
      return value;
    }
    return -1.0D;
  }
  
  /**
   * Control and question children get the path; in a group (scope 2) each gets a copy extended by
   * itself, otherwise the same array. Example: path [R] in a group with child C gives C [R, C].
   * Other kinds are skipped.
   */
  void setPath(TreeItem5[] pathItems)
  {
    String str = TreeNode3.getMarker();
    pathCache = pathItems;
    for (TreeNode3 child : children)
    {
      switch (child.getKind())
      {
      case Control: 
      case Question: 
        TreeItem5 childItem = child.asItem();
        if (getScopeType() == 2)
        {
          TreeItem5[] arrayOfTreeItem5 = new TreeItem5[pathItems.length + 1];
          System.arraycopy(pathItems, 0, arrayOfTreeItem5, 0, pathItems.length);
          arrayOfTreeItem5[arrayOfTreeItem5.length - 1] = childItem;
          childItem.setPath(arrayOfTreeItem5);
          if (str == null) {
            break;
          }
        }
        childItem.setPath(pathItems);
        break;
      default: 
        break;
      }
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * Shares the parent's array rather than copying it; a root without a parent gets the shared
   * empty array and caches nothing.
   */
  public TreeItem5[] getPath()
  {
    if (pathCache == null)
    {
      TreeNode3 parentNode = getParent();
      if (parentNode == null) {
        return EMPTY_ARRAY;
      }
      pathCache = parentNode.asItem().getPath();
    }
    return pathCache;
  }
  
  /**
   * Any exception is reported through Assertion.fail and logged, and Result.ERROR is returned.
   */
  @Override
  public Result evaluate(PlotSeries series, Page page)
  {
    try
    {
      return evaluateFull(series.getSecurityGroup(), page, series);
    }
    catch (Exception e)
    {
      Assertion.fail(STRINGS[10]);
      DebugLog.logException(e);
    }
    return Result.ERROR;
  }
  
  /**
   * Order matters: null page, rejecting series and See items give EMPTY; then a condition from
   * getCondition or the field goes to the policy evaluator; otherwise children are evaluated
   * through evaluateMerged.
   */
  @Override
  public Result evaluateFull(Category3 group, Page page, PlotSeries series)
  {
    Assertion.verify(STRINGS[27], isEditable());
    if (page == null) {
      return Result.EMPTY;
    }
    if ((series != null) && (!series.accepts(this))) {
      return Result.EMPTY;
    }
    if (isSee()) {
      return Result.EMPTY;
    }
    PolicyEvaluator evaluator = series.getPolicyEvaluator();
    Item2 itemCondition = getCondition();
    if ((itemCondition != null) && (evaluator != null))
    {
      Holder2 holder = evaluator.computeResult(itemCondition, page);
      return new Result(null, holder);
    }
    if ((condition != null) && (evaluator != null))
    {
      Holder2 holder = evaluator.computeResult(condition, page);
      return new Result(null, holder);
    }
    return evaluateMerged(group, page, series);
  }
  
  private TreeNode3 findMatch(Category3 group, Page page, PlotSeries series)
  {
    return group.getProject().getPrinter().selectChild(this, group, page);
  }
  
  /**
   * A primary holder from the children wins; otherwise this item's own status becomes primary
   * while the children's secondary holder is kept.
   */
  private Result evaluateMerged(Category3 group, Page page, PlotSeries series)
  {
    if ((series != null) && (!series.accepts(this))) {
      return Result.EMPTY;
    }
    Result result = evaluateByMode(group, page, series);
    if (result.getPrimary() != null) {
      return result;
    }
    Holder2 status = resolveStatus(group, page, series);
    Holder2 secondary = result.getSecondary();
    return new Result(status, secondary);
  }
  
  /**
   * modeFor maps scope to 0 = all, 1 = any, 2 = selected; mode 3, from an unknown scope type,
   * yields EMPTY.
   */
  private Result evaluateByMode(Category3 group, Page page, PlotSeries series)
  {
    if (page == null) {
      return Result.EMPTY;
    }
    int i = modeFor(series);
    if (i == 0) {
      return evaluateAll(group, page, series);
    }
    if (i == 1) {
      return evaluateAny(group, page, series);
    }
    if (i == 2) {
      return evaluateSelected(group, page, series);
    }
    return Result.EMPTY;
  }
  
  /**
   * Skips See children, item links whose condition is missing, has scope type 3 or is in state 1
   * for the group, and flagged reference links. The first final result is returned at once; the
   * rest are folded by a ResultCollector.
   */
  private Result evaluateAll(Category3 group, Page page, PlotSeries series)
  {
    String str = TreeNode3.getMarker();
    if (page == null) {
      return Result.EMPTY;
    }
    ResultCollector collector = new ResultCollector(series.getModel());
    for (TreeNode3 child : getVisibleChildren())
    {
      if ((child.isSee()) && (str == null)) {
        continue;
      }
      if ((child instanceof ItemLink))
      {
        ItemLink link = (ItemLink)child;
        Item2 childCondition = child.getCondition();
        if (((childCondition == null) && (str == null)) || ((childCondition.getScopeType() == 3) && (str == null)) || ((group.stateOf(childCondition, page) == 1) && (str == null))) {
          continue;
        }
      }
      if ((child.isReference()) && (((ReferenceLink)child).isFlagged()) && (str == null)) {
        continue;
      }
      Result result = child.evaluateFull(group, page, series);
      if (result.isFinal()) {
        return result;
      }
      collector.add(child, result);
      if (str != null) {
        break;
      }
    }
    return collector.getResult();
  }
  
  /**
   * Same walk as evaluateAll, except conditions of scope type 3 and flagged reference links are
   * not skipped.
   */
  private Result evaluateAny(Category3 group, Page page, PlotSeries series)
  {
    String str = TreeNode3.getMarker();
    if (page == null) {
      return Result.EMPTY;
    }
    ResultCollector collector = new ResultCollector(series.getModel());
    for (TreeNode3 child : getVisibleChildren())
    {
      if ((child.isSee()) && (str == null)) {
        continue;
      }
      if ((child instanceof ItemLink))
      {
        ItemLink link = (ItemLink)child;
        Item2 childCondition = child.getCondition();
        if (((childCondition == null) && (str == null)) || ((group.stateOf(childCondition, page) == 1) && (str == null))) {
          continue;
        }
      }
      Result result = child.evaluateFull(group, page, series);
      if (result.isFinal()) {
        return result;
      }
      collector.add(child, result);
      if (str != null) {
        break;
      }
    }
    return collector.getResult();
  }
  
  /**
   * Falls back to evaluateAny when the document state count is zero, the action check is enabled,
   * or the printer selects no child; otherwise the selected child's result is marked with source
   * 3.
   */
  private Result evaluateSelected(Category3 group, Page page, PlotSeries series)
  {
    if (group.getProject().getDocumentState().count() == 0) {
      return evaluateAny(group, page, series);
    }
    if (page == null) {
      return Result.EMPTY;
    }
    ChangeClock printer = group.getProject().getPrinter();
    if (Actions.isEnabled(8)) {
      return evaluateAny(group, page, series);
    }
    TreeNode3 selected = printer.selectChild(this, group, page);
    if (selected == null) {
      return evaluateAny(group, page, series);
    }
    return selected.evaluateFull(group, page, series).withSource(3);
  }
  
  @Override
  public Filter2 getOwnTags()
  {
    return ownTags;
  }
  
  @Override
  public Filter2 getMergedTags()
  {
    return mergedTags;
  }
  
  /**
   * Adds the rule and clears merged tags; the model is always told the tag text.
   */
  @Override
  public void addTag(Rule rule)
  {
    ownTags.add(rule);
    String str = TreeNode3.getMarker();
    mergedTags.clear();
    String str1 = rule.getText();
    if (rule.getType() == TagType.LEVEL)
    {
      // A level tag replaces all other tags with the same "prefix:"
      String str2 = str1.substring(0, str1.indexOf(':') + 1);
      List<Rule> replaced = new ArrayList<>();
      boolean bool = false;
      for (Rule existing : ownTags.getItems())
      {
        if (str != null)
        {
          bool = true;
          break;
        }
        if (existing.getText().startsWith(str2)) {
          replaced.add(existing);
        }
      }
      if (!bool)
      {
        // The removed set includes the rule just added, so the text is added back once, and the
        // prefix is recomputed from the first own tag with a colon.
        ownTags.removeAll(replaced);
        ownTags.addText(str1);
        levelPrefix = findLevelPrefix();
      }
      model.updateLevelPrefix(levelPrefix);
    }
    model.addTag(str1);
  }
  
  @Override
  public void lock()
  {
    locked = true;
  }
  
  /**
   * Locks the item and keeps the given map itself, not a copy.
   */
  @Override
  public void setAttributes(Map<String, String> newAttributes)
  {
    lock();
    attributeMap = newAttributes;
  }
  
  @Override
  public boolean isLocked()
  {
    return locked;
  }
  
  /**
   * Only visible children are checked.
   */
  @Override
  public boolean hasLockedChild()
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> it = getVisibleChildren().iterator();
    while (it.hasNext())
    {
      boolean bool = it.next().isLocked();
      if (str != null) {
        return bool;
      }
      if (bool) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Created on first access so callers can always add to the returned map.
   */
  @Override
  public Map<String, String> getAttributes()
  {
    if (attributeMap == null) {
      attributeMap = new HashMap<>();
    }
    return attributeMap;
  }
  
  /**
   * Members already parented here are ignored. A non-group item first moves its children into a
   * sub-item named id plus a fixed suffix, which also receives the own tags, and becomes scope 2.
   * The member then receives this item's own tags and is inserted, the model tree refreshes and an
   * audit entry is written.
   */
  public void addToGroup(TreeNode3 member)
  {
    String str = TreeNode3.getMarker();
    if (member.getParent() == this) {
      return;
    }
    if (getScopeType() != 2)
    {
      // Move the current children into a new sub-item and turn this item into a group
      TreeNode3 subItem = lookup(model, getId() + STRINGS[1]);
      subItem.setLabel(STRINGS[14]);
      Iterator it = ownTags.getItems().iterator();
      boolean bool1 = true;
      while (it.hasNext())
      {
        subItem.addTag((Rule)it.next());
        if (str != null)
        {
          bool1 = false;
          break;
        }
      }
      if (bool1) {
        it = children.iterator();
      }
      boolean bool2 = true;
      while (it.hasNext())
      {
        TreeNode3 child = (TreeNode3)it.next();
        model.insertItem(subItem, child);
        if (str != null)
        {
          bool2 = false;
          break;
        }
      }
      if (bool2)
      {
        // Cleared after the loop rather than during it, since the loop iterates this list.
        children.clear();
        model.insertItem(this, subItem);
        setScopeType(2);
      }
      clearCache();
    }
    for (Rule rule : ownTags.getItems())
    {
      member.addTag(rule);
      if (str != null) {
        return;
      }
    }
    model.insertItem(this, member);
    model.refreshTree();
    AuditLog.record(LogLevel.INFO, STRINGS[0], Messages.text(STRINGS[4]), this);
  }
  
  @Override
  public boolean isEditable()
  {
    return model.isEditable();
  }
  
  /**
   * Acts only for locked members of a group. With exactly two visible children the group
   * dissolves: the first child's children move into this item, that child leaves the model and
   * scope resets to 0. With more children only the member is taken out of the list. Either way the
   * member is removed from the model; exceptions are reported and logged.
   */
  public void removeFromGroup(TreeItem5 member)
  {
    String str = TreeNode3.getMarker();
    try
    {
      if (!member.isLocked()) {
        return;
      }
      if (getScopeType() != 2) {
        return;
      }
      boolean bool1 = true;
      if (getVisibleChildren().size() == 2)
      {
        // Dissolve the group: lift the grandchildren of the first child into this item
        TreeNode3 first = children.get(0);
        TreeItem5 firstItem = first.asItem();
        children.clear();
        boolean bool2 = true;
        for (TreeNode3 grandchild : firstItem.children)
        {
          model.insertItem(this, grandchild);
          if (str != null)
          {
            bool2 = false;
            break;
          }
        }
        if (bool2)
        {
          model.removeItem(first.getId());
          setScopeType(0);
          clearCache();
        }
        bool1 = str != null;
      }
      if (bool1) {
        children.remove(member);
      }
      clearVisible();
      model.removeItem(member.getId());
    }
    catch (Exception e)
    {
      Assertion.fail(STRINGS[20]);
      DebugLog.logException(e);
    }
  }
  
  /**
   * Flat mode forces mode 0 for scopes 1 and 2; scope 2 gives 1 for simple series, else 2.
   * Example: scope 2, not flat, not simple gives 2, so evaluateSelected is used. Unknown scope
   * types give 3.
   */
  private int modeFor(PlotSeries series)
  {
    switch (getScopeType())
    {
    case 0: 
      return 0;
    case 1: 
      if (series.getSecurityGroup().isFlatMode()) {
        return 0;
      }
      return 1;
    case 2: 
      if (series.getSecurityGroup().isFlatMode()) {
        return 0;
      }
      if (series.isSimple()) {
        return 1;
      }
      return 2;
    }
    return 3;
  }
  
  /**
   * Returns the text after the first ':' of the first own tag whose colon sits past index 0, or ""
   * when none has one. Example: "sev:high" gives "high", ":x" is skipped.
   */
  private String findLevelPrefix()
  {
    String str = TreeNode3.getMarker();
    for (Rule rule : ownTags.getItems())
    {
      String str1 = rule.getText();
      if (str != null) {
        return str1;
      }
      int i = str1.indexOf(':');
      if (i > 0) {
        return str1.substring(i + 1);
      }
    }
    return "";
  }
  
  public String getPrefix()
  {
    return levelPrefix;
  }
  
  @Override
  public void invalidateChildren()
  {
    clearVisible();
  }
  
  /**
   * Only the list changes; deleteChild also removes the child from the model.
   */
  @Override
  public void removeChild(TreeNode3 child)
  {
    if (child == null) {
      return;
    }
    children.remove(child);
    clearVisible();
  }
  
  /**
   * Scans all children, not only visible ones, without recursing; a reference link counts as
   * broken when the model finds no node for its target name.
   */
  @Override
  public void collectBrokenLinks(List<TreeNode3> broken)
  {
    String str = TreeNode3.getMarker();
    for (TreeNode3 child : children)
    {
      if ((child instanceof ReferenceLink))
      {
        ReferenceLink link = (ReferenceLink)child;
        if (model.findNode(link.getTargetName()) == null) {
          broken.add(child);
        }
      }
      if (str != null) {
        break;
      }
    }
  }
  
  /**
   * Inserts node into the parent's children after this item, past the separators that follow it.
   * Example: siblings [this, sep, sep, X] put node at index 3, before X. The node takes this
   * item's severity, raised to CRITICAL when it reports problems. Any exception, including a
   * missing parent, is reported and logged.
   */
  public void insertAfter(TreeNode3 node)
  {
    String str = TreeNode3.getMarker();
    try
    {
      TreeItem5 parentItem = getParent().asItem();
      List<TreeNode3> siblings = parentItem.children;
      int i = siblings.indexOf(this);
      int j;
      while (true)
      {
        // Skip the separators that follow this item
        if (i + 1 < siblings.size())
        {
          j = siblings.get(i + 1).isSeparator() ? 1 : 0;
          if (str != null) {
            break;
          }
          if (j != 0)
          {
            i++;
            continue;
          }
        }
        siblings.add(i + 1, node);
        parentItem.clearVisible();
        node.setParent(parentItem);
        node.setSeverity(getSeverity());
        j = node.getProblems().size();
        break;
      }
      if (j > 0) {
        node.setSeverity(Severity.CRITICAL);
      }
      model.notifyChanged();
      AuditLog.record(LogLevel.INFO, STRINGS[16], Messages.text(STRINGS[28]), node);
    }
    catch (Exception e)
    {
      Assertion.fail(STRINGS[18]);
      DebugLog.logException(e);
    }
  }
  
  /**
   * Removes from the model first, then from the list; an exception is reported and logged.
   */
  public void deleteChild(TreeNode3 child)
  {
    try
    {
      model.removeItem(child.getId());
      children.remove(child);
      clearVisible();
    }
    catch (Exception e)
    {
      Assertion.fail(STRINGS[11]);
      DebugLog.logException(e);
    }
  }
  
  /**
   * Groups without classes are ignored, so copyRef and getGroupLeaves only see non-empty ones.
   */
  public void addGroup(ClassGroup group)
  {
    if (group.getClasses().isEmpty()) {
      return;
    }
    groups.add(group);
  }
  
  public Set<ResourceNode> getRules()
  {
    return rules;
  }
  
  /**
   * The setters copy into new sets, while the getters return the live sets.
   */
  public void setRules(Set<ResourceNode> newRules)
  {
    rules = new HashSet<>(newRules);
  }
  
  public Set<Flags> getPolicies()
  {
    return policies;
  }
  
  public void setPolicies(Set<Flags> newPolicies)
  {
    policies = new HashSet<>(newPolicies);
  }
  
  public Set<Item2> getEntries()
  {
    return entries;
  }
  
  public void setEntries(Set<Item2> newEntries)
  {
    entries = new HashSet<>(newEntries);
  }
  
  /**
   * Collects the last class of each group; returns an empty set when there are no groups.
   */
  public Set<Item2> getGroupLeaves()
  {
    String str = TreeNode3.getMarker();
    if (groups.isEmpty()) {
      return Collections.emptySet();
    }
    Set<Item2> leaves = new HashSet<>();
    for (ClassGroup group : groups)
    {
      List<Item2> classes = group.getClasses();
      if (classes.size() > 0) {
        leaves.add(classes.get(classes.size() - 1));
      }
      if (str != null) {
        break;
      }
    }
    return leaves;
  }
}
