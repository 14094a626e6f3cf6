/*
 * Lays out project model nodes as a layered graph on a canvas. Nodes come either from every page
 * node (buildNodes) or from a list of given items (collectItems). Checked nodes are dropped, and
 * nodes with children are replaced by their children. Edges are then built from child links, views
 * are sorted into layers after their link targets, and each layer is positioned. redraw sizes,
 * styles and connects every view, and the static helpers let the mouse handler hit-test, change
 * the selection and recolour nodes.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LayeredGraphPanel extends GraphCanvas {

   private int minX = 0;
   private int minY = 0;

   private final Project model;
   private ModelNode selected;
   /**
    * Maps each model node to its view; virtual views from assignLayers are stored under newly
    * created nodes, so some entries have no counterpart among the page nodes.
    */
   private final Map<ModelNode, NodeView> nodeViews = new HashMap();
   /**
    * Colour per model node, read by getColor; cleared whenever nodes are recollected or
    * recoloured.
    */
   private Map<ModelNode, Color> nodeColors = new HashMap<>();
   private boolean ready;
   /**
    * Ordered layer lists; a view's position inside its list becomes its index within that layer.
    */
   private List<List<NodeView>> layers = new ArrayList<>();
   /**
    * Starts false, so redraw does nothing until setLayoutEnabled(true) is called.
    */
   private boolean enabled;

   LayeredGraphPanel(Project model) {
      super(100, 100);
      this.model = model;
      // One handler serves both click and motion events and works through the static helpers at
      // the end of the class.
      LayeredGraphMouseHandler handler = new LayeredGraphMouseHandler(this);
      addMouseListener(handler);
      addMouseMotionListener(handler);
   }

   void setScale(double scale) {
      this.zoom = scale;
      // Positions are recomputed for the new zoom before drawing; layer membership is left
      // unchanged.
      assignPositions();
      redraw();
   }

   public void rebuild() {
      buildNodes();
      redraw();
   }

   public void setContents(List<Object> contents) {
      collectItems(contents);
      redraw();
   }

   public void redraw() {
      if (enabled) {
         prepareCanvas();
         // Unlike the base class, this runs the private layoutNodes, which sizes, styles and
         // connects the views between preparing and refreshing the canvas.
         layoutNodes();
         refreshCanvas();
         setVisible(isVisible());
      }
   }

   private void buildNodes() {
      // Both maps are reset so that views from an earlier build do not survive.
      nodeViews.clear();
      nodeColors.clear();
      Set<ModelNode> nodes = new HashSet<>();

      for(ModelNode node : model.getPageManager().getNodes()) {
         collectNode(node, nodes);
      }

      buildEdges(nodes);
      assignLayers();
      // assignPositions walks the lists built by assignLayers, so it must come after it.
      assignPositions();
   }


   private void collectItems(Collection<Object> items) {
      nodeViews.clear();
      nodeColors.clear();
      Set<ModelNode> nodes = new HashSet<>();

      for(Object item : items) {
         // Groups contribute all their nodes; single nodes and annotations (through their second
         // node) are first given the selected colour.
         if (item instanceof Category5) {
            collectGroup((Category5) item, nodes);
         } else if (item instanceof ModelNode) {
            ModelNode selectedNode = (ModelNode)item;
            nodeColors.put(selectedNode, Palette.selected);
            collectNode(selectedNode, nodes);
         } else if (item instanceof Annotation) {
            Annotation annotation = (Annotation)item;
            nodeColors.put(annotation.getSecond(), Palette.selected);
            collectNode(annotation.getSecond(), nodes);
         } else {
            // Items of any other type are logged by class and otherwise ignored.
            ReportLog.log(LogLevel.ERROR, prefix+item.getClass());
         }
      }

      buildEdges(nodes);
      assignLayers();
      assignPositions();
   }

   private void collectGroup(Category5 group, Set<ModelNode> nodes) {
      for(ModelNode item : group.getNodes()) {
         collectNode(item, nodes);
      }

   }


   /**
    * Recursion descends until it reaches leaf nodes, and a checked node is dropped together with
    * its whole subtree. Collecting the same leaf twice keeps one set entry but replaces its view
    * with a new one.
    */
   private void collectNode(ModelNode node, Set<ModelNode> nodes) {
      if (!node.isChecked()) {
         if (node.hasChildren()) {
            // a node with children is represented by its children only
            for(ModelNode child : node.getChildren()) {
               collectNode(child, nodes);
            }

            return;
         }

         nodes.add(node);
         nodeViews.put(node, new NodeView(node, this));
      }
   }

   private void buildEdges(Set<ModelNode> nodes) {
      // The collected nodes are widened by their related nodes and dependencies; only sources in
      // this wider set get edges.
      Set<ModelNode> nodeSet = new HashSet<>();

      for(ModelNode node : nodes) {
         nodeSet.add(node);
         nodeSet.addAll(node.getRelated());
         nodeSet.addAll(node.getDependencies());
      }

      // Edges come only from top-level page nodes. Sources and targets that have no view yet get
      // one here, so nodes outside the collected set can still appear as edge endpoints.
      for(ModelNode sn : model.getPageManager().getNodes()) {
         if (sn.isChecked()) {
            continue;
         }

         for(ModelNode tn : sn.getChildLinks().keySet()) {
            if (!nodeSet.contains(sn)) {
               continue;
            }

            NodeView snv = nodeViews.get(sn);
            if (snv == null) {
               snv = new NodeView(sn, this);
               nodeViews.put(sn, snv);
            }

            // The source view is created before this check, so a source whose targets are all
            // checked still gets a view, with no edges.
            if (tn.isChecked()) {
               continue;
            }

            NodeView tnv = nodeViews.get(tn);
            if (tnv == null) {
               tnv = new NodeView(tn, this);
               nodeViews.put(tn, tnv);
            }

            snv.connectTo(tnv);
         }
      }
   }

   private void computeBounds() {
      // Starting at MAX_VALUE lets the first view set both minima; with no views they stay at
      // MAX_VALUE. The 20-pixel margin means a view with left 50 gives minX 30.
      minX = Integer.MAX_VALUE;
      minY = Integer.MAX_VALUE;

      for(NodeView sn : nodeViews.values()) {
         minX = Math.min(minX, sn.getLeft() - 20);
         minY = Math.min(minY, sn.getTop() - 20);
      }

   }

   private void layoutNodes() {
      try {
         computeBounds();
         // Each pass finishes over all views before the next begins: every size is updated before
         // any appearance, and every appearance before any connection.
         Iterator iterator = nodeViews.values().iterator();


            while(iterator.hasNext()) {
               NodeView nv = (NodeView)iterator.next();
               nv.updateSize();
            }

            iterator = nodeViews.values().iterator();


            while(iterator.hasNext()) {
               NodeView nv = (NodeView)iterator.next();
               nv.updateAppearance();
            }

            iterator = nodeViews.values().iterator();


            while(iterator.hasNext()) {
               NodeView nv = (NodeView)iterator.next();
               nv.updateConnections();
            }

      } catch (Exception ex) {
         Lookup.report(ex);
      }

   }

   /**
    * Returns the first view, in map iteration order, that contains the point, or null if none
    * does.
    */
   private NodeView nodeAt(int x, int y) {
      for(NodeView nv : nodeViews.values()) {
         if (nv.hits(x, y)) {
            return nv;
         }
      }

      return null;
   }

   int getMinX() {
      return minX;
   }

   int getMinY() {
      return minY;
   }

   private void assignLayers() {
      layers.clear();
      // An empty first layer exists before visiting, so visit always has a last layer to place
      // nodes into.
      layers.add(new ArrayList<>());

      for(ModelNode node : model.getPageManager().getNodes()) {
         visit(node, new VisitPath());
      }

      // move views whose parents allow an earlier layer; after each move the scan starts over
      boolean changed = true;

      // A view's earliest allowed layer is one past the deepest layer of any parent view: parents
      // in layers 0 and 2 give 3, so a view in layer 5 moves to layer 3. Views only ever move to
      // earlier layers, so the loop ends.
      while(changed) {
         changed = false;

         scan:
         for (int l = 0; l < layers.size(); ++l) {
            List<NodeView> layer = layers.get(l);

            for (NodeView nv : layer) {
               ModelNode sn = nv.getNode();
               int minLayer = 0;

               for(ModelNode key : sn.getParentLinks().keySet()) {
                  NodeView pnv = nodeViews.get(key);
                  if (pnv != null) {
                     minLayer = Math.max(minLayer, findLayer(pnv) + 1);
                  }
               }

               if (minLayer < l) {
                  // The list is changed during its for-each, so break scan must follow at once;
                  // the iterator is never advanced after the removal.
                  layer.remove(nv);
                  layers.get(minLayer).add(nv);
                  changed = true;
                  break scan;
               }
            }
         }
      }

      // Layer and index are written only after all moves, so they match the final lists.
      for(int l = 0; l < layers.size(); ++l) {
         List<NodeView> layer = layers.get(l);

         for(int index = 0; index < layer.size(); ++index) {
            NodeView nv = layer.get(index);
            nv.setLayer(l);
            nv.setIndex(index);
         }
      }

      // A view may yield a virtual view, which is appended to the next layer and registered under
      // a new model node: with four views in layer 2, a virtual view from layer 1 gets layer 2,
      // index 4. Later layers, virtual views included, are scanned by this same loop.
      for(int l = 0; l < layers.size(); ++l) {
         for(NodeView nv : layers.get(l)) {
            VirtualNodeView ln = nv.createVirtualNode();
            if (ln != null) {
               List<NodeView> nextLayer = layers.get(l + 1);
               ln.setLayer(l + 1);
               ln.setIndex(nextLayer.size());
               nextLayer.add(ln);
               nodeViews.put(ModelNode.create(model), ln);
            }
         }
      }
   }

   /**
    * Linear search over all layers; -1 means the view has not been placed yet.
    */
   private int findLayer(NodeView nv) {
      for(int i = 0; i < layers.size(); ++i) {
         if (layers.get(i).contains(nv)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Depth-first: child-link targets not already on the path are placed first, and the path stops
    * recursion around cycles. The node then goes one layer before its earliest target. With three
    * layers and targets in layers 2 and 1 it lands in layer 0; a target in layer 0 gives -1, so a
    * new layer is inserted in front and every other layer shifts up by one.
    */
   private void visit(ModelNode sn, VisitPath path) {
      NodeView nv = nodeViews.get(sn);
      if (nv != null) {
         List<NodeView> parents = new ArrayList<>();

         for(Map.Entry<ModelNode, ?> entry : sn.getChildLinks().entrySet()) {
            ModelNode target = entry.getKey();
            if (!path.containsTable(target)) {
               NodeView pnv = nodeViews.get(target);
               if (pnv != null) {
                  parents.add(pnv);
                  if (findLayer(pnv) < 0) {
                     visit(target, new VisitPath(target, path));
                  }
               }
            }
         }

         int layer = findLayer(nv);
         if (layer < 0) {
            // Without any targets the node goes into the last layer.
            int targetLayer = layers.size() - 1;

            for(NodeView pnv : parents) {
               targetLayer = Math.min(targetLayer, findLayer(pnv) - 1);
            }

            if (targetLayer >= 0) {
               layers.get(targetLayer).add(nv);
            } else {
               List<NodeView> newLayer = new ArrayList<>();
               newLayer.add(nv);
               layers.add(0, newLayer);
            }
         }

      }
   }

   /**
    * Each layer is one x step and y is the layer's size. Each view is positioned relative to the
    * previous view in its layer and to the first view of the latest earlier non-empty layer.
    */
   private void assignPositions() {
      NodeView lastRoot = null;

      for(int x = 0; x < layers.size(); ++x) {
         List<NodeView> layer = layers.get(x);
         int y = layer.size();
         NodeView lastNV = null;

         for(NodeView nv : layer) {
            nv.position(lastNV, lastRoot, x, y);
            lastNV = nv;
         }

         if (y > 0) {
            lastRoot = layer.get(0);
         }
      }

   }

   /**
    * Recomputes the colour of every canvas item, then restyles and reconnects all views and
    * refreshes, without rebuilding the layout.
    */
   private void updateColors() {
      nodeColors.clear();

      for(GraphItem item : itemMap.values()) {
         ModelNode sn = (ModelNode)item.node;
         Color color = colorFor(sn);
         nodeColors.put(sn, color);
         item.setColor(color);
      }

      for(NodeView nv : nodeViews.values()) {
         nv.updateAppearance();
      }

      for(NodeView nv : nodeViews.values()) {
         nv.updateConnections();
      }

      refreshCanvas();
   }

   /**
    * Checks run in priority order: the selection itself, a link from the node to the selection, a
    * link from the selection to the node, then dependency in either direction. With no selection
    * every node is neutral.
    */
   private Color colorFor(ModelNode node) {
      if (selected == null) {
         return Palette.neutral;
      } else if (node == selected) {
         return Palette.selected;
      } else if (node.getLinkBetween(selected) != null) {
         return Palette.linksToSelected;
      } else if (selected.getLinkBetween(node) != null) {
         return Palette.linkedFromSelected;
      } else if (node.getDependencies().contains(selected)) {
         return Palette.dependsOnSelected;
      } else {
         return selected.getDependencies().contains(node) ? Palette.selectedDependsOn : Palette.neutral;
      }
   }

   /**
    * Returns null for nodes with no recorded colour.
    */
   public Color getColor(ModelNode sn) {
      return nodeColors.get(sn);
   }


   public boolean isReady() {
      return ready;
   }


   public void setLayoutEnabled(boolean enabled) {
      this.enabled = enabled;
      if (enabled) {
         redraw();
      }

   }

   /**
    * These static helpers let the mouse handler reach private state; setSelected returns the node
    * it stores.
    */
   static NodeView hitNode(LayeredGraphPanel panel, int x, int y) {
      return panel.nodeAt(x, y);
   }

   static ModelNode setSelected(LayeredGraphPanel panel, ModelNode node) {
      return panel.selected = node;
   }

   /**
    * A new selection shows in the node colours only once this is called.
    */
   static void refreshColors(LayeredGraphPanel panel) {
      panel.updateColors();
   }
   private static final String prefix = "".intern();
}
