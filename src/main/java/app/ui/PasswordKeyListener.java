/*
 * Recomputes the dialog's status code on each typed key, based on whether the first password field
 * and the first key-password field are empty. It writes the matching hint to the owner's status
 * label only when the code differs from the stored one, and always stores the new code.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class PasswordKeyListener implements KeyListener {
   final PasswordDialog owner;

   PasswordKeyListener(PasswordDialog owner) {
      this.owner = owner;
   }

   @Override
   public void keyTyped(KeyEvent evt) {
      String[] guard = PasswordPrompt.getStrings();
      char[] pass = this.owner.passwordField.getPassword();
      int newState;
      // When guard is non-null the mapping is: both empty gives 0, only the first empty gives 2,
      // only the key field empty gives 10, and both filled gives 12.
      computed: {
         if (pass.length == 0) {
            if (this.owner.keyPasswordField.getPassword().length == 0) {
               newState = 0;
               if (guard != null) {
                  break computed;
               }
            }

            newState = 2;
            if (guard != null) {
               break computed;
            }
         }

         if (this.owner.keyPasswordField.getPassword().length == 0) {
            newState = 10;
            if (guard == null) {
               newState = 12;
            }
         } else {
            newState = 12;
         }
      }

      // Comparing with the stored state avoids resetting the label text on keystrokes that do not
      // change the outcome.
      if (newState != this.owner.state) {
         if (newState == 0) {
            this.owner.statusLabel.setText(PasswordDialog.bothEmptyHint);
         }

         if (newState == 2) {
            this.owner.statusLabel.setText(PasswordDialog.passwordEmptyHint);
         }

         if (newState == 10) {
            this.owner.statusLabel.setText(PasswordDialog.keyPasswordEmptyHint);
         }

         if (newState == 12) {
            this.owner.statusLabel.setText(PasswordDialog.bothFilledHint);
         }
      }

      this.owner.state = newState;
   }

   @Override
   public void keyPressed(KeyEvent e) {
   }

   @Override
   public void keyReleased(KeyEvent e) {
   }
}
