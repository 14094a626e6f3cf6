/*
 * Opens a file chooser when the action fires and writes the chosen file's canonical path into a
 * text field. The chooser is parented to a frame built once in the constructor from the given
 * graphics configuration.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

class BrowseActionListener implements ActionListener {
   private JTextField targetField;
   private final FileChooser chooser;
   private final JFrame frame;
   final DialogOwner owner;

   BrowseActionListener(DialogOwner dialogOwner, JTextField targetField, FileChooser chooser,
                        GraphicsConfiguration config) {
      this.owner = dialogOwner;
      this.targetField = targetField;
      this.chooser = chooser;
      this.frame = Messages.createFrame(config);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      try {
         // Cancel, closing the dialog or an error result returns here without touching the field.
         if (this.chooser.showOpenDialog(this.frame) != JFileChooser.APPROVE_OPTION) {
            return;
         }

         File file = this.chooser.getSelectedFile();

         try {
            if (file != null) {
               this.targetField.setText(file.getCanonicalPath());
            }
         } catch (Exception ex) {
            // The rethrown exception lands in the outer catch, so a path that fails to resolve
            // leaves the field unchanged and never escapes the listener.
            throw passThrough(ex);
         }
      } catch (Exception ignored) {
         return;
      }

   }

   private static Exception passThrough(Exception thrown) {
      return thrown;
   }
}
