/*
 * Prints each resolved group's name as a warning line followed by its rating, using a new
 * DualReporter for each group.
 */
package app.ui;

import java.util.Iterator;

class MemberListWriter
{
  static void writeAll(ColorWriterHelper context)
  {
    int[] markerStack = ColorWriterHelper.checkpoint();
    Iterator iterator = context.resolveGroups(context.getGroupSelection()).iterator();

    while (iterator.hasNext())
    {
      Category3 group = (Category3) iterator.next();

      writeMember(group, context);

      if (markerStack == null)
        break;
    }
  }

  private static void writeMember(Category3 group, ColorWriterHelper context)
  {
    DualReporter writer = new DualReporter(context);

    writer.warn(group.toString());
    // The rating is placed at step 2.0 on the same line as the name.
    writer.stepTo(2.0D, group.getRating().toString());
  }
}
