package app.ui;

import java.util.BitSet;

class MatchScorer {
  /**
   * Scores the filter against each element of the set and removes the
   * elements that do not match.
   * 
   * @param filter
   * @param group
   * @param elements
   * @return -1 if no match, otherwise the best element score adjusted by the filter's bounds
   */
  static double bestScore(RuleFilter filter, Category3 group, NodeSet elements) {
    double prec = -1;
    ColorRange level = ColorBand.UNKNOWN_BAND;

    for (Node2 element : elements) {
      if (element.getRole() == null)
          continue;
      
      double elementPrec = scoreElement(filter, group, element);
      if (elementPrec < 0) {
        elements.remove(element);
        continue;
      }
      level = ColorBand.max(level, element.getLayout());
      prec = Math.max(prec, elementPrec);
    }
    if (prec < 0)
      return -1;
    
    // weight the score by the filter's bounds
    IndexMatcher bounds = filter.getBounds();
    if (bounds != null) {
      double vote = bounds.scale(level.getLevel()/100);
      if (vote < 0)
        prec += vote / 16;
      if (vote > 0)
        prec -= vote / 8;
      if (prec < 0) 
        prec = 0.05f;
    }
    return prec;
  }

  /**
   * single element score
   * @param filter
   * @param group
   * @param elementCursor
   * @return non-negative to include element, negative to exclude element
   */
  private static double scoreElement(RuleFilter filter, Category3 group, Node2 elementCursor) {
    elementCursor.getKind();
    elementCursor.getRole();
    elementCursor.getGroup();
    LayerName type = elementCursor.getParent();
    ColorRange level = elementCursor.getLayout();

    double elementPrec = scoreCandidate (
        filter,
        elementCursor.getBounds(),
        type,
        level);

    return elementPrec;
  }

  /**
   * Scores one candidate element against the filter.
   * 
   * @param filter
   * @param refTreeNode
   * @param type
   * @param level
   * @return -1 if the element does not match, otherwise its score
   */
  private static double scoreCandidate(RuleFilter filter, RowBinding refTreeNode, LayerName type, ColorRange level) {
    if (level == null)
      return -1;
    if (!filter.acceptsBlocked(refTreeNode.getKey()))
      return -1;
    ModelNode root = refTreeNode.getKey();
    Category refFeature = refTreeNode.getColumn();
    if (!filter.acceptsTag(root.getScope()))
      return -1;
    if (!filter.acceptsBlocked(root))
      return -1;
    if (!filter.acceptsType(type))
      return -1;
    if (!filter.acceptsKind(root.getScope()))
      return -1;
    if (!filter.matchesTags(root))
      return -1;
    if (!filter.matchesExcludedType(root))
      return -1;

    double prec = (1.0 + level.getLevel() / 100.0) / ColorBand.getScale();
    BitSet bits = filter.getBits();
    if (bits == null || bits.isEmpty())
      return prec; // element didn't need to have any bits in common 
    if (refFeature.matchesAny(bits))
      prec = 1.0 - (1.0 - prec) / 2;
    else
      return -1; // bits not present in element 
    return prec;
  }
  
}
