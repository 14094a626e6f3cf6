/*
 * Writes nested, keyed data as text to a character stream, keeping a stack of open scopes so that
 * each entry gets the right key and separator. Opening text for a group or a keyless scope is held
 * in a buffer and printed only when the next entry starts or the scope closes. Each typed setter
 * passes its value to a put method. The put method prints any pending text, then a separator, then
 * a key if the scope needs one, then the value. Scopes close in reverse order of opening,
 * startDocument ends any that remain, and close ends the stream.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

public class StructuredWriter extends DataWriter {
  private final PrintWriter out;
  /**
   * Holds the open scopes with the innermost on top. A Label with an alias marks a scope whose
   * entries are written without keys.
   */
  private final Stack<Label> scopes = new Stack<>();
  /**
   * Counts calls to separate made while no scope is open, so only the second and later top-level
   * entries get a separator.
   */
  private int depth;
  /**
   * Text is assembled here before printing. After beginGroup or writeRaw it holds the opening
   * text, and pending records that this text has not been printed yet.
   */
  private final StringBuilder buffer = new StringBuilder();
  private boolean pending = false;
  /**
   * Only setList reads this, to choose between text output and numeric output.
   */
  private final Project options;
  private static final String[] STRINGS;

  // Decodes the packed string table: two packed parts, each split into length-prefixed chunks
  static {
    // All sixteen slots are filled in advance, so any index the loop never reaches still holds a
    // non-null string.
    String[] decoded = new String[16];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = 11;
    int pos = -1;
    int seed = 92;
    boolean lastPart = false;
    while (true) {
      if (packedLength == 0) break;
      pos++;
      if (packedLength == 0) break;
      String chunk = packed.substring(pos, pos + chunkLength);
      char[] chars = chunk.toCharArray();
      int j = 0;
      do {
        int key;
        switch (j % 7) {
          case 0:
            key = 103;
            break;
          case 1:
            key = 47;
            break;
          case 2:
            key = 23;
            break;
          case 3:
            key = 7;
            break;
          case 4:
            key = 58;
            break;
          case 5:
            key = 11;
            break;
          default:
            key = 31;
            break;
        }
        chars[j] = (char) (chars[j] ^ (seed ^ key));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();

      // Within a part, each chunk after the first takes its length from the character that follows
      // the previous chunk.
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      // Once the first part is used up, decoding restarts on the second part with its own
      // first-chunk length and seed. The lastPart flag stops the loop after that part.
      packed = "";
      packedLength = "".length();
      chunkLength = 9;
      pos = -1;
      seed = 31;
      lastPart = true;
    }
    STRINGS = decoded;
  }

  public StructuredWriter(File file, Project project) throws FileNotFoundException, UnsupportedEncodingException {
    // The file is opened as UTF-8. A path that is missing or cannot be written makes the
    // PrintWriter constructor throw FileNotFoundException.
    out = new PrintWriter(file, StandardCharsets.UTF_8.name());
    options = project;
    out.print("");
  }

  /**
   * The caller's writer is adopted as is, and close will close it as well.
   */
  public StructuredWriter(PrintWriter writer, Project project) {
    out = writer;
    options = project;
    out.print("");
  }

  /**
   * The first part is copied unchanged. Each later part is joined with an underscore and filtered
   * through sanitizeChar, then a fixed table suffix is appended. For parts "a" and "b/c" the body
   * is a_b_c. A null or empty argument list returns a fixed table entry instead.
   */
  public static String sanitizeName(String... parts) {
    String s = Node.getSharedNote();
    if (parts == null || parts.length == 0) {
      return STRINGS[15];
    }

    StringBuilder sb = new StringBuilder(parts[0]);
    for (int i = 1; i < parts.length; i++) {
      sb.append('_');

      String name = parts[i];
      if (s != null) {
        return name;
      }

      for (char ch : name.toCharArray()) {
        char phase = sanitizeChar(ch);
        sb.append(phase);
        if (s != null) {
          break;
        }

        if (s != null) {
          continue;
        }
      }

      if (s != null) {
        break;
      }
    }

    String phase = sb.toString();
    phase += STRINGS[6];
    return phase;
  }

  /**
   * Letters, digits, underscore, hyphen, dot and space are kept. Any other character, such as '/'
   * or ':', becomes '_'.
   */
  private static char sanitizeChar(char ch) {
    if (Character.isLetterOrDigit(ch)) {
      return ch;
    }

    if (ch == '_' || ch == '-' || ch == '.' || ch == ' ') {
      return ch;
    }

    return '_';
  }

  @Override
  public void close() {
    // Open scopes are not ended here; startDocument does that.
    out.println("");
    out.close();
  }

  @Override
  public void beginGroup(String name) {
    flushBuffer();
    separate();

    Label l = peekScope();

    // Inside a scope that has an alias, such as one opened by writeRaw, entries have no key. The
    // name is therefore written only at top level or inside a named group.
    if (l == null || l.alias == null) {
      buffer.append("").append(name).append(STRINGS[9]);
    }

    scopes.push(new Label(name, null));

    buffer.append("");

    // The opening text stays buffered until flushBuffer or the matching close prints it.
    pending = true;
  }

  /**
   * Inside a scope, the scope's entry counter makes the first child print nothing and each later
   * child print a separator first. Counts 0, 1 and 2 give no separator, one and one.
   */
  private void separate() {
    String s = Node.getSharedNote();
    Label l = peekScope();

    if (l == null) {
      if (depth++ <= 0) {
        return;
      }
      out.print(STRINGS[10]);
      if (s == null) {
        return;
      }
    }

    if (l.count++ > 0) {
      out.print(STRINGS[8]);
    }
  }

  /**
   * Stack.peek throws EmptyStackException when the stack is empty. That exception is turned into
   * null, so callers can test for top level.
   */
  private Label peekScope() {
    try {
      return scopes.peek();
    } catch (Exception e) {
      return null;
    }
  }

  private void flushBuffer() {
    // Deferred opening text is printed at most once. Buffer content written while pending is false
    // is not printed here.
    if (pending) {
      out.print(buffer.toString());
      clearBuffer();
    }
    pending = false;
  }

  @Override
  public void endGroup() {
    // Closes the innermost scope, of whatever kind, without checking its name.
    writeHeader(null);
  }

  @Override
  public void writeHeader(String name) {
    // Closing when no scope is open is a usage error and throws.
    if (scopes.isEmpty()) {
      throw new IllegalArgumentException(STRINGS[11] + name);
    }

    Label l = scopes.pop();

    buffer.append("");
    // Printing the buffer here also outputs a deferred opening for a group that got no entries.
    out.print(buffer.toString());
    clearBuffer();

    // A name that differs from the popped title does not throw. It is written as an extra string
    // entry in the scope that now encloses the write.
    if (name != null && !name.equals(l.title)) {
      putString(STRINGS[0], name + STRINGS[12] + l);
    }

    pending = false;
  }

  @Override
  public void writeRaw(String name) {
    separate();
    scopes.push(new Label(null, name));

    buffer.append("").append(name).append(STRINGS[4]);

    pending = true;
  }

  @Override
  public void flush() {
    // Closes the innermost scope without checking its alias.
    writeComment(null);
  }

  @Override
  public void writeComment(String name) {
    if (scopes.isEmpty()) {
      throw new IllegalArgumentException(STRINGS[3] + name);
    }

    Label l = scopes.pop();

    buffer.append("");
    out.print(buffer.toString());
    clearBuffer();

    // The name is compared with the alias set by writeRaw, and a mismatch is written as a string
    // entry, as in writeHeader.
    if (name != null && !name.equals(l.alias)) {
      putString(STRINGS[1], name + STRINGS[14] + l);
    }

    pending = false;
  }

  @Override
  public void setBoolean(String key, boolean value) {
    putBoolean("" + key, value);
  }

  @Override
  public void setInt(String key, int value) {
    putInt("" + key, value);
  }

  @Override
  public void setLong(String key, long value) {
    putLong("" + key, value);
  }

  @Override
  public void setDouble(String key, double value) {
    putDouble("" + key, value);
  }

  @Override
  public void setString(String key, String value) {
    putString("" + key, value);
  }

  @Override
  public void setArray(String key, ColorRange count) {
    // Only the range's label is written, as a string.
    putString("" + key, count.getLabel());
  }

  @Override
  public void setList(String key, Measure2 value) {
    String s = Node.getSharedNote();
    // For editable projects the measure's text form is written. Otherwise its numeric value is
    // written as a double.
    if (options.isEditable()) {
      putString("" + key, value.toString());
      if (s == null) {
        return;
      }
    }
    putDouble("" + key, value.getValue());
  }

  @Override
  public void setValue(String key, Object value) {
    flushBuffer();

    String s = Node.getSharedNote();
    separate();

    Label l = peekScope();
    if (l == null || l.alias == null) {
      buffer.append("").append(key).append(STRINGS[9]);
    }

    // A non-null result from formatScalar is appended unquoted. A null result falls back to the
    // quoted toString of the value, so the value must not be null in that case.
    String s2 = JsonNode.formatScalar(value);

    if (s2 != null) {
      buffer.append(s2);
    }
    if (s2 == null || s != null) {
      JsonNode.writeQuoted(buffer, value.toString());
    }

    out.print(buffer.toString());
    clearBuffer();
  }

  @Override
  public void closeSection(String text) {
    putString(STRINGS[13], text);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    flushBuffer();
    separate();

    Label l = peekScope();

    if (l == null || l.alias == null) {
      buffer.append("").append(key).append(STRINGS[9]);
    }

    buffer.append(value ? STRINGS[7] : STRINGS[5]);

    out.print(buffer.toString());

    clearBuffer();
  }

  @Override
  public void putString(String key, String value) {
    flushBuffer();
    separate();

    Label l = peekScope();
    if (l == null || l.alias == null) {
      buffer.append("").append(key).append(STRINGS[9]);
    }

    JsonNode.writeQuoted(buffer, value);

    out.print(buffer.toString());

    clearBuffer();
  }

  @Override
  void putInt(String key, int value) {
    flushBuffer();
    separate();

    Label l = peekScope();
    if (l == null || l.alias == null) {
      buffer.append("").append(key).append(STRINGS[9]);
    }

    buffer.append(value);

    out.print(buffer.toString());

    clearBuffer();
  }

  @Override
  void putLong(String key, long value) {
    flushBuffer();
    separate();

    Label l = peekScope();
    if (l == null || l.alias == null) {
      buffer.append("").append(key).append(STRINGS[9]);
    }

    buffer.append(value);

    out.print(buffer.toString());

    clearBuffer();
  }

  @Override
  public void putDouble(String key, double value) {
    flushBuffer();
    separate();

    Label l = peekScope();
    if (l == null || l.alias == null) {
      buffer.append("").append(key).append(STRINGS[2]);
    }

    buffer.append(formatDouble(value));

    out.print(buffer.toString());

    clearBuffer();
  }

  private void clearBuffer() {
    buffer.delete(0, buffer.length());
  }

  @Override
  public void startDocument() {
    String s = Node.getSharedNote();
    flushBuffer();

    // Ends every open scope from the innermost outward through endGroup, so names are not checked.
    // Scopes opened by writeRaw are ended the same way.
    while (!scopes.empty()) {
      endGroup();
      if (s != null) {
        break;
      }
    }
  }
}
