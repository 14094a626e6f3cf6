/*
 * Ties a project document to a file on disk: it loads and saves the project through a SecureFile
 * wrapper that may carry a password, stores the file's path in preferences, and keeps a sidecar
 * stamp file beside it. The storage wrapper is created lazily on the first load or save and then
 * reused, so hasChanges can only report encryption after one of those calls. Static helpers run
 * open and save choosers and wrap the chosen file in a new FileDocument, adding an extension on
 * save and confirming overwrites. Preference keys, message keys, format patterns and file suffixes
 * are read by index from the strings table built once in the static initializer.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileDocument extends Document {
   private final File file;
   /**
    * Null until load or save creates it; later calls reuse the same instance.
    */
   private SecureFile storage;
   /**
    * May be null; load then passes null to SecureFile, while save hands the storage a
    * PasswordSession instead.
    */
   private final char[] password;
   /**
    * Filled by the static initializer and read by fixed index, so the order of entries matters to
    * every caller.
    */
   private static final String[] strings;

   static {
      // Decodes the string table.
      String[] decoded = new String[24];
      // Every slot starts as an empty string, so an entry the decoder never reaches reads as empty
      // rather than null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = 3;
      int position = -1;
      int key = 9;
      boolean secondPart = false;

      while(true) {
         ++position;
         if (encoded.isEmpty()) { strings = decoded; break; }
         // Each chunk is the given number of characters taken after the current position; the
         // character following a chunk holds the next chunk's length.
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 52;
               break;
            case 1:
               mask = 23;
               break;
            case 2:
               mask = 2;
               break;
            case 3:
               mask = 105;
               break;
            case 4:
               mask = 56;
               break;
            case 5:
               mask = 71;
               break;
            default:
               mask = 28;
            }

            // Each character is XORed with the key combined with a mask that cycles through seven
            // values by position within the chunk.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // Interning lets equal table entries share one instance.
         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         if (position < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         // After the second part the table is complete; otherwise the loop restarts on the second
         // part with a new key and initial chunk length.
         if (secondPart) {
            strings = decoded;
            break;
         }

         encoded = "";
         encodedLength = "".length();
         chunkLength = '\t';
         position = -1;
         key = 40;
         secondPart = true;
      }
   }

   public FileDocument(File file) {
      this(file, null);
   }

   public FileDocument(File file, char[] password) {
      this.file = file;
      this.password = password;
   }

   /**
    * Returns null when no path is stored under the node; it does not check that the file exists.
    */
   public static Document fromPathString(String string) {
      String pathname = PrefStore.getNodeValue(string, strings[0], null);
      if (pathname == null) {
         return null;
      } else {
         File file = new File(pathname);
         return new FileDocument(file);
      }
   }

   @Override
   public void writeEntry(String string) {
      // Stores a fixed value under one key and the canonical path from toString under another;
      // toString yields an empty string if the path cannot be resolved.
      PrefStore.setNodeValue(string, strings[4], strings[5]);
      PrefStore.setNodeValue(string, strings[20], this.toString());
   }

   @Override
   public boolean load(Project ctx, boolean floating, GraphicsConfiguration config) throws CancelledException {
      try {
         if (this.storage == null) {
            this.storage = new SecureFile(this.file, this.password, 0);
         }

         InputStream inputStream = this.storage.openInputStream(config);
         BlockNode configNode = TreeLoader.loadStream(this.file.getName(), inputStream);
         inputStream.close();
         // The busy flag is cleared in finally, so a failing loadConfig never leaves the project
         // marked busy.
         ctx.setBusy(true);
         try {
            ConfigLoader4.loadConfig(configNode, ctx);
         } finally {
            ctx.setBusy(false);
         }
         // Copies the storage's encrypted state into the project, so this must follow the
         // successful read.
         ctx.setEncrypted(this.hasChanges());
         return true;
      } catch (IOException ex) {
         DialogReporter.reportExceptionOnScreen(config, this.file.getName(), ex);
      } catch (ParseException2 parseException) {
         // A parse failure is reported as a fresh ArchiveException rather than the parser's own
         // exception.
         ArchiveException ex = new ArchiveException();
         DialogReporter.reportErrorOnScreen(config, this.file.getName(), ex);
      } catch (ConfigurationException ex) {
         DialogReporter.reportExceptionOnScreen(config, this.file.getName(), ex);
         throw new CancelledException();
      } catch (PasswordCancelledException ex) {
         DialogReporter.showInfoOnScreen(config, this.file.getName(), Messages.getMessage(strings[18]));
         throw new CancelledException();
      } catch (SettingException ex) {
         DialogReporter.reportExceptionOnScreen(config, this.file.getName(), ex);
      } catch (Exception ex) {
         DialogReporter.reportErrorOnScreen(config, this.file.getName(), ex);
      }

      return false;
   }

   @Override
   public boolean save(Project ctx, GraphicsConfiguration config) {
      OptionNames documentState = ctx.getDocumentState();
      int revision = documentState.getRevision();
      boolean strict = Project.isStrictMode();
      // Runs before the output stream is opened, so backups are rotated even if the write later
      // fails or is cancelled.
      BackupFileNames.rotateBackups(revision, this.file);
      if (this.storage == null) {
         if (this.password == null) {
            // With no stored password the storage receives a PasswordSession instead of a char
            // array.
            this.storage = new SecureFile(this.file, new PasswordSession(), 0);
            if (strict) {
               this.storage = new SecureFile(this.file, this.password, 0);
            }
         } else {
            this.storage = new SecureFile(this.file, this.password, 0);
         }
      }

      CompactDocumentWriter writer = null;
      // Fallback name for error dialogs in case getName itself throws.
      String name = strings[1];

      try {
         name = this.storage.getName();
         OutputStream outputStream = this.storage.openOutputStream(config);
         writer = new CompactDocumentWriter(outputStream, strings[12], ctx);
         ReportWriter6.writeReport(writer, ctx, false);
         return true;
      } catch (PasswordCancelledException ex) {
         return false;
      } catch (IOException ex) {
         DialogReporter.reportExceptionOnScreen(config, name, ex);
         return false;
      } catch (Exception ex) {
         DialogReporter.reportErrorOnScreen(config, name, ex);
         return false;
      } finally {
         // Writer is still null if opening the stream or creating the writer failed, so there is
         // nothing to close.
         if (writer != null) {
            writer.close();
         }

      }
   }

   /**
    * Writes the report straight to the file, bypassing the storage wrapper and passing true where
    * save passes false; any error is reported against the project and not rethrown.
    */
   void exportTo(Project ctx) {
      CompactDocumentWriter writer = null;

      try {
         try {
            writer = new CompactDocumentWriter(this.file, strings[12], ctx);
            ReportWriter6.writeReport(writer, ctx, true);
         } catch (Exception ex) {
            DialogReporter.reportExceptionFor(ctx, this.file.getName(), ex);
         }
      } finally {
         if (writer != null) {
            writer.close();
         }

      }

   }

   @Override
   public String readText() {
      boolean lenient = Project.isLenient();
      if (this.file != null && this.file.exists() && !EditionInfo.isUnlicensed()) {
         File sidecar = this.sidecarFile();
         if (sidecar.exists()) {
            try {
               BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(sidecar), StandardCharsets.UTF_8));
               StringBuilder builder = new StringBuilder();
               builder.append('\'').append(this.file.getName()).append("");
               builder.append(" ").append(Messages.getMessage(strings[7])).append(strings[6]);

               do {
                  String line = reader.readLine();
                  if (line == null) {
                     break;
                  }

                  builder.append(line).append("\n");
               } while(lenient);

               reader.close();
               return builder.toString();
            } catch (IOException ex) {
               ErrorLog.logError(ex);
            }
         }

         return null;
      } else {
         return null;
      }
   }

   @Override
   public void writeStamp(GraphicsConfiguration config) {
      try {
         File sidecar = this.sidecarFile();
         PrintWriter writer = new PrintWriter(sidecar, strings[14]);
         String name = System.getProperty(strings[22], strings[2]);
         writer.printf(strings[10], name, System.currentTimeMillis());
         writer.close();
      } catch (Exception ex) {
         ErrorLog.logError(ex);
      }

   }

   @Override
   public void deleteSidecar(GraphicsConfiguration config) {
      try {
         // File.delete returns false rather than throwing when the sidecar is absent, so a missing
         // stamp is not an error here.
         this.sidecarFile().delete();
      } catch (Exception ex) {
         ErrorLog.logError(ex);
      }

   }

   /**
    * Builds the sidecar path in the same directory as the document, from its name with one suffix
    * removed if present and another appended.
    */
   private File sidecarFile() {
      String name = this.file.getName();
      if (name.endsWith(strings[23])) {
         // Drops the last four characters when the name ends with that suffix.
         name = name.substring(0, name.length() - 4);
      }

      name = name + strings[15];
      return new File(this.file.getParentFile(), name);
   }

   @Override
   public String getFileName() {
      return this.file.getName();
   }

   @Override
   public boolean hasChanges() {
      // False before the first load or save, since storage is still null then.
      return this.storage != null && this.storage.isEncrypted();
   }

   @Override
   public String toString() {
      try {
         // Canonical path, used by writeEntry; on failure the error is logged and an empty string
         // returned.
         return this.file.getCanonicalPath();
      } catch (Exception ex) {
         ErrorLog.logError(ex);
         return "";
      }
   }

   /**
    * Returns null when the dialog is not approved or the selected file does not exist.
    */
   public static FileDocument chooseOpenFile(JFrame parent, FileChooser chooser) {
      chooser.clearFileFilters();
      String description = Messages.getMessage(strings[13]);
      FileChooserUtil.configure(chooser, description, strings[0]);
      String title = String.format(strings[3], Messages.getMessage(strings[19]), Messages.getMessage(strings[0]));
      chooser.setDialogTitle(title);
      int result = chooser.showOpenDialog(parent);
      if (result != JFileChooser.APPROVE_OPTION) {
         return null;
      } else {
         File selected = chooser.getSelectedFile();
         return selected != null && selected.exists() ? new FileDocument(selected) : null;
      }
   }

   /**
    * Repeats the save dialog until the user picks a name that does not exist yet or confirms
    * overwriting it; returns null on cancel or with no selection.
    */
   public static FileDocument chooseSaveFile(JFrame parent, FileChooser chooser) {
      chooser.clearFileFilters();
      String description = Messages.getMessage(strings[16]);
      FileChooserUtil.configure(chooser, description, strings[0]);
      description = Messages.getMessage(strings[16]);
      String title = String.format(strings[11], description, Messages.getMessage(strings[17]));
      chooser.setDialogTitle(title);

      File chosen;
      do {
         int result = chooser.showSaveDialog(parent);
         if (result != JFileChooser.APPROVE_OPTION) {
            return null;
         }

         File selected = chooser.getSelectedFile();
         if (selected == null) {
            return null;
         }

         // Adds the default extension unless the name already ends with one of two accepted
         // endings.
         chosen = withExtension(selected);
         if (chosen.exists()) {
            // Ask before overwriting: yes keeps the file, no asks again, anything else cancels.
            result = JOptionPane.showConfirmDialog(parent, Messages.format(strings[9], chosen.getName()), title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (result != JOptionPane.YES_OPTION) {
               if (result != JOptionPane.NO_OPTION) {
                  return null;
               }

               // Clearing chosen makes the loop show the save dialog again.
               chosen = null;
            }
         }
      } while(chosen == null);

      return new FileDocument(chosen);
   }

   /**
    * Compares the lower-cased name, so endings match regardless of case, but appends the extension
    * to the name as typed. A name ending in either accepted ending is returned unchanged; if
    * anything throws, the file is returned as given.
    */
   private static File withExtension(File file) {
      try {
         String name = file.getName().toLowerCase();
         return name.endsWith(strings[21]) ? file : (name.endsWith(strings[8]) ? file : new File(file.getParentFile(), file.getName() + strings[21]));
      } catch (Exception ex) {
         DebugLog.logException(ex);
         return file;
      }
   }

   public File getFile() {
      return this.file;
   }

   public String getBaseName() {
      String name = this.file.getName();

      try {
         // 46 is the character code of '.'. For "a.b.txt" this gives "a.b"; with no dot
         // lastIndexOf returns -1, substring throws and the whole name is returned.
         int dot = name.lastIndexOf(46);
         return name.substring(0, dot);
      } catch (Exception ex) {
         return name;
      }
   }
}
