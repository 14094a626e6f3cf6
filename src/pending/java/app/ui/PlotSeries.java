package app.ui;

import java.util.Iterator;

public abstract class PlotSeries extends SeriesBase {
  private static final String logTag;

  public abstract boolean acceptsGroup(TreeNode3 treeNode3);

  public abstract double lowerBound(Page column2);

  public abstract double upperBound(Page column2);

  public abstract String getGroupLabel(TreeNode3 treeNode3);

  public abstract Formatter getFormatter();

  public abstract ItemStore getScale();

  public abstract DocumentModel getRoot();

  public abstract String labelOf(TreeItem4 treeItem4);

  public abstract boolean getIndex();

  protected PlotSeries(Project mainContext) {
    super(mainContext);
  }

  public Category3 getSecurityGroup() {
    return getLayer();
  }

  public PolicyEvaluator getPolicyEvaluator() {
    return getDataSource();
  }

  public boolean isSimple() {
    return getModel().isSimple();
  }

  public double weigh(TreeItem4 treeItem4, Page column2, Page column22) {
    if (treeItem4 instanceof Item2) {
      return weighElement((Item2) treeItem4, column2, column22);
    }
    if (treeItem4 instanceof TreeNode3) {
      return weighGroup((TreeNode3) treeItem4, column2, column22);
    }
    return -2.0d;
  }

  @Override // app.ui.SeriesBase
  public abstract double weighElement(Item2 item2, Page column2, Page column22);

  @Override // app.ui.SeriesBase
  public abstract double weighGroup(TreeNode3 treeNode3, Page column2, Page column22);

  protected void averageChildren(TreeItem5 treeItem5, Page column2) {
    String emptyMarker = TreeNode3.getEmptyMarker();
    if (treeItem5 == null) {
      return;
    }
    double d2 = 0.0d;
    int count = 0;
    Iterator<TreeNode3> it = treeItem5.getVisibleChildren().iterator();
    int z;
    while (true) {
      if (it.hasNext()) {
        TreeNode3 next = it.next();
        z = next.isHidden() ? 1 : 0;
        if (emptyMarker != null) {
          break;
        }
        if (z != 0 && emptyMarker == null) {
          continue;
        }
        TreeItem5 nested = next.getNested();
        nestedDone: {
          if (nested != null) {
            averageChildren(nested, column2);
            double safeWeight2 = safeWeight(nested, column2);
            if (safeWeight2 >= 0.0d) {
              d2 += safeWeight2;
              count++;
            }
            if (emptyMarker == null) {
              break nestedDone;
            }
          }
          Item2 item = next.getNode();
          if (item != null) {
            double safeWeight = getDataSource().getScoreValue(item, column2);
            if (safeWeight >= 0.0d) {
              d2 += safeWeight;
              count++;
            }
          }
        }
        if (emptyMarker == null) {
          continue;
        }
      }
      z = count;
      break;
    }
    Rating selectionState2 = z == 0 ? Rating.ANY : Rating.fromValue(d2 / count);
    getModel().getPrinter().applyAverage(treeItem5, getLayer(), column2, selectionState2);
  }

  private double safeWeight(TreeItem5 treeItem5, Page column2) {
    try {
      return treeItem5.evaluate(this, column2).getValue().asDouble();
    } catch (Exception unused) {
      return -1.0d;
    }
  }

  @Override // app.ui.SeriesBase
  public PlotSeries asSeries() {
    return this;
  }

  @Override // app.ui.SeriesBase
  public PolicyEvaluator getDataSource() {
    return null;
  }

  public ColorValue evaluate(TreeNode3 treeNode3, Range2 range2) {
    if (range2 == null) {
      return null;
    }
    return evaluateGroup(treeNode3, range2.getStart(), range2.getEnd());
  }

  public ColorValue evaluateElement(Item2 item2, Page column2, Page column22) {
    return getDataSource().checkPair(item2, column2, column22);
  }

  public ColorValue evaluateGroup(TreeNode3 treeNode3, Page column2, Page column22) {
    try {
      if (treeNode3 == null) {
        return ColorValue.NA;
      }
      if (getFormatter().excludes(treeNode3)) {
        return ColorValue.NA;
      }
      if (this.model.getNetworkService().getAxis().getPresentation(getLayer()).getState(treeNode3) == Answer.NO) {
        return ColorValue.NA;
      }
      try {
        if (!column2.hasTags() && getLayer().countFor(treeNode3, column2) == 1) {
          return ColorValue.NA;
        }
      } catch (Exception e) {
        throw wrap(e);
      }
      try {
        if (!column22.hasTags() && getLayer().countFor(treeNode3, column22) == 1) {
          return ColorValue.NA;
        }
      } catch (Exception e) {
        throw wrap(e);
      }
      if (treeNode3.filterChildren(true, true, true, false).size() > 0) {
        int classifyMode = classifyMode(treeNode3);
        if (classifyMode == 0) {
          return reduceChildren(treeNode3, column2, column22);
        }
        if (classifyMode == 1) {
          return reduceChildrenAlt(treeNode3, column2, column22);
        }
        if (classifyMode == 2) {
          return evaluateAlternate(treeNode3, column2, column22);
        }
        return ColorValue.NONE;
      }
      if (createStyle(treeNode3) == null) {
        return ColorValue.NONE;
      }
      Rating rating2 = treeNode3.getRating(this, column2);
      if (rating2.isUnknown()) {
        return ColorValue.NA;
      }
      if (rating2.isIgnored()) {
        return ColorValue.IGNORED;
      }
      Rating rating;
      try {
        if (column22 == null) {
          rating = Rating.L4;
        } else {
          rating = treeNode3.getRating(this, column22);
        }
      } catch (Exception e) {
        throw wrap(e);
      }
      try {
        if (rating == null) {
          DebugLog.logLabeled(logTag, treeNode3.getRating(this, column22));
        }
      } catch (Exception e) {
        throw wrap(e);
      }
      return StatusUtils.compareLevels(rating2, rating);
    } catch (Exception unused) {
      return ColorValue.NA;
    }
  }

  private ColorValue reduceChildren(TreeNode3 treeNode3, Page column2, Page column22) {
    String emptyMarker = TreeNode3.getEmptyMarker();
    ColorValue colorValue = null;
    Iterator<TreeNode3> it = treeNode3.getChildren().iterator();
    ColorValue combined;
    while (it.hasNext()) {
      combined = StatusUtils.minStatus(colorValue, evaluateGroup(it.next(), column2, column22));
      if (emptyMarker != null) {
        return combined;
      }
      colorValue = combined;
      if (emptyMarker != null) {
        break;
      }
    }
    combined = colorValue;
    return combined;
  }

  private ColorValue reduceChildrenAlt(TreeNode3 treeNode3, Page column2, Page column22) {
    String emptyMarker = TreeNode3.getEmptyMarker();
    ColorValue colorValue = null;
    ColorValue combined;
    for (TreeNode3 next : treeNode3.getChildren()) {
      combined = StatusUtils.maxStatus(colorValue, evaluateGroup(next, column2, column22));
      if (emptyMarker != null) {
        return combined;
      }
      colorValue = combined;
      if (emptyMarker != null) {
        break;
      }
    }
    combined = colorValue;
    return combined;
  }

  private ColorValue evaluateAlternate(TreeNode3 treeNode3, Page column2, Page column22) {
    TreeNode3 resolveAlternate = treeNode3.resolveAlternate(getLayer(), column2, this);
    if (resolveAlternate == null) {
      return reduceChildrenAlt(treeNode3, column2, column22);
    }
    return evaluateGroup(resolveAlternate, column2, column22);
  }

  protected int classifyMode(TreeItem4 treeItem4) {
    int level = treeItem4.getLevel();
    if (level == 0) {
      return 0;
    }
    if (level == 1) {
      if (getLayer().hasNoInheritedKeys()) {
        return 0;
      }
      return 1;
    } else if (level != 2) {
      return 3;
    } else {
      if (getLayer().hasNoInheritedKeys()) {
        return 0;
      }
      return this.terminal ? 1 : 2;
    }
  }

  private static Exception wrap(Exception exc) {
    return exc;
  }

  // XOR-decodes the embedded string
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    if (chars.length > 0)
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 27;
          break;
        case 1:
          mask = 42;
          break;
        case 2:
          mask = 74;
          break;
        case 3:
          mask = 85;
          break;
        case 4:
          mask = 98;
          break;
        case 5:
          mask = 95;
          break;
        default:
          mask = 91;
          break;
      }
      chars[index] = (char) (chars[index] ^ (76 ^ mask));
      index++;
    } while (index < chars.length);
    logTag = new String(chars).intern();
  }
}
