package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of named predicates.
 */
public class SelectorGroup {
  private final List<String> names;
  private final List<Predicate> evaluators;

  /**
   * Parses the string.
   * 
   * @param source list of name and expression pairs separated by ':'
   * @return null if source is null or empty.
   */
  public static SelectorGroup parse(String source) {
    if (source != null && !source.isEmpty()) {
      return new SelectorGroup(source);
    }
    return null;
  }

  /**
   * Constructs from an Expression already built.
   * 
   * @param expression
   * @return null if expression is null.
   */
  public static SelectorGroup of(Expression expression) {
    if (expression == null) {
      return null;
    }

    return new SelectorGroup(expression);
  }
  
  /**
   * Parses a list of (name,value) pairs separated by ':'; a single entry is
   * added without a name. Parse errors are reported, not thrown.
   * @param source
   */
  private SelectorGroup(String source) {
    names = new ArrayList<>();
    evaluators = new ArrayList<>();
    try {
      List<String> assignments = TextSplitter.splitToList(source, ':');
      if (assignments.size() == 1) {
        addParsed("", assignments.get(0));
      } else {
        for (int idx = 0; idx < assignments.size(); idx += 2) {
          String name = assignments.get(idx);
          String value = assignments.get(idx+1);
          try {
            addParsed(name, value);
          } catch (Exception ex) {
            throw wrapException(ex); 
          }
        }
      }
    } catch (Exception ex) {
      DialogReporter.reportException(source, ex);
    }
  }

  private SelectorGroup(Expression expression) {
    names = new ArrayList<>();
    evaluators = new ArrayList<>();
    addEvaluator("", expression);
  }
  
  private void addParsed(String nm, String value) {
    Predicate evaluator = new Predicate(value);
    names.add(nm);
    evaluators.add(evaluator);
  }
  
  private void addEvaluator(String nm, Expression evaluator) {
    Predicate wrap = Predicate.of(evaluator);
    names.add(nm);
    evaluators.add(wrap);
  }
  
  @Override
  public String toString() {
    return "";
  }
  
  public List<String> getNames() {
    return names;
  }

  private static Exception wrapException(Exception e) {
    return e;
  }

}
