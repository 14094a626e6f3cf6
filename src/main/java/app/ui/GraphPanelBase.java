/*
 * Abstract graph canvas whose redraw runs a fixed sequence: prepare the canvas, let the subclass
 * build its nodes, refresh the canvas, then re-apply the current visibility. The whole sequence is
 * skipped while the enabled flag is false. Subclasses supply node building, bounds and origin
 * values, and access to the model and selection. layoutNodes runs the same steps without the flag
 * check, computing bounds first.
 */
package app.ui;

import java.awt.Color;
import java.util.List;

public abstract class GraphPanelBase extends GraphCanvas {
   protected boolean enabled = true;

   GraphPanelBase() {
      super(100, 100);
   }



   void setScale(double scale) {
      this.zoom = scale;
      redraw();
      // After the redraw the panel is repainted at once through its current graphics context.
      update(getGraphics());
   }

   public abstract void rebuild();

   public abstract void setContents(List<Object> contents);

   public void redraw() {
      if (enabled) {
         prepareCanvas();
         buildNodes();
         refreshCanvas();
         setVisible(isVisible());
      }
   }

   abstract void buildNodes();

   abstract int getMinX();

   abstract int getMinY();

   abstract void computeBounds();

   protected boolean showDetails;

   boolean isShowingDetails() {
      return showDetails;
   }

   int getOriginX() {
      return getMinX();
   }

   int getOriginY() {
      return getMinY();
   }

   public Color colorOf(Object item) {
      return Palette.selected;
   }

   public void layoutNodes() {
      computeBounds();
      prepareCanvas();
      buildNodes();
      refreshCanvas();
   }

   public void onLayoutDone() {
   }


   /**
    * Disabling only blocks later redraws; enabling also redraws immediately.
    */
   public void setLayoutEnabled(boolean enabled) {
      this.enabled = enabled;
      if (enabled) {
         redraw();
      }

   }

   public abstract ItemData getModel();

   public abstract void setModel(ItemData model);

   public abstract SelectionState getSelection();

   public abstract void setSelection(SelectionState selection);
}
