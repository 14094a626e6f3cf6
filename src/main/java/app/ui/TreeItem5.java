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
  private static final String[] STRINGS = decodeStrings();
  private static final String LOOKUP_KEY_A = Messages.text(STRINGS[9]);
  private static final String LOOKUP_KEY_B = Messages.text(STRINGS[17]);
  private static final String LOOKUP_KEY_C = Messages.text(STRINGS[26]);
  
  private final DocumentModel model;
  private DocTagKind kind;
  private String label;
  private Handler filter;
  private List<ClassGroup> groups = new ArrayList<>();
  private String displayCache;
  private final List<TreeNode3> children = new ArrayList<>(0);
  private final List<TreeNode3> visibleChildren = new ArrayList<>(0);
  private SelectorGroup sourceInfo = null;
  private Predicate viewSettings = null;
  private String url;
  private int level;
  private String target;
  private Item2 condition;
  private static final TreeItem5[] EMPTY_ARRAY = new TreeItem5[0];
  private TreeItem5[] pathCache;
  private Filter2 ownTags = new Filter2();
  private Filter2 mergedTags = new Filter2();
  private String levelPrefix = "";
  private boolean locked;
  private Map<String, String> attributeMap;
  private Set<ResourceNode> rules = new HashSet<>();
  private Set<Flags> policies = new HashSet<>();
  private Set<Item2> entries = new HashSet<>();
  
  private static String[] decodeStrings()
  {
    String[] arrayOfString = new String[29];
    java.util.Arrays.fill(arrayOfString, "");
    int i = decodeBlock("", 8, 38, arrayOfString, 0);
    decodeBlock("", 25, 60, arrayOfString, i);
    return arrayOfString;
  }
  
  // Decodes a block of length-prefixed encoded segments into the table, returning the next free index.
  private static int decodeBlock(String paramString, int paramInt1, int paramInt2, String[] paramArrayOfString, int paramInt3)
  {
    int i = paramString.length();
    int j = paramInt1;
    int k = 0;
    if (i == 0) return paramInt3;
    while (true)
    {
      if (i == 0) return paramInt3;
      char[] arrayOfChar = paramString.substring(k, k + j).toCharArray();
      int m = 0;
      do
      {
        int n;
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
        arrayOfChar[m] = ((char)(arrayOfChar[m] ^ (paramInt2 ^ n)));
        m++;
      } while (m < arrayOfChar.length);
      paramArrayOfString[paramInt3++] = new String(arrayOfChar).intern();
      k += j;
      if (k >= i) {
        return paramInt3;
      }
      j = paramString.charAt(k);
      k++;
    }
  }
  
  public static TreeNode3 lookup(DocumentModel paramDocumentModel, String paramString)
  {
    return paramDocumentModel.getOrAddItem(paramString);
  }
  
  public TreeItem5(DocumentModel paramDocumentModel, String paramString, DocTagKind paramDocTagKind)
  {
    model = paramDocumentModel;
    setName(paramString);
    kind = paramDocTagKind;
    paramDocumentModel.putItem(paramString, this);
  }
  
  public TreeItem5(Project paramMainContext, DocumentModel paramDocumentModel, TreeItem5 paramTreeItem5)
  {
    this(paramDocumentModel, paramTreeItem5.getId(), paramTreeItem5.kind);
    setLabel(paramTreeItem5.label);
    setScopeType(paramTreeItem5.getScopeType());
    setLabel(paramTreeItem5.getDisplayName());
    String str = TreeNode3.getMarker();
    name = paramTreeItem5.name;
    setHidden(paramTreeItem5.isHidden());
    setSeverity(paramTreeItem5.getSeverity());
    filter = paramTreeItem5.filter;
    sourceInfo = paramTreeItem5.sourceInfo;
    viewSettings = paramTreeItem5.viewSettings;
    url = paramTreeItem5.url;
    level = paramTreeItem5.level;
    target = paramTreeItem5.target;
    condition = paramTreeItem5.condition;
    ownTags = paramTreeItem5.ownTags;
    mergedTags = paramTreeItem5.mergedTags;
    levelPrefix = paramTreeItem5.getPrefix();
    locked = paramTreeItem5.locked;
    Assertion.check(STRINGS[25], paramTreeItem5.isEditable());
    if (!Assertion.isPresent(STRINGS[2], paramTreeItem5.attributeMap)) {
      attributeMap = new HashMap<>(paramTreeItem5.attributeMap);
    }
    groups = paramTreeItem5.groups;
    for (TreeNode3 localTreeNode3 : paramTreeItem5.children)
    {
      if ((localTreeNode3 instanceof TreeItem5))
      {
        paramDocumentModel.insertItem(this, new TreeItem5(paramMainContext, paramDocumentModel, localTreeNode3.asItem()));
        if (str == null) {
          continue;
        }
      }
      if ((localTreeNode3 instanceof ReferenceLink))
      {
        copyLink(paramDocumentModel, (ReferenceLink)localTreeNode3);
        if (str == null) {
          continue;
        }
      }
      if ((localTreeNode3 instanceof ItemLink))
      {
        copyRef(paramDocumentModel, (ItemLink)localTreeNode3);
        if (str == null) {
          continue;
        }
      }
      if ((localTreeNode3 instanceof WrapperNode))
      {
        copyAlias(paramMainContext, paramDocumentModel, localTreeNode3);
        if (str != null) {
          DebugLog.logLabeled(STRINGS[7], (Object)localTreeNode3.getId());
        }
      }
      else
      {
        DebugLog.logLabeled(STRINGS[7], (Object)localTreeNode3.getId());
      }
      if (str != null) {
        break;
      }
    }
  }
  
  private void copyLink(DocumentModel paramDocumentModel, ReferenceLink paramReferenceLink)
  {
    TreeItem5 localTreeItem5 = paramReferenceLink.asItem();
    if (localTreeItem5 == null) {
      return;
    }
    ReferenceLink localReferenceLink = new ReferenceLink(paramDocumentModel, localTreeItem5.getId());
    localReferenceLink.setFlagged(paramReferenceLink.isFlagged());
    paramDocumentModel.insertItem(this, localReferenceLink);
  }
  
  private void copyRef(DocumentModel paramDocumentModel, ItemLink paramItemLink)
  {
    String str = TreeNode3.getMarker();
    Item2 localItem2 = paramItemLink.getCondition();
    if (localItem2 == null) {
      return;
    }
    if (groups.isEmpty())
    {
      paramDocumentModel.insertItem(this, new ItemLink(paramDocumentModel, paramItemLink.getId(), localItem2));
      return;
    }
    Item2 localItem21 = Item2.copyOf(localItem2);
    for (ClassGroup localClassGroup : groups)
    {
      mergePath(new ArrayList<>(localClassGroup.getClasses()), localItem21);
      if (str != null) {
        break;
      }
    }
    paramDocumentModel.insertItem(this, new ItemLink(paramDocumentModel, paramItemLink.getId(), localItem21));
  }
  
  private void mergePath(List<Item2> paramList, Item2 paramItem2)
  {
    String str = TreeNode3.getMarker();
    if (paramList.isEmpty()) {
      return;
    }
    if (!paramList.get(0).getId().equals(paramItem2.getId())) {
      return;
    }
    paramList.remove(0);
    if (paramList.size() == 1)
    {
      paramItem2.setSegment(paramList.get(0).getId());
      return;
    }
    for (Item2 localItem2 : paramItem2.getChildren())
    {
      mergePath(paramList, localItem2);
      if (str != null) {
        break;
      }
    }
  }
  
  private void copyAlias(Project paramMainContext, DocumentModel paramDocumentModel, TreeNode3 paramTreeNode3)
  {
    TreeItem5 localTreeItem5 = paramTreeNode3.asItem();
    String str = localTreeItem5.getId();
    TreeNode3 localTreeNode3 = paramMainContext.documentFor(localTreeItem5.getModel()).getOrAddItemOfKind(str, localTreeItem5.kind);
    paramDocumentModel.insertItem(this, new WrapperNode(str, localTreeNode3));
  }
  
  void registerName(String paramString)
  {
    model.putItem(paramString, this);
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
  public void setLabel(String paramString)
  {
    if (paramString != null)
    {
      label = paramString;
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
  
  @Override
  public String toString()
  {
    if (isSee()) {
      return label;
    }
    if (displayCache == null)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append('[').append(getId()).append(']').append(' ');
      if (hasChildren())
      {
        if (getScopeType() == 1) {
          localStringBuilder.append(STRINGS[8]);
        }
        if (getScopeType() == 2) {
          localStringBuilder.append(STRINGS[19]);
        }
      }
      if (label != null) {
        localStringBuilder.append(label);
      }
      if (Environment.isAfter(2021, 2) && !getFilter().isEmpty()) {
        localStringBuilder.append(STRINGS[12]).append(getFilter().toString());
      }
      if (FeatureFlags.isEnabled(STRINGS[21]))
      {
        if (!getMergedTags().isEmpty()) {
          localStringBuilder.append(STRINGS[13]).append(mergedTags);
        }
        if (getViewSettings() != null) {
          localStringBuilder.append(STRINGS[5]).append(getViewSettings());
        }
      }
      displayCache = localStringBuilder.toString();
    }
    return displayCache;
  }
  
  private Holder2 resolveStatus(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    if (paramPage == null) {
      return Holder2.NONE;
    }
    if (isSee()) {
      return Holder2.NONE;
    }
    return computeStatus(paramSecurityGroup, paramPage, paramPlotSeries);
  }
  
  private Holder2 computeStatus(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    String str = TreeNode3.getMarker();
    if (paramPage == null) {
      return Holder2.NONE;
    }
    if ((paramPlotSeries != null) && (!paramPlotSeries.accepts(this))) {
      return Holder2.NONE;
    }
    ChangeClock localValueFormatter = paramSecurityGroup.getProject().getPrinter();
    Rating localRating;
    if (paramPage.hasTags())
    {
      ItemRating localItemRating = paramPlotSeries.getFormatter().findRating(this);
      localRating = Rating.NA;
      if (localItemRating != null) {
        if (paramPage.getNote() != null)
        {
          localRating = checkSource(paramPage, Names.getTable(model.getName()));
          if (str != null) {
            localRating = localItemRating.resolveTier(Keys.forModel(getModel()), paramPage, paramSecurityGroup.getRatingCode());
          }
        }
        else
        {
          localRating = localItemRating.resolveTier(Keys.forModel(getModel()), paramPage, paramSecurityGroup.getRatingCode());
        }
      }
      if (str != null) {
        localRating = localValueFormatter.computeRating(paramSecurityGroup, paramPage, this);
      }
    }
    else
    {
      localRating = localValueFormatter.computeRating(paramSecurityGroup, paramPage, this);
    }
    int i;
    if (Rating.isValid(localValueFormatter.computeLevel(paramSecurityGroup, paramPage, this)))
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
    return Holder2.of(localRating, false, i);
  }
  
  public Rating checkSource(Page paramPage, RuleTable paramRuleTable)
  {
    try
    {
      Rating localRating = paramRuleTable.getMode(paramPage.getNote(), getId());
      if (!Rating.isValid(localRating)) {
        return localRating;
      }
      if ((getParent() == null) || (!needsLink())) {
        return localRating;
      }
      TreeItem5 localTreeItem5 = getParent().asItem();
      if (localTreeItem5 == null) {
        return localRating;
      }
      return localTreeItem5.checkSource(paramPage, paramRuleTable);
    }
    catch (Exception localException) {}
    return Rating.ANY;
  }
  
  @Override
  public String getUrl()
  {
    return url;
  }
  
  @Override
  public void setUrl(String paramString)
  {
    url = paramString;
  }
  
  @Override
  public double compareWeight(PlotSeries paramPlotSeries, Page paramPage1, Page paramPage2)
  {
    if (isSee()) {
      return -2.0D;
    }
    if (condition != null) {
      return paramPlotSeries.getPolicyEvaluator().weighElement(condition, paramPage1, paramPage2);
    }
    Result localResult1 = evaluateMerged(paramPlotSeries.getSecurityGroup(), paramPage1, paramPlotSeries);
    Result localResult2 = evaluateMerged(paramPlotSeries.getSecurityGroup(), paramPage2, paramPlotSeries);
    double d1 = Math.max(localResult1.getScore(), 0.0D);
    double d2 = Math.max(localResult2.getScore(), 0.0D);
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
  
  @Override
  public List<TreeNode3> getVisibleChildren()
  {
    String str = TreeNode3.getMarker();
    synchronized (visibleChildren)
    {
      if (visibleChildren.size() > 0) {
        return visibleChildren;
      }
      if (children.isEmpty()) {
        return Collections.emptyList();
      }
      Project localMainContext = model.getOwner();
      if (localMainContext == null)
      {
        visibleChildren.addAll(children);
        return visibleChildren;
      }
      for (TreeNode3 localTreeNode3 : children)
      {
        if ((localTreeNode3 instanceof ItemLink))
        {
          Item2 localItem2 = ((ItemLink)localTreeNode3).getItemRef();
          if (localMainContext.getPrinterQueue().isReachable(localItem2)) {
            visibleChildren.add(localTreeNode3);
          }
          if (str != null) {
            visibleChildren.add(localTreeNode3);
          }
        }
        else
        {
          visibleChildren.add(localTreeNode3);
        }
        if (str != null) {
          break;
        }
      }
      return visibleChildren;
    }
  }
  
  @Override
  public List<TreeNode3> filterChildren(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4)
  {
    String str = TreeNode3.getMarker();
    List<TreeNode3> localArrayList = new ArrayList<>();
    Iterator<TreeNode3> localIterator = getVisibleChildren().iterator();
    while (localIterator.hasNext())
    {
      TreeNode3 localTreeNode3 = localIterator.next();
      if ((paramBoolean1) && (localTreeNode3.isControl())) {
        localArrayList.add(localTreeNode3);
      }
      if ((paramBoolean2) && (localTreeNode3.isQuestion())) {
        localArrayList.add(localTreeNode3);
      }
      if ((paramBoolean3) && (localTreeNode3.isReference())) {
        localArrayList.add(localTreeNode3);
      }
      if ((paramBoolean4) && (localTreeNode3.isItemLink()))
      {
        ItemLink localItemLink = (ItemLink)localTreeNode3;
        localArrayList.add(localTreeNode3);
      }
      if (str != null) {
        break;
      }
    }
    return localArrayList;
  }
  
  @Override
  public void setFilter(Handler paramHandler)
  {
    filter = paramHandler;
  }
  
  @Override
  public void addFilter(Category2 paramCategory2)
  {
    if (filter == null) {
      filter = new Handler();
    }
    filter.add(paramCategory2);
  }
  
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
      TreeItem5 localTreeItem5 = this;
      for (TreeNode3 localTreeNode3 : getVisibleChildren())
      {
        TreeItem5 localTreeItem51 = localTreeNode3.asItem();
        if (str != null)
        {
          localTreeItem5 = localTreeItem51;
          break;
        }
        if (localTreeItem51 == null) {
          continue;
        }
        for (Category2 localCategory2 : localTreeItem51.getFilter().getCategories()) {
          addFilter(localCategory2);
        }
      }
      localTreeItem5.displayCache = null;
    }
    return filter;
  }
  
  @Override
  public RiskLevel getFilterMode()
  {
    return getFilter().getMode();
  }
  
  @Override
  public CardSet getView(Category3 paramSecurityGroup)
  {
    ElementToggle localElementToggle = paramSecurityGroup.getParamEntry(this);
    if (localElementToggle == null) {
      return new CardSet(paramSecurityGroup.project);
    }
    return localElementToggle.getState();
  }
  
  @Override
  public void setView(Category3 paramSecurityGroup, CardSet paramAttributes)
  {
    if (paramAttributes == null) {
      return;
    }
    ElementToggle localElementToggle = paramSecurityGroup.getParamEntry(this);
    if (localElementToggle != null) {
      localElementToggle.setState(paramAttributes);
    }
  }
  
  @Override
  public boolean hasChildren()
  {
    return getVisibleChildren().size() > 0;
  }
  
  public void applyState(PlotSeries paramPlotSeries, Page paramPage, Rating paramRating)
  {
    applyResult(paramPlotSeries.getSecurityGroup(), paramPage, paramRating, paramPlotSeries);
  }
  
  @Override
  public void applyResult(Category3 paramSecurityGroup, Page paramPage, Rating paramRating, PlotSeries paramPlotSeries)
  {
    String str = TreeNode3.getMarker();
    if (paramPage.hasTags()) {
      return;
    }
    if (isSee()) {
      return;
    }
    Canvas localCanvas = paramPlotSeries.getCanvas();
    if ((localCanvas != null) && (!localCanvas.accepts(this))) {
      return;
    }
    if (Actions.isEnabled(15))
    {
      if ((modeFor(paramPlotSeries) == 0) || (Rating.isValid(paramRating)) || (paramRating.isHigh()))
      {
        applyToChildren(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
        if (str != null) {
          applyAll(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
        }
      }
      else
      {
        applyAll(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
      }
      if (str != null) {
        paramSecurityGroup.getProject().getPrinter().record(this, paramSecurityGroup, paramPage, paramRating);
      }
    }
    else
    {
      paramSecurityGroup.getProject().getPrinter().record(this, paramSecurityGroup, paramPage, paramRating);
    }
    if ((isControl() || isQuestion()) && (Actions.isEnabled(8))) {
      paramSecurityGroup.getProject().getPrinter().record(this, paramSecurityGroup, paramPage, paramRating);
    }
  }
  
  private void applyToChildren(Category3 paramSecurityGroup, Page paramPage, Rating paramRating, PlotSeries paramPlotSeries)
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> localIterator = getVisibleChildren().iterator();
    while (localIterator.hasNext())
    {
      TreeNode3 localTreeNode3 = localIterator.next();
      if ((!paramPlotSeries.accepts(localTreeNode3)) && (str == null)) {
        continue;
      }
      TreeItem5 localTreeItem5 = localTreeNode3.asItem();
      if ((localTreeItem5 != null) && (localTreeItem5.needsLink())) {
        localTreeNode3.applyResult(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
      }
      if (localTreeNode3.isItemLink()) {
        localTreeNode3.applyResult(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
      }
      if (str != null) {
        break;
      }
    }
  }
  
  private boolean needsLink()
  {
    if (model.getName().equalsIgnoreCase(STRINGS[24])) {
      return !Checker2.isRClass(getId());
    }
    return true;
  }
  
  private void applyFirstMatch(Category3 paramSecurityGroup, Page paramPage, Rating paramRating, PlotSeries paramPlotSeries)
  {
    TreeNode3 localTreeNode3 = null;
    String str = TreeNode3.getMarker();
    List<TreeNode3> localList = new ArrayList<>();
    Iterator<TreeNode3> localIterator = getVisibleChildren().iterator();
    int i;
    while (true)
    {
      if (!localIterator.hasNext())
      {
        i = localList.size();
        break;
      }
      TreeNode3 localTreeNode31 = localIterator.next();
      i = paramPlotSeries.accepts(localTreeNode31) ? 1 : 0;
      if (str != null) {
        break;
      }
      if (i == 0) {
        continue;
      }
      if ((localTreeNode31.getFilterMode() == RiskLevel.ADM) || (localTreeNode31.isCheckable()))
      {
        localTreeNode31.applyResult(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
        continue;
      }
      if (localTreeNode3 == null) {
        localTreeNode3 = localTreeNode31;
      }
      if (!evaluateFull(paramSecurityGroup, paramPage, paramPlotSeries).isEmpty()) {
        localList.add(localTreeNode31);
      }
    }
    if ((i == 0) && (localTreeNode3 != null)) {
      localList.add(localTreeNode3);
    }
    for (TreeNode3 localTreeNode32 : localList)
    {
      localTreeNode32.applyResult(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
      if (str != null) {
        break;
      }
    }
  }
  
  private void applyAll(Category3 paramSecurityGroup, Page paramPage, Rating paramRating, PlotSeries paramPlotSeries)
  {
    String str = TreeNode3.getMarker();
    if (paramPlotSeries.getModel().getDocumentState().count() == 0)
    {
      for (TreeNode3 localTreeNode3 : getVisibleChildren())
      {
        if ((localTreeNode3.isSkippable()) && (str == null)) {
          continue;
        }
        if (paramPlotSeries.accepts(localTreeNode3)) {
          localTreeNode3.applyState(paramPlotSeries, paramPage, paramRating);
        }
        if (str != null) {
          break;
        }
      }
      return;
    }
    TreeNode3 localTreeNode31 = findMatch(paramSecurityGroup, paramPage, paramPlotSeries);
    if (localTreeNode31 == null)
    {
      applyFirstMatch(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
      if (str == null) {
        return;
      }
    }
    localTreeNode31.applyResult(paramSecurityGroup, paramPage, paramRating, paramPlotSeries);
  }
  
  @Override
  public boolean isVisibleTo(Category3 paramSecurityGroup)
  {
    return paramSecurityGroup.getAccessPolicy().getState(this) != Answer.NO;
  }
  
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
  
  @Override
  public boolean isLeaf()
  {
    return false;
  }
  
  @Override
  public void applyFlags(PlotSeries paramPlotSeries, Page paramPage, boolean paramBoolean1, boolean paramBoolean2)
  {
    if ((!paramBoolean1) && (!paramBoolean2)) {
      return;
    }
    if (paramPage.hasTags()) {
      return;
    }
    applyFlagsToChildren(paramPlotSeries, paramPage, paramBoolean1, paramBoolean2);
  }
  
  @Override
  public double getWeight(Category3 paramSecurityGroup, Page paramPage)
  {
    if (isHidden()) {
      return -2.0D;
    }
    Project localMainContext = paramSecurityGroup.project;
    if ((paramPage == null) || (paramPage == Page.EMPTY)) {
      return localMainContext.getPrinterQueue().getMode(model);
    }
    Rating localRating = localMainContext.getPrinter().computeRating(paramSecurityGroup, paramPage, this);
    if (Rating.isValid(localRating)) {
      return localMainContext.getPrinterQueue().getMode(model);
    }
    return localRating.getValue();
  }
  
  private void applyFlagsToChildren(PlotSeries paramPlotSeries, Page paramPage, boolean paramBoolean1, boolean paramBoolean2)
  {
    String str = TreeNode3.getMarker();
    if (!paramPlotSeries.accepts(this)) {
      return;
    }
    for (TreeNode3 localTreeNode3 : getVisibleChildren())
    {
      localTreeNode3.applyFlags(paramPlotSeries, paramPage, paramBoolean1, paramBoolean2);
      if (str != null) {
        return;
      }
    }
    if (paramBoolean1) {
      paramPlotSeries.getModel().getPrinter().markChanged(paramPlotSeries.getSecurityGroup(), paramPage, this);
    }
  }
  
  @Override
  public void writeTo(CompactDocumentWriter paramCompactDocumentWriter, String paramString)
  {
    paramCompactDocumentWriter.setString(STRINGS[22], getModel().getName());
    writeBody(paramCompactDocumentWriter, paramString);
  }
  
  @Override
  public void writeBody(CompactDocumentWriter paramCompactDocumentWriter, String paramString)
  {
    String str = TreeNode3.getMarker();
    if (paramString == null)
    {
      if (isControl())
      {
        paramString = STRINGS[15];
        if (str == null)
        {
          paramCompactDocumentWriter.setString(paramString, getId());
          return;
        }
      }
      if (isQuestion())
      {
        paramString = STRINGS[23];
        if (str != null) {
          paramString = STRINGS[3];
        }
      }
      else
      {
        paramString = STRINGS[3];
      }
    }
    paramCompactDocumentWriter.setString(paramString, getId());
  }
  
  void setSourceInfo(SelectorGroup paramSelectorGroup)
  {
    String str = TreeNode3.getMarker();
    sourceInfo = paramSelectorGroup;
    if (paramSelectorGroup != null)
    {
      Iterator localIterator = paramSelectorGroup.getNames().iterator();
      while (localIterator.hasNext())
      {
        String str1 = (String)localIterator.next();
        model.addCustomWord(str1);
        if (str != null) {
          break;
        }
      }
    }
  }
  
  public void setViewSettings(Predicate paramPredicate)
  {
    viewSettings = paramPredicate;
  }
  
  @Override
  public void resetFlags()
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> localIterator = getVisibleChildren().iterator();
    while (localIterator.hasNext())
    {
      TreeNode3 localTreeNode3 = localIterator.next();
      localTreeNode3.mergeTags(ownTags);
      if (str != null) {
        break;
      }
    }
  }
  
  @Override
  public void mergeTags(Filter2 paramFilter2)
  {
    String str = TreeNode3.getMarker();
    mergedTags.clear();
    Iterator<?> localIterator = null;
    boolean bool = true;
    if (ownTags.isEmpty())
    {
      ownTags.addAll(paramFilter2);
      bool = str != null;
    }
    if (bool) {
      for (Rule localRule : paramFilter2.getItems())
      {
        if (str != null)
        {
          localIterator = ownTags.getItems().iterator();
          break;
        }
        // Add only rules that overlap none of the own rules
        boolean bool1 = false;
        for (Rule localRule1 : ownTags.getItems()) {
          bool1 |= localRule.overlaps(localRule1);
        }
        if (!bool1) {
          ownTags.add(localRule);
        }
      }
    }
    if (localIterator == null) {
      localIterator = getVisibleChildren().iterator();
    }
    while (localIterator.hasNext())
    {
      ((TreeNode3)localIterator.next()).mergeTags(ownTags);
      if (str != null) {
        break;
      }
    }
  }
  
  @Override
  public void collectTags()
  {
    mergedTags.addAll(ownTags);
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> localIterator = getVisibleChildren().iterator();
    boolean bool = localIterator.hasNext();
    while (bool)
    {
      TreeNode3 localTreeNode3 = localIterator.next();
      localTreeNode3.collectTags();
      Iterator<Rule> localIterator1 = localTreeNode3.getMergedTags().getItems().iterator();
      boolean bool1 = false;
      while (localIterator1.hasNext())
      {
        Rule localRule = localIterator1.next();
        bool = mergedTags.contains(localRule);
        if (str != null)
        {
          bool1 = true;
          break;
        }
        if (!bool) {
          mergedTags.add(localRule);
        }
      }
      if (!bool1)
      {
        if (str != null) {
          return;
        }
        bool = localIterator.hasNext();
      }
    }
  }
  
  public void attach(String paramString, TreeItem5 paramTreeItem5)
  {
    setParent((TreeNode3)paramTreeItem5);
    label = paramString;
    String str = TreeNode3.getMarker();
    clearCache();
    if (paramTreeItem5 == null)
    {
      level = 1;
      if (str == null) {
        return;
      }
    }
    level = paramTreeItem5.getLevel() + 1;
  }
  
  @Override
  public int getLevel()
  {
    return level;
  }
  
  @Override
  public void addChild(TreeNode3 paramTreeNode3)
  {
    if (paramTreeNode3 == null) {
      return;
    }
    if (!Assertion.checkDistinct(STRINGS[6], paramTreeNode3, this)) {
      return;
    }
    paramTreeNode3.setParent(this);
    children.add(paramTreeNode3);
    clearVisible();
  }
  
  public void adopt(TreeItem5 paramTreeItem5)
  {
    addChild(paramTreeItem5);
  }
  
  public void adoptChild(TreeItem5 paramTreeItem5)
  {
    addChild(paramTreeItem5);
  }
  
  public void attachItem(TreeItem5 paramTreeItem5)
  {
    addChild(paramTreeItem5);
  }
  
  @Override
  public DocTagKind getKind()
  {
    return kind;
  }
  
  @Override
  public void setKind(DocTagKind paramDocTagKind)
  {
    kind = paramDocTagKind;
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
    TreeNode3 localTreeNode3 = this;
    while (localTreeNode3 != null)
    {
      TreeItem5 localTreeItem5 = localTreeNode3.asItem();
      if (str != null) {
        break;
      }
      if (localTreeItem5 != null)
      {
        String str1 = localTreeItem5.name;
        if ((str1 != null) && (str1.length() > 0) && (arrayOfString[1] == null)) {
          arrayOfString[1] = expandProperties(str1);
        }
        String str2 = localTreeItem5.target;
        if ((str2 != null) && (str2.length() > 0))
        {
          arrayOfString[0] = str2;
          return arrayOfString;
        }
      }
      localTreeNode3 = localTreeNode3.getParent();
    }
    String str3 = model.getDefaultTarget();
    if ((str3 != null) && (str3.length() > 0)) {
      arrayOfString[0] = str3;
    }
    return arrayOfString;
  }
  
  // Replaces $key$ placeholders with the matching property values.
  private String expandProperties(String paramString)
  {
    int i = paramString.indexOf('$');
    if (i < 0) {
      return paramString;
    }
    int j = paramString.indexOf('$', i + 1);
    if (j < 0) {
      return paramString;
    }
    String str1 = paramString.substring(i + 1, j);
    String str2 = Messages.getProperties().getProperty(str1, "");
    return expandProperties(paramString.substring(0, i) + str2 + paramString.substring(j + 1));
  }
  
  @Override
  public void accept(ItemVisitor paramItemVisitor, Category3 paramSecurityGroup, boolean paramBoolean)
  {
    paramItemVisitor.visitItem(this, paramBoolean);
  }
  
  public void setTarget(String paramString)
  {
    target = paramString;
    propagateTarget(paramString);
  }
  
  private void propagateTarget(String paramString)
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> localIterator = getVisibleChildren().iterator();
    while (localIterator.hasNext())
    {
      TreeNode3 localTreeNode3 = localIterator.next();
      if (localTreeNode3.asItem() != null) {
        localTreeNode3.asItem().propagateTarget(paramString);
      }
      if (str != null) {
        break;
      }
    }
  }
  
  void setCondition(Item2 paramItem2)
  {
    condition = paramItem2;
  }
  
  @Override
  public Predicate getViewSettings()
  {
    return viewSettings;
  }
  
  @Override
  public boolean matchesTags(TagQuery paramTagQuery)
  {
    if (paramTagQuery == null) {
      return true;
    }
    Filter2 localFilter2 = paramTagQuery.getTags();
    if ((localFilter2 != null) && (!localFilter2.isEmpty()))
    {
      if (getMergedTags().isEmpty()) {
        return true;
      }
      return getMergedTags().intersects(localFilter2);
    }
    return true;
  }
  
  @Override
  public double score(double paramDouble, SearchContext paramSearchContext)
  {
    if (getViewSettings() != null)
    {
      ScopedOptions localViewOption = paramSearchContext.getOption();
      if (!getViewSettings().matches(localViewOption)) {
        return -1.0D;
      }
    }
    if (matchesTags(paramSearchContext.getQuery())) {
      return paramDouble;
    }
    return -1.0D;
  }
  
  void setPath(TreeItem5[] paramArrayOfTreeItem5)
  {
    String str = TreeNode3.getMarker();
    pathCache = paramArrayOfTreeItem5;
    for (TreeNode3 localTreeNode3 : children)
    {
      switch (localTreeNode3.getKind())
      {
      case Control: 
      case Question: 
        TreeItem5 localTreeItem5 = localTreeNode3.asItem();
        if (getScopeType() == 2)
        {
          TreeItem5[] arrayOfTreeItem5 = new TreeItem5[paramArrayOfTreeItem5.length + 1];
          System.arraycopy(paramArrayOfTreeItem5, 0, arrayOfTreeItem5, 0, paramArrayOfTreeItem5.length);
          arrayOfTreeItem5[arrayOfTreeItem5.length - 1] = localTreeItem5;
          localTreeItem5.setPath(arrayOfTreeItem5);
          if (str == null) {
            break;
          }
        }
        localTreeItem5.setPath(paramArrayOfTreeItem5);
        break;
      default: 
        break;
      }
      if (str != null) {
        break;
      }
    }
  }
  
  public TreeItem5[] getPath()
  {
    if (pathCache == null)
    {
      TreeNode3 localTreeNode3 = getParent();
      if (localTreeNode3 == null) {
        return EMPTY_ARRAY;
      }
      pathCache = localTreeNode3.asItem().getPath();
    }
    return pathCache;
  }
  
  @Override
  public Result evaluate(PlotSeries paramPlotSeries, Page paramPage)
  {
    try
    {
      return evaluateFull(paramPlotSeries.getSecurityGroup(), paramPage, paramPlotSeries);
    }
    catch (Exception localException)
    {
      Assertion.fail(STRINGS[10]);
      DebugLog.logException(localException);
    }
    return Result.ERROR;
  }
  
  @Override
  public Result evaluateFull(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    Assertion.verify(STRINGS[27], isEditable());
    if (paramPage == null) {
      return Result.EMPTY;
    }
    if ((paramPlotSeries != null) && (!paramPlotSeries.accepts(this))) {
      return Result.EMPTY;
    }
    if (isSee()) {
      return Result.EMPTY;
    }
    PolicyEvaluator localPolicyEvaluator = paramPlotSeries.getPolicyEvaluator();
    Item2 localItem2 = getCondition();
    if ((localItem2 != null) && (localPolicyEvaluator != null))
    {
      Holder2 localHolder2 = localPolicyEvaluator.computeResult(localItem2, paramPage);
      return new Result(null, localHolder2);
    }
    if ((condition != null) && (localPolicyEvaluator != null))
    {
      Holder2 localHolder2 = localPolicyEvaluator.computeResult(condition, paramPage);
      return new Result(null, localHolder2);
    }
    return evaluateMerged(paramSecurityGroup, paramPage, paramPlotSeries);
  }
  
  private TreeNode3 findMatch(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    return paramSecurityGroup.getProject().getPrinter().selectChild(this, paramSecurityGroup, paramPage);
  }
  
  private Result evaluateMerged(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    if ((paramPlotSeries != null) && (!paramPlotSeries.accepts(this))) {
      return Result.EMPTY;
    }
    Result localResult = evaluateByMode(paramSecurityGroup, paramPage, paramPlotSeries);
    if (localResult.getPrimary() != null) {
      return localResult;
    }
    Holder2 localHolder21 = resolveStatus(paramSecurityGroup, paramPage, paramPlotSeries);
    Holder2 localHolder22 = localResult.getSecondary();
    return new Result(localHolder21, localHolder22);
  }
  
  private Result evaluateByMode(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    if (paramPage == null) {
      return Result.EMPTY;
    }
    int i = modeFor(paramPlotSeries);
    if (i == 0) {
      return evaluateAll(paramSecurityGroup, paramPage, paramPlotSeries);
    }
    if (i == 1) {
      return evaluateAny(paramSecurityGroup, paramPage, paramPlotSeries);
    }
    if (i == 2) {
      return evaluateSelected(paramSecurityGroup, paramPage, paramPlotSeries);
    }
    return Result.EMPTY;
  }
  
  private Result evaluateAll(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    String str = TreeNode3.getMarker();
    if (paramPage == null) {
      return Result.EMPTY;
    }
    ResultCollector localResultCollector = new ResultCollector(paramPlotSeries.getModel());
    for (TreeNode3 localTreeNode3 : getVisibleChildren())
    {
      if ((localTreeNode3.isSee()) && (str == null)) {
        continue;
      }
      if ((localTreeNode3 instanceof ItemLink))
      {
        ItemLink localItemLink = (ItemLink)localTreeNode3;
        Item2 localItem2 = localTreeNode3.getCondition();
        if (((localItem2 == null) && (str == null)) || ((localItem2.getScopeType() == 3) && (str == null)) || ((paramSecurityGroup.stateOf(localItem2, paramPage) == 1) && (str == null))) {
          continue;
        }
      }
      if ((localTreeNode3.isReference()) && (((ReferenceLink)localTreeNode3).isFlagged()) && (str == null)) {
        continue;
      }
      Result localResult = localTreeNode3.evaluateFull(paramSecurityGroup, paramPage, paramPlotSeries);
      if (localResult.isFinal()) {
        return localResult;
      }
      localResultCollector.add(localTreeNode3, localResult);
      if (str != null) {
        break;
      }
    }
    return localResultCollector.getResult();
  }
  
  private Result evaluateAny(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    String str = TreeNode3.getMarker();
    if (paramPage == null) {
      return Result.EMPTY;
    }
    ResultCollector localResultCollector = new ResultCollector(paramPlotSeries.getModel());
    for (TreeNode3 localTreeNode3 : getVisibleChildren())
    {
      if ((localTreeNode3.isSee()) && (str == null)) {
        continue;
      }
      if ((localTreeNode3 instanceof ItemLink))
      {
        ItemLink localItemLink = (ItemLink)localTreeNode3;
        Item2 localItem2 = localTreeNode3.getCondition();
        if (((localItem2 == null) && (str == null)) || ((paramSecurityGroup.stateOf(localItem2, paramPage) == 1) && (str == null))) {
          continue;
        }
      }
      Result localResult = localTreeNode3.evaluateFull(paramSecurityGroup, paramPage, paramPlotSeries);
      if (localResult.isFinal()) {
        return localResult;
      }
      localResultCollector.add(localTreeNode3, localResult);
      if (str != null) {
        break;
      }
    }
    return localResultCollector.getResult();
  }
  
  private Result evaluateSelected(Category3 paramSecurityGroup, Page paramPage, PlotSeries paramPlotSeries)
  {
    if (paramSecurityGroup.getProject().getDocumentState().count() == 0) {
      return evaluateAny(paramSecurityGroup, paramPage, paramPlotSeries);
    }
    if (paramPage == null) {
      return Result.EMPTY;
    }
    ChangeClock localValueFormatter = paramSecurityGroup.getProject().getPrinter();
    if (Actions.isEnabled(8)) {
      return evaluateAny(paramSecurityGroup, paramPage, paramPlotSeries);
    }
    TreeNode3 localTreeNode3 = localValueFormatter.selectChild(this, paramSecurityGroup, paramPage);
    if (localTreeNode3 == null) {
      return evaluateAny(paramSecurityGroup, paramPage, paramPlotSeries);
    }
    return localTreeNode3.evaluateFull(paramSecurityGroup, paramPage, paramPlotSeries).withSource(3);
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
  
  @Override
  public void addTag(Rule paramRule)
  {
    ownTags.add(paramRule);
    String str = TreeNode3.getMarker();
    mergedTags.clear();
    String str1 = paramRule.getText();
    if (paramRule.getType() == TagType.LEVEL)
    {
      // A level tag replaces all other tags with the same "prefix:"
      String str2 = str1.substring(0, str1.indexOf(':') + 1);
      List<Rule> localList = new ArrayList<>();
      boolean bool = false;
      for (Rule localRule : ownTags.getItems())
      {
        if (str != null)
        {
          bool = true;
          break;
        }
        if (localRule.getText().startsWith(str2)) {
          localList.add(localRule);
        }
      }
      if (!bool)
      {
        ownTags.removeAll(localList);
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
  
  @Override
  public void setAttributes(Map<String, String> paramMap)
  {
    lock();
    attributeMap = paramMap;
  }
  
  @Override
  public boolean isLocked()
  {
    return locked;
  }
  
  @Override
  public boolean hasLockedChild()
  {
    String str = TreeNode3.getMarker();
    Iterator<TreeNode3> localIterator = getVisibleChildren().iterator();
    while (localIterator.hasNext())
    {
      boolean bool = localIterator.next().isLocked();
      if (str != null) {
        return bool;
      }
      if (bool) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public Map<String, String> getAttributes()
  {
    if (attributeMap == null) {
      attributeMap = new HashMap<>();
    }
    return attributeMap;
  }
  
  public void addToGroup(TreeNode3 paramTreeNode3)
  {
    String str = TreeNode3.getMarker();
    if (paramTreeNode3.getParent() == this) {
      return;
    }
    if (getScopeType() != 2)
    {
      // Move the current children into a new sub-item and turn this item into a group
      TreeNode3 localTreeNode3 = lookup(model, getId() + STRINGS[1]);
      localTreeNode3.setLabel(STRINGS[14]);
      Iterator localIterator = ownTags.getItems().iterator();
      boolean bool1 = true;
      while (localIterator.hasNext())
      {
        localTreeNode3.addTag((Rule)localIterator.next());
        if (str != null)
        {
          bool1 = false;
          break;
        }
      }
      if (bool1) {
        localIterator = children.iterator();
      }
      boolean bool2 = true;
      while (localIterator.hasNext())
      {
        TreeNode3 localTreeNode31 = (TreeNode3)localIterator.next();
        model.insertItem(localTreeNode3, localTreeNode31);
        if (str != null)
        {
          bool2 = false;
          break;
        }
      }
      if (bool2)
      {
        children.clear();
        model.insertItem(this, localTreeNode3);
        setScopeType(2);
      }
      clearCache();
    }
    for (Rule localRule : ownTags.getItems())
    {
      paramTreeNode3.addTag(localRule);
      if (str != null) {
        return;
      }
    }
    model.insertItem(this, paramTreeNode3);
    model.refreshTree();
    AuditLog.record(LogLevel.INFO, STRINGS[0], Messages.text(STRINGS[4]), this);
  }
  
  @Override
  public boolean isEditable()
  {
    return model.isEditable();
  }
  
  public void removeFromGroup(TreeItem5 paramTreeItem5)
  {
    String str = TreeNode3.getMarker();
    try
    {
      if (!paramTreeItem5.isLocked()) {
        return;
      }
      if (getScopeType() != 2) {
        return;
      }
      boolean bool1 = true;
      if (getVisibleChildren().size() == 2)
      {
        // Dissolve the group: lift the grandchildren of the first child into this item
        TreeNode3 localTreeNode3 = children.get(0);
        TreeItem5 localTreeItem5 = localTreeNode3.asItem();
        children.clear();
        boolean bool2 = true;
        for (TreeNode3 localTreeNode31 : localTreeItem5.children)
        {
          model.insertItem(this, localTreeNode31);
          if (str != null)
          {
            bool2 = false;
            break;
          }
        }
        if (bool2)
        {
          model.removeItem(localTreeNode3.getId());
          setScopeType(0);
          clearCache();
        }
        bool1 = str != null;
      }
      if (bool1) {
        children.remove(paramTreeItem5);
      }
      clearVisible();
      model.removeItem(paramTreeItem5.getId());
    }
    catch (Exception localException)
    {
      Assertion.fail(STRINGS[20]);
      DebugLog.logException(localException);
    }
  }
  
  private int modeFor(PlotSeries paramPlotSeries)
  {
    switch (getScopeType())
    {
    case 0: 
      return 0;
    case 1: 
      if (paramPlotSeries.getSecurityGroup().isFlatMode()) {
        return 0;
      }
      return 1;
    case 2: 
      if (paramPlotSeries.getSecurityGroup().isFlatMode()) {
        return 0;
      }
      if (paramPlotSeries.isSimple()) {
        return 1;
      }
      return 2;
    }
    return 3;
  }
  
  private String findLevelPrefix()
  {
    String str = TreeNode3.getMarker();
    for (Rule localRule : ownTags.getItems())
    {
      String str1 = localRule.getText();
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
  
  @Override
  public void removeChild(TreeNode3 paramTreeNode3)
  {
    if (paramTreeNode3 == null) {
      return;
    }
    children.remove(paramTreeNode3);
    clearVisible();
  }
  
  @Override
  public void collectBrokenLinks(List<TreeNode3> paramList)
  {
    String str = TreeNode3.getMarker();
    for (TreeNode3 localTreeNode3 : children)
    {
      if ((localTreeNode3 instanceof ReferenceLink))
      {
        ReferenceLink localReferenceLink = (ReferenceLink)localTreeNode3;
        if (model.findNode(localReferenceLink.getTargetName()) == null) {
          paramList.add(localTreeNode3);
        }
      }
      if (str != null) {
        break;
      }
    }
  }
  
  public void insertAfter(TreeNode3 paramTreeNode3)
  {
    String str = TreeNode3.getMarker();
    try
    {
      TreeItem5 localTreeItem5 = getParent().asItem();
      List<TreeNode3> localList = localTreeItem5.children;
      int i = localList.indexOf(this);
      int j;
      while (true)
      {
        // Skip the separators that follow this item
        if (i + 1 < localList.size())
        {
          j = localList.get(i + 1).isSeparator() ? 1 : 0;
          if (str != null) {
            break;
          }
          if (j != 0)
          {
            i++;
            continue;
          }
        }
        localList.add(i + 1, paramTreeNode3);
        localTreeItem5.clearVisible();
        paramTreeNode3.setParent(localTreeItem5);
        paramTreeNode3.setSeverity(getSeverity());
        j = paramTreeNode3.getProblems().size();
        break;
      }
      if (j > 0) {
        paramTreeNode3.setSeverity(Severity.CRITICAL);
      }
      model.notifyChanged();
      AuditLog.record(LogLevel.INFO, STRINGS[16], Messages.text(STRINGS[28]), paramTreeNode3);
    }
    catch (Exception localException)
    {
      Assertion.fail(STRINGS[18]);
      DebugLog.logException(localException);
    }
  }
  
  public void deleteChild(TreeNode3 paramTreeNode3)
  {
    try
    {
      model.removeItem(paramTreeNode3.getId());
      children.remove(paramTreeNode3);
      clearVisible();
    }
    catch (Exception localException)
    {
      Assertion.fail(STRINGS[11]);
      DebugLog.logException(localException);
    }
  }
  
  public void addGroup(ClassGroup paramClassGroup)
  {
    if (paramClassGroup.getClasses().isEmpty()) {
      return;
    }
    groups.add(paramClassGroup);
  }
  
  public Set<ResourceNode> getRules()
  {
    return rules;
  }
  
  public void setRules(Set<ResourceNode> paramSet)
  {
    rules = new HashSet<>(paramSet);
  }
  
  public Set<Flags> getPolicies()
  {
    return policies;
  }
  
  public void setPolicies(Set<Flags> paramSet)
  {
    policies = new HashSet<>(paramSet);
  }
  
  public Set<Item2> getEntries()
  {
    return entries;
  }
  
  public void setEntries(Set<Item2> paramSet)
  {
    entries = new HashSet<>(paramSet);
  }
  
  public Set<Item2> getGroupLeaves()
  {
    String str = TreeNode3.getMarker();
    if (groups.isEmpty()) {
      return Collections.emptySet();
    }
    Set<Item2> localHashSet = new HashSet<>();
    for (ClassGroup localClassGroup : groups)
    {
      List<Item2> localList = localClassGroup.getClasses();
      if (localList.size() > 0) {
        localHashSet.add(localList.get(localList.size() - 1));
      }
      if (str != null) {
        break;
      }
    }
    return localHashSet;
  }
}
