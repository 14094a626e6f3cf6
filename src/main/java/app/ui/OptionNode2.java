/*
 * Builds a tree of named options, each flagged required or not, and checks whether the tree is
 * satisfied. Children are added only through addChild, which returns the new node so deeper levels
 * can be built from it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptionNode2 {
   private final boolean required;
   private final String name;
   private List<OptionNode2> children = new ArrayList();
   
   OptionNode2(boolean required, String name) {
      this.required = required;
      this.name = name;
   }
   
   public OptionNode2 addChild(boolean required, String name) {
      OptionNode2 child = new OptionNode2(required, name);
      this.children.add(child);
      return child;
   }
   
   /**
    * An optional node is always satisfied. A required node is satisfied only when at least one
    * child is, so a required node with no children yields false. For example, a required root
    * whose first child is optional returns true. When ColorWriterHelper.getState() returns null,
    * only the first child is checked.
    */
   public boolean isSatisfied() {
      int[] state = ColorWriterHelper.getState();
      if (!this.required) {
         return true;
      } else {
         Iterator iterator = this.children.iterator();

         boolean satisfied;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            OptionNode2 child = (OptionNode2)iterator.next();
            satisfied = child.isSatisfied();
            if (state == null) {
               return satisfied;
            }

            if (satisfied) {
               return true;
            }
         } while (state != null);

         return false;
      }
   }
   
   public String getName() {
      return this.name;
   }
   
   public List<OptionNode2> getChildren() {
      return this.children;
   }
}
