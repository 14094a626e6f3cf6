/*
 * Opens a frame holding a TableEditorPanel for a Project, an Item2 settings object and
 * PolicyEvaluator entries keyed by their Category3 layer. The frame ignores the close button by
 * default and gets a DialogWindowHandler listener instead. dispose reports exit code 0 and cancel
 * reports code 1 to the optional ExitListener, and both then save the window layout. Static
 * helpers expose the dialog's private state and actions to other classes in the package.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class TreeDialog
{
   private final Project context;
   private Map<Category3, PolicyEvaluator> entries = new HashMap<>();
   private final Item2 settings;
   private final ExitListener listener;
   private final String title;
   private boolean closed;
   private JFrame frame;
   
   public TreeDialog(final Project configuration, final PolicyEvaluator parser, final Item2 settings, final ExitListener exitWatcher) {
      this.context = configuration;
      // A single evaluator is stored under the layer it reports, so this constructor always starts
      // the map with exactly one entry.
      this.entries.put(parser.getLayer(), parser);
      this.settings = settings;
      this.listener = exitWatcher;
      this.title = settings.toString();
   }
   
   TreeDialog(final Project context, final Map<Category3, PolicyEvaluator> entries, final Item2 settings, final ExitListener exitWatcher) {
      this.context = context;
      this.entries = entries;
      this.settings = settings;
      this.listener = exitWatcher;
      this.title = settings.toString();
   }
   
   public void show(final GraphicsConfiguration graphicsConfiguration) {
      this.frame = Messages.createFrame(this.settings.toString(), graphicsConfiguration);
      this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new DialogWindowHandler(this, null));
      final TableEditorPanel contentPane = new TableEditorPanel(this.context, this.entries, this.settings);
      this.frame.getContentPane().add(contentPane);
      this.frame.pack();
      // Restoring runs after pack, so the frame already has its packed size when the stored layout
      // is applied.
      LayoutStore.restoreLayout(this.context, this.frame);
   }
   
   private boolean isClosed() {
      return this.closed;
   }
   
   private void dispose() {
      // The listener is optional; with none, only the layout is saved.
      if (this.listener != null) {
         this.listener.onExit(0);
      }
      LayoutStore.saveLayout(this.context);
   }
   
   private void cancel() {
      if (this.listener != null) {
         this.listener.onExit(1);
      }
      LayoutStore.saveLayout(this.context);
   }
   
   // Static accessors for the dialog's private state.
   static boolean wasClosed(TreeDialog myOuter) {
      return myOuter.isClosed();
   }
   
   static void cancelFrom(TreeDialog myOuter) {
      myOuter.cancel();
   }
   
   static String titleOf(TreeDialog myOuter) {
      return myOuter.title;
   }
   
   static JFrame frameOf(TreeDialog myOuter) {
      return myOuter.frame;
   }
   
   static void disposeFrom(TreeDialog myOuter) {
      myOuter.dispose();
   }
}
