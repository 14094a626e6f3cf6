/*
 * Builds a Swing panel with two pairs of password fields and a status label, and shows it in a
 * modal OK/Cancel dialog. promptForCredentials pre-fills the fields from an existing
 * PasswordSession and repeats the dialog until each pair of fields matches. It then returns a new
 * session built from the entered passwords, or throws PasswordCancelledException. A
 * PasswordKeyListener on the first field of each pair updates state and the label as the user
 * types. Labels and hints come from a string table decoded at class load and passed through
 * Messages.get.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog {
   final JPasswordField passwordField;
   final JPasswordField confirmField;
   final JPasswordField keyPasswordField;
   final JPasswordField keyConfirmField;
   final JLabel statusLabel;
   private final String title;
   private final Component parentComponent;
   /**
    * Last status code set by the listener: 0, 2, 10 or 12. It is package-visible because
    * PasswordKeyListener reads and writes it.
    */
   int state;
   private final JPanel panel;
   /**
    * These hints are static so the listener can reach them. They are assigned at the end of the
    * static initializer.
    */
   static String bothEmptyHint;
   static String keyPasswordEmptyHint;
   static String passwordEmptyHint;
   static String bothFilledHint;
   private static final String[] strings;

   static {
      // Decodes the string table from two encoded blocks of length-prefixed chunks.
      String[] decoded = new String[13];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String data = "";
      int dataLength = "".length();
      int chunkSize = 18;
      int pos = -1;
      // Seeds the per-character XOR for the first block. The second block switches it to 27.
      int key = 76;
      boolean lastBlock = false;

      while(true) {
         ++pos;
         if (data.isEmpty()) break;
         char[] chars = data.substring(pos, pos + chunkSize).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 14;
               break;
            case 1:
               mask = 51;
               break;
            case 2:
               mask = 78;
               break;
            case 3:
               mask = 80;
               break;
            case 4:
               mask = 20;
               break;
            case 5:
               mask = 91;
               break;
            default:
               mask = 16;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         pos += chunkSize;
         // Within a block, the character after each chunk gives the length of the next chunk.
         if (pos < dataLength) {
            chunkSize = data.charAt(pos);
            continue;
         }

         if (lastBlock) {
            break;
         }

         // When the first block is exhausted, decoding restarts on the second block with its own
         // first chunk size and key. lastBlock makes the loop stop once that block ends.
         data = "";
         dataLength = "".length();
         chunkSize = 3;
         pos = -1;
         key = 27;
         lastBlock = true;
      }

      strings = decoded;
      // The four hints are looked up once here, so the status texts stay fixed for the life of the
      // class.
      bothEmptyHint = Messages.get(strings[5]);
      keyPasswordEmptyHint = Messages.get(strings[11]);
      passwordEmptyHint = Messages.get(strings[12]);
      bothFilledHint = Messages.get(strings[10]);
   }

   public PasswordDialog(String title, GraphicsConfiguration gc) {
      this.passwordField = new JPasswordField(40);
      this.confirmField = new JPasswordField(40);
      this.keyPasswordField = new JPasswordField(40);
      this.keyConfirmField = new JPasswordField(40);
      // The label starts with bothEmptyHint to match state 0 and the empty fields.
      this.statusLabel = new JLabel(bothEmptyHint);
      this.state = 0;
      this.title = title;
      this.parentComponent = Messages.dialogOwner(gc);
      this.panel = this.buildPanel();
   }

   private JPanel buildPanel() {
      // A single listener is shared by the two first fields. The confirm fields have none, so
      // typing only in a confirm field leaves the label unchanged.
      PasswordKeyListener pkl = new PasswordKeyListener(this);
      this.passwordField.addKeyListener(pkl);
      this.keyPasswordField.addKeyListener(pkl);
      // The panel receives five components in order: heading, first form, heading, second form,
      // status label.
      JPanel p = new JPanel(new FixedGridLayout(4, 2));
      p.add(new JLabel(Messages.get(strings[3])));
      FormPanel firstForm = new FormPanel();
      firstForm.addRow(Messages.get(strings[7]) + strings[9], this.passwordField);
      firstForm.addRow(Messages.get(strings[6]) + strings[4], this.confirmField);
      p.add(firstForm);
      p.add(new JLabel(Messages.get(strings[2])));
      FormPanel secondForm = new FormPanel();
      secondForm.addRow(Messages.get(strings[0]) + strings[4], this.keyPasswordField);
      secondForm.addRow(Messages.get(strings[8]) + strings[4], this.keyConfirmField);
      p.add(secondForm);
      p.add(this.statusLabel);
      return p;
   }

   public PasswordSession promptForCredentials(PasswordSession current) throws PasswordCancelledException {
      String[] guard = PasswordPrompt.getStrings();

      // Fields are filled only when the session holds passwords. Otherwise the panel keeps
      // whatever earlier calls left in it.
      if (!current.hasNoPasswords()) {
         this.passwordField.setText(current.getFirstPassword());
         this.confirmField.setText(current.getFirstPassword());
         this.keyPasswordField.setText(current.getSecondPassword());
         this.keyConfirmField.setText(current.getSecondPassword());
      }

      DialogReporter.setUpDialogDefaults();

      // The dialog is shown again until both pairs of fields match or it is cancelled.
      while(true) {
         // showConfirmDialog blocks until the dialog closes. The title is strings[1] after
         // Messages.get, then a space, then the caller's title.
         int result = JOptionPane.showConfirmDialog(this.parentComponent, this.panel, Messages.get(strings[1]) + " " + this.title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, EditionInfo.getLogoIcon());

         // Cancel or closing the window ends in PasswordCancelledException. When guard is null,
         // the dialog opens again instead.
         if (result != JOptionPane.OK_OPTION) {
            if (guard == null) {
               continue;
            }

            throw new PasswordCancelledException();
         }

         char[] pass = this.passwordField.getPassword();
         char[] confirm = this.confirmField.getPassword();
         // A mismatch reopens the dialog with the typed text still in place and no separate error
         // message.
         if (!Arrays.equals(pass, confirm)) {
            continue;
         }

         pass = this.keyPasswordField.getPassword();
         confirm = this.keyConfirmField.getPassword();
         if (!Arrays.equals(pass, confirm)) {
            continue;
         }

         // getPassword is called again, so the session receives char arrays separate from the ones
         // used in the comparison.
         return new PasswordSession(this.passwordField.getPassword(), this.keyPasswordField.getPassword());
      }
   }
}
