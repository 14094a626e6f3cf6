/*
 * Pairs one TreeItem4 with a mutable list of child selections, forming a selection tree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class SelectionNode {
      public final TreeItem4 node;
      public final List<SelectionNode> children = new ArrayList<>();
      
      SelectionNode(TreeItem4 node) {
         this.node = node;
      }
   }
