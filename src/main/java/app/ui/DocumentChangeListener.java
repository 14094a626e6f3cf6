/*
 * Marks the owning EditFrame as changed on any insert, removal or attribute change in a watched
 * document; EditFrame registers one instance on its name and path fields.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
   private DocumentChangeListener(EditFrame owner) {
      this.owner = owner;
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      EditFrame.accessMarkChanged(this.owner);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      EditFrame.accessMarkChanged(this.owner);
   }

   @Override
   public void changedUpdate(DocumentEvent e) {
      EditFrame.accessMarkChanged(this.owner);
   }

   /**
    * The token is ignored; this only forwards to the private constructor.
    */
   DocumentChangeListener(EditFrame owner, ConstructorToken token) {
      this(owner);
   }

   final EditFrame owner;
}
