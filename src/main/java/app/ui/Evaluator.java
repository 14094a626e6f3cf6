/*
 * Base for rule evaluators; holds one static string table that subclasses such as Condition read
 * through getStrings.
 */
package app.ui;

public abstract class Evaluator {

  public abstract int matches(RuleContext ctx);

  private static String[] strings = null;

  static {
    // Runs before any subclass initializer, so the table is a one-element array until setStrings
    // replaces it.
    if (getStrings() == null) setStrings(new String[1]);
  }

  public static void setStrings(String[] strings) {
    Evaluator.strings = strings;
  }

  public static String[] getStrings() {
    return strings;
  }
}
