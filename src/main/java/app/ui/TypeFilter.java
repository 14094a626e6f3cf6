/*
 * Decides whether an item falls under one Category2 level; the owning dialog builds one per chart
 * column when computing scores.
 */
package app.ui;

class TypeFilter
{
  final WeightedScoreDialog owner;
  Category2 level;
  
  TypeFilter(WeightedScoreDialog scoreDialog,Category2 level)
  {
    owner = scoreDialog;
    this.level = level;
  }
  
  public boolean matchesLevel(Item2 item)
  {
    // For any dialog type other than Category2, every item is rejected, so no leaf item adds
    // weight to the score.
    if (WeightedScoreDialog.getType(owner) == Category2.class)
    {
      return Handler.matches(java.util.EnumSet.of(level), item.getCategories());
    }
    return false;
  }
}
