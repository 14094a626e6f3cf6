/*
 * Provides an editor action that opens a ReviewDialog for the selected entry in the current scope,
 * and also serves as that dialog's exit listener. The action is enabled only when the editor is
 * not read-only and does nothing when no entry is selected. The action passes itself to the
 * dialog, and its onExit callback logs the result code under a decoded label and then refreshes
 * the editor. Both strings it uses come from the static decoder: messages[0] is the log label and
 * messages[1] is the action name.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportAction2 extends AbstractAction implements ExitListener {
  final RelationEditor view;
  private static final String[] messages;

  ExportAction2(RelationEditor relationEditor) {
    view = relationEditor;
    Messages.setActionName(this, messages[1]);
    setEnabled(true ^ RelationEditor.isReadOnlyOf(relationEditor));
  }

  @Override // java.awt.event.ActionListener
  public void actionPerformed(ActionEvent actionEvent) {
    if (RelationEditor.selectedEntryOf(this.view) == null) {
      return;
    }
    // Passing this as the first argument registers the action as the dialog's listener; the
    // refresh happens in onExit, not here.
    new ReviewDialog(this, RelationEditor.selectedEntryOf(this.view), RelationEditor.getScope(this.view), RelationEditor.frameOf(this.view).getGraphicsConfiguration());
  }

  @Override // app.ui.ExitListener
  public void onExit(int result) {
    DebugLog.logLabeled(messages[0], Integer.valueOf(result));
    RelationEditor.runRefresh(this.view);
  }

  // XOR-decodes the embedded strings; each chunk is preceded by its length
  static {
    String[] decoded = new String[2];
    // Filling first means that any slot the loop does not reach still holds a non-null String.
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // Only the first chunk's length is fixed; each later chunk's length is read from the single
    // char that comes just before it.
    int chunkLength = 39;
    int offset = -1;
    while (true) {
      if (dataLength == 0) break;
      // Offset starts at -1, so this increment moves past the length char (or to 0 for the first
      // chunk) before the substring is taken. For example, after a 39-char first chunk, offset is
      // 39, the length is read at 39, and the next chunk starts at 40.
      offset++;
      if (dataLength == 0) break;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 10;
            break;
          case 1:
            mask = 122;
            break;
          case 2:
            mask = 127;
            break;
          case 3:
            mask = 48;
            break;
          case 4:
            mask = 40;
            break;
          case 5:
            mask = 46;
            break;
          default:
            mask = 103;
            break;
        }
        // As in the single-string decoder, the XOR key depends on position modulo 7, here combined
        // with 98.
        chars[index] = (char) (chars[index] ^ (98 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      // Decoding stops once the offset reaches the end of the data, so the number of chunks is set
      // by the data, not by a separate count.
      if (offset >= dataLength) {
        break;
      }
      chunkLength = data.charAt(offset);
    }
    messages = decoded;
  }
}
