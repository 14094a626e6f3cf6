/*
 * Appends timestamped lines to a log file that the user chooses in a save dialog on the first call
 * to log. The writer and writerFailed are static and shared, so one file serves the whole run.
 * Once the dialog is cancelled or any error occurs, writerFailed stays true and later calls return
 * at once. closeLog and resetLog have empty bodies.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;

public class SessionLog {

  private static final DateFormat timeFormat;
  private static PrintWriter writer;
  /**
   * Null before the first attempt, true after a cancelled dialog or an error; nothing in this
   * class ever sets it back to false.
   */
  private static Boolean writerFailed;
  private static final String[] STRINGS;

  // Unpacks the class's string table: two packed blocks, each chunk after the first prefixed by its length.
  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 10;
    int offset = -1;
    int key = 119;
    boolean lastBlock = false;
    while (true) {
      offset++;
      if (packed.isEmpty()) break;
      decoded[count++] = decode(packed.substring(offset, offset + chunkLength), key);
      offset += chunkLength;
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = 9;
      offset = -1;
      key = 120;
    }
    STRINGS = decoded;
    // Must run after STRINGS is assigned, since the pattern comes from the decoded table.
    timeFormat = new SimpleDateFormat(STRINGS[2]);
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int pos = 0;
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 70;
          break;
        case 1:
          mask = 114;
          break;
        case 2:
          mask = 121;
          break;
        case 3:
          mask = 1;
          break;
        case 4:
          mask = 82;
          break;
        case 5:
          mask = 55;
          break;
        default:
          mask = 80;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      pos++;
    } while (pos < chars.length);
    return new String(chars).intern();
  }

  static void log(String message) {
    if (writerFailed != null && writerFailed) {
      return;
    }
    try {
      if (writer == null) {
        DateFormat dateFormat = new SimpleDateFormat(STRINGS[1]);
        // The proposed file name comes from the STRINGS[0] pattern applied to today's date
        // formatted with STRINGS[1]; the user may change it in the dialog.
        String fileName = String.format(STRINGS[0], dateFormat.format(new Date()));
        File file = new File(fileName);
        // The dialog opens on the calling thread, so the first log call blocks until the user
        // answers.
        var chooser = new JFileChooser();
        chooser.setDialogTitle(EditionInfo.getEditionName());
        chooser.setSelectedFile(file);
        // Any result other than approve, including closing the dialog, turns logging off for the
        // rest of the run.
        if (chooser.showSaveDialog(LayoutStore.getOwnerWindow(null)) != JFileChooser.APPROVE_OPTION) {
          writerFailed = true;
          return;
        }
        file = chooser.getSelectedFile();
        ReportLog.logWithMenuUpdate(LogLevel.INFO, file.getAbsolutePath());
        // Auto-flush is on, so each printf reaches the file at once without closing the writer.
        writer = new PrintWriter(new FileOutputStream(file), true);
      }
      writer.printf(STRINGS[3], timeFormat.format(new Date()), message);
    } catch (Exception e) {
      DialogReporter.reportError(STRINGS[4], e);
      writerFailed = true;
    }
  }

  static void closeLog() {

  }

  static void resetLog() {

  }
}
