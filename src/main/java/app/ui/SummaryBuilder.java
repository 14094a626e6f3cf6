/*
 * Turns a task record into either one field stored as the context's note, or a multi-line report
 * of several task details. generate stops early when Environment.isEnabled(7) is true or the
 * context has no task. Otherwise dispatch reads the lower-cased name of the context's section
 * node. A name with a given prefix selects a single field through dispatchKey; any other name
 * falls back to renderDetails. Every single-field result passes through emit, which sets the note
 * on the shared context.
 */
package app.ui;

import java.util.List;

public class SummaryBuilder {

  private final ColorWriterHelper context;
  private final Task2 item;

  public static void generate(ColorWriterHelper context) {
    if (Environment.isEnabled(7)) {
      return;
    }

    Task2 item = context.getTask();
    // Without a task record there is nothing to summarize, and the note is left untouched.
    if (item == null) {
      return;
    }

    new SummaryBuilder(context, item).dispatch();
  }

  /**
   * Creates a builder for the provided task record.
   */
  public SummaryBuilder(ColorWriterHelper context, Task2 item) {
    this.context = context;
    this.item = item;
  }

  private void dispatch() {
    String next = context.getSection().nodeName().toLowerCase();
    if (next.startsWith(labels[3])) {
      dispatchKey(next);
    } else {
      renderDetails();
    }
  }

  private void dispatchKey(String next) {
    // Each branch compares the whole name with one label and emits one field; times go through
    // Task2.formatTime, and a prefixed name matching no label still falls back to the detail
    // report.
    if (next.equals(labels[18])) {
      emit(Task2.formatTime(item.getStartTime()));
    } else if (next.equals(labels[1])) {
      emit(Task2.formatTime(item.getEndTime()));
    } else if (next.equals(labels[33])) {
      emit(item.getAssignee().getName());
    } else if (next.equals(labels[35])) {
      renderPairs(item.getLinks());
    } else if (next.equals(labels[14])) {
      emit(item.getTitle());
    } else if (next.equals(labels[29])) {
      renderLinks(item.getSchedule());
    } else if (next.equals(labels[20])) {
      emit(item.getCategory());
    } else if (next.equals(labels[4])) {
      emit(item.getStatus().toString());
    } else if (next.equals(labels[11])) {
      emit(item.getNotes());
    } else if (next.equals(labels[2])) {
      emit(item.getTaskId());
    } else {
      renderDetails();
    }
  }

  private void emit(String note) {
    // Null is replaced by an empty string, so the note is never set to null.
    context.setNote(note == null ? "" : note);
  }

  private void renderPairs(List<TreeItem4> nodes) {
    if (nodes == null || nodes.isEmpty()) {
      emit(null);
      return;
    }
    StringBuilder buffer = new StringBuilder();
    // Each node contributes its name, or, when it has a delegate, the delegate's model key and
    // name formatted as a pair; the separator is appended only before the second and later
    // entries, so two nodes A and B give A, separator, B.
    for (TreeItem4 node : nodes) {
      String text = node.getName();
      TreeItem5 item = node.getDelegate();
      if (item != null) {
        text = String.format(labels[34], item.getModel().getKey(), item.getName());
      }
      if (buffer.length() > 0) {
        buffer.append(labels[28]);
      }
      buffer.append(text);
    }
    emit(buffer.toString());
  }

  private void renderLinks(CardSet cards) {
    // A null or empty set stores an empty note; otherwise card titles are joined with labels[0]
    // between them.
    if (cards == null || cards.isEmpty()) {
      emit(null);
      return;
    }
    StringBuilder buffer = new StringBuilder();
    for (Card card : cards) {
      if (buffer.length() > 0) {
        buffer.append(labels[0]);
      }
      buffer.append(card.getTitle());
    }
    emit(buffer.toString());
  }

  private void renderDetails() {
    DualReporter reporter = new DualReporter(context);

    /*
     * The details to report are listed in an attribute of the node; a
     * default list is used when it is missing or empty.
     */
    BlockNode section = context.getSection();
    // A context without a section node also uses the default list.
    String styles = (section == null ? null : section.getAttr(labels[6]));
    if (styles == null || styles.length() == 0) {
      styles = labels[32];
    }

    reporter.finish();

    /*
     * Report each listed detail of the task.
     */
    for (Object word : TextSplitter.splitWords(styles.toLowerCase())) {
      // Each word selects one detail, some by prefix and some by exact match; details whose value
      // is absent or empty are skipped with continue, so no heading is written for them.
      String next = (String) word;
      if (next.startsWith(labels[5])) {
        String notes = item.getNotes();
        if (notes == null || notes.length() == 0) {
          continue;
        }
        reporter.warn(Messages.get(labels[19], TextStyle.Sentence));
        // The value follows its heading as a step at .5.
        reporter.stepTo(.5, notes);
        continue;
      }
      if (next.startsWith(labels[25])) {
        String title = item.getTitle();
        if (title == null) {
          continue;
        }
        reporter.warn(Messages.get(labels[7], TextStyle.Sentence));
        reporter.stepTo(.5, title);
        continue;
      }
      if (next.equals(labels[31])) {
        // This local shadows the field and holds the assignee; String.format uses its toString for
        // the text.
        Category3 item = this.item.getAssignee();
        if (item == null) {
          continue;
        }
        reporter.warn(String.format(labels[16], Messages.get(labels[22], TextStyle.Sentence), item));
        continue;
      }
      if (next.equals(labels[10])) {
        if (!this.item.hasEndTime()) {
          continue;
        }
        // The end time is reported only when the task has one, formatted like the start time.
        reporter.warn(String.format(labels[34], Messages.get(labels[26], TextStyle.Sentence), Task2.formatTime(this.item.getEndTime())));
        continue;
      }
      if (next.equals(labels[8])) {
        // The task id is reported with no emptiness test, and its heading comes from
        // Messages.getRaw rather than a sentence-styled message.
        reporter.warn(String.format(labels[34], Messages.getRaw(labels[13]), item.getTaskId()));
        continue;
      }
      if (next.startsWith(labels[23])) {
        List<TreeItem4> links = item.getLinks();
        if (links.size() == 0) {
          continue;
        }
        reporter.warn(Messages.get(labels[24], TextStyle.Sentence));
        // One level-1 line per link, using the delegate's model key and text when a delegate is
        // present.
        for (TreeItem4 link : links) {
          String string = link.toString();
          TreeItem5 item = link.getDelegate();
          if (item != null) {
            string = String.format(labels[34], item.getModel().getKey(), item.toString());
          }
          reporter.report(1, string);
        }
        continue;
      }
      if (next.startsWith(labels[27])) {
        String category = item.getCategory();
        if (category == null || category.length() == 0) {
          continue;
        }
        reporter.warn(Messages.get(labels[15], TextStyle.Sentence));
        reporter.stepTo(.5, category);
        continue;
      }
      if (next.startsWith(labels[12])) {
        // Schedule entries are listed only in the paid edition and only when the set is not empty.
        if (!EditionInfo.isPaidEdition()) {
          continue;
        }
        CardSet links = item.getSchedule();
        if (links.size() == 0) {
          continue;
        }
        reporter.warn(Messages.get(labels[17], TextStyle.Sentence));
        for (Card link : links) {
          reporter.report(1, link.toString());
        }
        continue;
      }
      if (next.equals(labels[21])) {
        if (!item.hasStartTime()) {
          continue;
        }
        reporter.warn(String.format(labels[34], Messages.get(labels[30], TextStyle.Sentence), Task2.formatTime(item.getStartTime())));
        continue;
      }
      if (next.startsWith(labels[36])) {
        // The status is reported with no emptiness test; as the last test in the loop, this branch
        // needs no continue.
        Status status = item.getStatus();
        reporter.warn(String.format(labels[34], Messages.get(labels[9], TextStyle.Sentence), status));
      }
    }
  }


  /**
   * Lookup strings for dispatchKey and renderDetails, filled in order by the static block below;
   * all 37 slots are pre-filled, so none is null.
   */
  private static final String[] labels;
  // Decodes the encoded label strings, read from two length-prefixed blocks.
  static
  {
    String[] selected = new String[37];
    java.util.Arrays.fill(selected, "");
    int found = 0;
    String keys = "";
    int length = keys.length();
    int mode = 2;
    int base = -1;
    int key = 98;
    boolean second = false;

    // Each pass takes a block of mode characters after base and XORs every character with key XOR
    // a salt cycling over seven positions. The character after the block gives the next block's
    // length. When the first source runs out, the loop switches once to a second source with its
    // own length and key; an empty source ends the loop.
    while (true) {
      if (length == 0) break;
      base++;
      if (length == 0) break;
      char[] content = keys.substring(base, base + mode).toCharArray();
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0 :
            salt = 62;
            break;
          case 1 :
            salt = 127;
            break;
          case 2 :
            salt = 122;
            break;
          case 3 :
            salt = 61;
            break;
          case 4 :
            salt = 113;
            break;
          case 5 :
            salt = 111;
            break;
          default :
            salt = 125;
            break;
        }
        content[index] = (char) (content[index] ^ (key ^ salt));
        index++;
      } while (index < content.length);

      selected[found++] = new String(content).intern();
      base += mode;
      if (base < length) {
        mode = keys.charAt(base);
        continue;
      }
      if (second) {
        break;
      }
      keys = "";
      length = keys.length();
      mode = 15;
      base = -1;
      key = 20;
      second = true;
    }
    labels = selected;
  }

}
