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
      SecurityGroup group = (SecurityGroup) iterator.next();

      writeMember(group, context);

      if (markerStack == null)
        break;
    }
  }

  private static void writeMember(SecurityGroup group, ColorWriterHelper context)
  {
    DualReporter writer = new DualReporter(context);

    writer.warn(group.toString());
    writer.stepTo(2.0D, group.getRating().toString());
  }
}
