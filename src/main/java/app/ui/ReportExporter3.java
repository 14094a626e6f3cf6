/*
 * Expands repeating blocks of a section and writes each expansion to the context's sink, bracketed
 * by start and end calls on that sink. For each child element whose lower-cased name equals the
 * keyword, a tag handler supplies entries. For each entry, every child of that element is exported
 * through ExportDispatcher into an in-memory buffer, using a helper bound to that entry, the
 * handler's value and the handler's name as filter. The buffered text is then written to the sink
 * under a running number.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class ReportExporter3 {

  private final ColorWriterHelper context;
  /**
   * Running number passed to the sink with each written block; it starts at 1 and only increments,
   * so a second exportAll call on the same instance continues the count.
   */
  private int index = 1;

  ReportExporter3(ColorWriterHelper context) {
    this.context = context;
  }

  public void exportAll() {
    context.getSink().start();

    BlockNode top = context.getSection();
    for (Node node : top.getChildElements()) {
      ColorWriterHelper helper = new ColorWriterHelper(context, (BlockNode)node);
      String child = node.nodeName().toLowerCase();
      // Only elements whose name matches the keyword are expanded; any other child of the section
      // produces no output.
      if (child.equals(keyword)) {
        ReportTagHandler handler = new DefaultReportTagHandler(helper);
        // the children of the section are rendered once for each entry
        for (Object entry : handler.getEntries()) {
          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          PrintStream output = new PrintStream(stream);
          ConsoleSink printer = new ConsoleSink(output);

          for (Node element = node.getChildren(); element != null; element = element.getNextSibling()) {
            ColorWriterHelper childHelper = new ColorWriterHelper(helper, (BlockNode)element);
            childHelper.setPrinter(printer);
            childHelper.setTagValue(handler.getValue(), (Node2)entry);
            childHelper.setFilter(handler.getName());

            ExportDispatcher.export(childHelper);
          }

          // Closing the PrintStream flushes it, so the byte buffer holds all printed text before
          // it is turned into a string.
          output.close();

          String data = stream.toString();
          context.getSink().write(index++, data);
        }
      }
    }

    context.getSink().end();
  }

  private static final String keyword;
  // Decodes the encoded keyword string.
  static
  {
    char[] content = "".toCharArray();
    int index = 0;
    if (content.length > 0) do {
      int salt;
      switch (index % 7) {
        case 0 :
          salt = 11;
          break;
        case 1 :
          salt = 52;
          break;
        case 2 :
          salt = 36;
          break;
        case 3 :
          salt = 48;
          break;
        case 4 :
          salt = 42;
          break;
        case 5 :
          salt = 116;
          break;
        default :
          salt = 32;
          break;
      }
      content[index] = (char) (content[index] ^ (39 ^ salt));
      index++;
    } while (index < content.length);

    keyword = new String(content).intern();
  }

}
