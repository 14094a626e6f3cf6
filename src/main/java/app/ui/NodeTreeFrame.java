package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class NodeTreeFrame {
   private final JFrame frame;
   private final Project model;
   private final ExitListener listener;
   private final Set<Category> pendingItems = new HashSet<>();
   private final Set<Category> finishedItems = new HashSet<>();
   private final Map<DefaultMutableTreeNode, List<Category>> nodeChildren = new HashMap<>();
   private final String title;
   private final NodeTreeEditor treeView;
   private static final String[] TEXTS;

   static {
      // Decodes the text table from an encoded source split into length-prefixed chunks.
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char chunkLength = '\u0005';
      int position = -1;
      while (true) {
         if (sourceLength == 0) break;
         position++;
         char[] chars = source.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 34;
                  break;
               case 1:
                  mask = 62;
                  break;
               case 2:
                  mask = 79;
                  break;
               case 3:
                  mask = 124;
                  break;
               case 4:
                  mask = 31;
                  break;
               case 5:
                  mask = 23;
                  break;
               default:
                  mask = 59;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (65 ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < sourceLength) {
            chunkLength = source.charAt(position);
         } else {
            break;
         }
      }
      TEXTS = decoded;
   }

   public NodeTreeFrame(Project m, ExitListener l, String title, GraphicsConfiguration gc) {
      this.model = m;
      this.listener = l;
      this.title = title;
      this.frame = Messages.createFrame(this.title, gc);
      this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      this.frame.addWindowListener(new NodeTreeFrameWindowListener(this, null));
      Container cp = this.frame.getContentPane();
      this.treeView = new NodeTreeEditor(m);
      JScrollPane scroll = new JScrollPane(this.treeView.getView());
      cp.add(scroll, Strings.position(cp, scroll, TEXTS[1]));
      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(Box.createHorizontalStrut(20));
      toolbar.add(new TreeLeadingAction(this));
      toolbar.add(Icons.create(TEXTS[2]));
      toolbar.add(new TreeTrailingAction(this));
      cp.add(toolbar, Strings.position(cp, toolbar, TEXTS[0]));
      this.frame.setSize(Strings.computeSize(this.frame, 50));
      LayoutStore.load(this.model, this.frame);
   }

   private void confirm() {
      this.treeView.applyChanges();
      if (this.listener != null) {
         this.listener.onExit(0);
      }

      LayoutStore.save(this.model);
   }

   private void cancel() {
      this.treeView.discardChanges();
      if (this.listener != null) {
         this.listener.onExit(1);
      }

      LayoutStore.save(this.model);
   }

   private boolean isTreeModified() {
      return this.treeView.isModified();
   }

   static void accessConfirm(NodeTreeFrame treeFrame) {
      treeFrame.confirm();
   }

   static boolean accessIsTreeModified(NodeTreeFrame treeFrame) {
      return treeFrame.isTreeModified();
   }

   static JFrame accessFrame(NodeTreeFrame treeFrame) {
      return treeFrame.frame;
   }

   static String accessTitle(NodeTreeFrame treeFrame) {
      return treeFrame.title;
   }

   static void accessCancel(NodeTreeFrame treeFrame) {
      treeFrame.cancel();
   }
}
