/*
 * Writes a plain-text report about the selected model nodes through a DualReporter, picking one of
 * four modes from the lower-cased command in the options block. The constructor resolves the
 * selection, type filters and rule filters once from the ColorWriterHelper and builds a
 * TableExporter from them, so every mode reads the same fields. The tree modes first build an
 * OptionNode2 tree and then print it through writeNode and writeNodeAtDepth. The detail and
 * summary modes print directly, one section per group or per category. Option keys, message keys
 * and format patterns all come from the static string table filled at class load.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DocWriter2
{
  private final BlockNode options;
  private final ColorWriterHelper context;
  /**
   * Nodes resolved from the helper's selection; the filter and list passes below test membership
   * against this list, and filterMembers keeps its order.
   */
  private final List<ModelNode> selected;
  /**
   * Also handed to the TableExporter; collectByTypeFilter adds a member at the first entry whose
   * style is positive.
   */
  private final List<LayerName> typeFilters;
  /**
   * Also handed to the TableExporter; collectByRuleFilter adds a member at the first entry whose
   * link value is positive.
   */
  private final List<Context> ruleFilters;
  private final DualReporter output;
  private final TableExporter listWriter;
  private static final String[] strings;

  // Decodes the string table: two encoded blocks, each split into length-prefixed chunks.
  static
  {
    String[] table = new String[31];
    // Every slot starts as an empty string, so a slot the decode loop never reaches holds a
    // non-null value rather than null.
    java.util.Arrays.fill(table, "");
    int index = 0;
    int key = 65;
    boolean last = false;
    String encoded = "";
    int pos = -1;
    // An empty block makes the loop stop on its first test, leaving the table as filled above.
    int length = encoded.length();
    int keyLength = 6;

    for (;;)
    {
      if (length == 0)
        break;
      // pos points at the length character before each chunk, so it is advanced first; starting
      // from -1, the first chunk covers characters 0 to 5 because keyLength begins at 6.
      pos++;
      String chunk = encoded.substring(pos, pos + keyLength);
      char[] chars = chunk.toCharArray();
      int i = 0;

      do
      {
        char ch = chars[i];
        int mask;

        // The mask cycles through seven values by character position within the chunk, and each is
        // combined with the block key before the XOR.
        switch (i % 7)
        {
          case 0:

            mask = 30;
            break;
          case 1:

            mask = 73;
            break;
          case 2:

            mask = 42;
            break;
          case 3:

            mask = 31;
            break;
          case 4:

            mask = 59;
            break;
          case 5:

            mask = 93;
            break;
          default:

            mask = 108;
        }

        chars[i] = (char) (ch ^ (key ^ mask));
        i++;
      }
      while (i < chars.length);

      String value = new String(chars).intern();

      table[index++] = value;
      // Steps over the chunk just read. Example: after the first chunk at 0 to 5, pos becomes 6,
      // the character at 6 gives the next length, and the next pass's increment moves pos to 7 so
      // that chunk starts after the length character.
      pos += keyLength;

      if (pos < length)
      {
        keyLength = encoded.charAt(pos);
        continue;
      }

      // The second block ends the loop once it has been used up.
      if (last)
        break;

      // Switches to the second block, which starts with an 11-character chunk and uses key 113
      // instead of 65.
      encoded = "";
      length = encoded.length();
      keyLength = 11;
      pos = -1;
      key = 113;
      last = true;
    }

    strings = table;
  }

  /**
   * Entry point: builds a writer for the context and runs the mode named by the command option.
   */
  public static void generate(ColorWriterHelper context)
  {
    DocWriter2 writer = new DocWriter2(context);
    int[] code = ColorWriterHelper.checkpoint();
    // The command is lower-cased before it is compared with four table entries; a command that
    // matches none leaves choice at -1.
    String text = writer.options.getCommand().toLowerCase();
    int choice = -1;

    if (text.equals(strings[12]))
      choice = 0;
    else if (text.equals(strings[9]))
      choice = 1;
    else if (text.equals(strings[29]))
      choice = 2;
    else if (text.equals(strings[19]))
      choice = 3;

    // Each case returns unless the checkpoint is null, in which case it falls through.
    switch (choice)
    {
      case 0:

        writer.writeGroups();

        if (code != null)
          return;
      case 1:

        writer.writeTitle();

        if (code != null)
          return;
      case 2:

        writer.writeSections();

        if (code != null)
          return;
      case 3:

        writer.writeSummaries();

        if (code != null)
          return;
      default:

        // Reached for an unrecognised command, which logs the whole options block at ERROR level.
        ReportLog.logObjectText(LogLevel.ERROR, writer.options);
    }
  }

  private DocWriter2(ColorWriterHelper context)
  {
    options = context.getOptions();
    this.context = context;
    output = new DualReporter(context);
    selected = context.resolveNodes(context.getSelection());
    typeFilters = context.resolveTypes(context.getTypeNames());
    ruleFilters = context.resolveRules(context.getRuleNames());

    // getFlag is given false and true as fallbacks, so these two switches default to off and on.
    boolean dashes = options.getFlag(strings[21], false);
    boolean extra = options.getFlag(strings[10], true);

    listWriter = new TableExporter(typeFilters, ruleFilters, output, dashes, extra);
  }

  private void writeTitle()
  {
    // An empty title is passed when the option is absent; the helper receives it together with the
    // selected nodes.
    String title = options.getString(strings[14], "");

    context.setTitle(title, selected);
  }

  private void writeSections()
  {
    int[] text = ColorWriterHelper.checkpoint();

    // The section option is compared ignoring case; only its match selects the per-group member
    // blocks, and otherwise the per-category entry trees are written.
    if (strings[18].equalsIgnoreCase(options.getText(strings[25])))
    {
      writeMemberBlocks();

      if (text != null)
        return;
    }

    writeEntries();
  }

  /**
   * Prints two trees over the page manager's categories. The first is rooted at the catalog base
   * node's path and lists the selected nodes with a search match. The second lists the selected
   * nodes without one.
   */
  private void writeEntries()
  {
    Project project = context.getProject();
    int[] code = ColorWriterHelper.checkpoint();
    Folder manager = project.getPageManager();
    ResourceNode catalog = Session.getCatalog().getBaseNode();
    OptionNode2 tree = new OptionNode2(true, catalog.getPath());
    Iterator iterator = manager.getGroups().iterator();

    for (;;)
    {
      if (iterator.hasNext())
      {
        Category5 group = (Category5) iterator.next();
        // Each category gets a branch labelled by formatting the looked-up message with the
        // category's name.
        OptionNode2 branch = tree.addChild(true, String.format(strings[7], Messages.lookup(strings[6]), group.toString()));
        writeList(branch, true, group.getNodes());

        if (code == null)
          break;
        continue;
      }

      writeNode(tree);
      break;
    }

    // A new tree for the second pass; writeList with marked false keeps only selected nodes that
    // lack a search match.
    tree = new OptionNode2(true, Messages.lookup(strings[0]));
    iterator = manager.getGroups().iterator();

    while (iterator.hasNext())
    {
      Category5 group = (Category5) iterator.next();
      OptionNode2 branch = tree.addChild(true, String.format(strings[7], Messages.lookup(strings[26]), group.toString()));

      writeList(branch, false, group.getNodes());

      if (code == null)
        return;

      if (code == null)
        break;
    }

    writeNode(tree);
  }

  /**
   * Prints one tree per resolved group. Under the base node's path it lists the categories holding
   * the group's selected, search-matched leaves. Under a second label it lists those holding the
   * unmatched ones. collectRelated gathers the nodes, their ancestors and their roots into a set,
   * and writeRelated descends only through nodes in that set.
   */
  private void writeMemberBlocks()
  {
    int[] opening = ColorWriterHelper.checkpoint();
    Folder manager = context.getProject().getPageManager();
    ResourceNode coreRule = Session.getCatalog().getBaseNode();
    Iterator iterator = context.resolveGroups(context.getGroupSelection()).iterator();

    outer:
    for (;;)
    {
      // Recomputed on each outer pass because the inner loops reuse this flag for category
      // membership; continue outer brings control back here so that reuse cannot end the group
      // loop early.
      boolean more = iterator.hasNext();

      groups:
      while (more)
      {
        Category3 group = (Category3) iterator.next();
        String name = String.format(strings[7], Messages.lookup(strings[24]), group.toString());
        OptionNode2 tree = new OptionNode2(true, name);
        Set categories = new HashSet();

        collectRelated(categories, true, group);

        OptionNode2 branch = tree.addChild(true, coreRule.getPath());
        Iterator innerIterator = manager.getGroups().iterator();

        for (;;)
        {
          if (innerIterator.hasNext())
          {
            Category5 category = (Category5) innerIterator.next();
            more = categories.contains(category);

            if (opening == null)
              break;

            if (more)
              writeRelated(branch.addChild(true, category.toString()), categories, category.getNodes());

            continue;
          }

          // The set is cleared so the second branch reflects only the unmatched leaves of the same
          // group.
          categories.clear();
          collectRelated(categories, false, group);

          branch = tree.addChild(true, Messages.lookup(strings[13]));
          innerIterator = manager.getGroups().iterator();

          while (innerIterator.hasNext())
          {
            Category5 category = (Category5) innerIterator.next();
            more = categories.contains(category);

            if (opening == null)
              continue groups;

            if (more)
              writeRelated(branch.addChild(true, category.toString()), categories, category.getNodes());

            if (opening == null)
              break;
          }

          writeNode(tree);

          if (opening == null)
            return;

          continue outer;
        }
      }

      return;
    }
  }

  /**
   * Adds to the set each selected leaf of the given group whose search-match state equals marked,
   * together with every ancestor and its root category. A node with children, a node outside the
   * selection, a mismatch on marked, or a different scope skips the item.
   */
  private void collectRelated(Set categories, boolean marked, Category3 group)
  {
    int[] portion = ColorWriterHelper.checkpoint();
    Iterator iterator = context.getProject().getPageManager().getAllItems().iterator();

    while (iterator.hasNext())
    {
      ModelNode item = (ModelNode) iterator.next();

      if (item.hasChildren() && portion != null || !selected.contains(item) && portion != null || marked != item.hasSearchMatch() && portion != null || item.getScope() != group && portion != null)
        continue;

      ModelNode node = item;

      // Adds the item and all of its ancestors, then its root category.
      for (;;)
      {
        if (node != null)
        {
          // Ancestors must be in the set because writeRelated stops descending at any node the set
          // lacks; the HashSet collapses ancestors shared by several leaves.
          categories.add(node);
          node = node.getParent();

          if (portion == null)
            break;
          continue;
        }

        categories.add(item.getRoot());
        break;
      }

      if (portion == null)
        return;
    }
  }

  /**
   * A null group or null category switches that test off. For example, a group with no category
   * keeps every selected item whose scope is that group, in selection order.
   */
  private List<ModelNode> filterMembers(Category3 group, Category5 category)
  {
    int[] content = ColorWriterHelper.checkpoint();
    List matches = new ArrayList();

    for (ModelNode item : selected)
    {
      if (group != null && item.getScope() != group && content != null || category != null && item.getRoot() != category && content != null)
        continue;

      matches.add(item);

      if (content == null)
        break;
    }

    return matches;
  }

  /**
   * Walks the nodes recursively. A node with children becomes a branch, and its children are
   * written beneath it. A leaf is added only when it is selected and its search-match state equals
   * marked.
   */
  private void writeList(OptionNode2 branch, boolean marked, List<ModelNode> nodes)
  {
    int[] fragment = ColorWriterHelper.checkpoint();

    for (ModelNode node : nodes)
    {
      leaf:
      {
        if (node.hasChildren())
        {
          OptionNode2 sub = branch.addChild(true, node.toString());
          writeList(sub, marked, node.getChildren());

          if (fragment != null)
            break leaf;
        }

        if (marked == node.hasSearchMatch() && selected.contains(node))
          branch.addChild(false, node.toString());
      }

      if (fragment == null)
        break;
    }
  }

  /**
   * Writes only the nodes present in the set: nodes without children are added as leaves, and the
   * others become branches filled by recursion.
   */
  private void writeRelated(OptionNode2 branch, Set categories, List<ModelNode> nodes)
  {
    int[] chunk = ColorWriterHelper.checkpoint();

    for (ModelNode node : nodes)
    {
      if (!categories.contains(node))
        continue;

      if (node.getChildren().isEmpty())
      {
        branch.addChild(false, node.toString());

        if (chunk == null)
        {
          OptionNode2 sub = branch.addChild(true, node.toString());

          writeRelated(sub, categories, node.getChildren());
        }
      }
      else
      {
        OptionNode2 sub = branch.addChild(true, node.toString());

        writeRelated(sub, categories, node.getChildren());
      }

      if (chunk == null)
        break;
    }
  }

  /**
   * Ends any pending line, then prints a satisfied root with warn and its children from depth 1
   * through writeNodeAtDepth. An unsatisfied root prints nothing further.
   */
  private void writeNode(OptionNode2 branch)
  {
    int[] token = ColorWriterHelper.checkpoint();

    output.finish();

    if (branch.isSatisfied())
    {
      output.warn(branch.getName());
      // pause and resume bracket the child output; each call that pauses resumes after its own
      // children.
      output.pause();

      Iterator iterator = branch.getChildren().iterator();

      while (iterator.hasNext())
      {
        OptionNode2 sub = (OptionNode2) iterator.next();

        writeNodeAtDepth(1, sub);

        if (token == null)
          return;

        if (token == null)
          break;
      }

      output.resume();
    }
  }

  /**
   * Same shape as writeNode but one level down: a satisfied branch is reported at its depth and
   * its children at depth + 1. For example, root, then child at 1, then grandchild at 2.
   */
  private void writeNodeAtDepth(int depth, OptionNode2 branch)
  {
    int[] summary = ColorWriterHelper.checkpoint();

    if (branch.isSatisfied())
    {
      output.report(depth, branch.getName());
      output.pause();

      Iterator iterator = branch.getChildren().iterator();

      while (iterator.hasNext())
      {
        OptionNode2 sub = (OptionNode2) iterator.next();

        writeNodeAtDepth(depth + 1, sub);

        if (summary == null)
          return;

        if (summary == null)
          break;
      }

      output.resume();
    }
  }

  /**
   * When the grouping option matches ignoring case, writes one section per resolved group;
   * otherwise writes one section per page-manager category. Each section is a heading line, then
   * the member details, with finish before and after.
   */
  private void writeGroups()
  {
    Iterator iterator;
    int[] legend = ColorWriterHelper.checkpoint();

    if (strings[8].equalsIgnoreCase(options.getText(strings[22])))
    {
      iterator = context.resolveGroups(context.getGroupSelection()).iterator();

      while (iterator.hasNext())
      {
        Category3 group = (Category3) iterator.next();
        String name = String.format(strings[7], Messages.lookup(strings[24]), group.toString());

        output.error(name);
        output.finish();
        writeMemberDetails(filterMembers(group, null));
        output.finish();

        if (legend == null)
          return;

        if (legend == null)
          break;
      }

      if (legend != null)
        return;
    }

    iterator = context.getProject().getPageManager().getGroups().iterator();

    while (iterator.hasNext())
    {
      Category5 category = (Category5) iterator.next();
      String label = String.format(strings[7], Messages.lookup(strings[26]), category.toString());

      output.error(label);
      output.finish();
      writeMemberDetails(filterMembers(null, category));
      output.finish();

      if (legend == null)
        break;
    }
  }

  /**
   * Prints each member's name and scope, then optional sections gated by FeatureFlags2: links,
   * debug sources, properties, forward and reverse links, the table body, the icon, the alias and
   * the dependencies. Labels are placed with stepTo at 0.5 and values at 1.0. A null or empty list
   * prints nothing.
   */
  private void writeMemberDetails(List<ModelNode> members)
  {
    int[] body = ColorWriterHelper.checkpoint();

    if (members != null && !members.isEmpty())
    {
      Project project = context.getProject();
      TargetGraph catalog = Session.getCatalog();
      FeatureFlags2 flags = new FeatureFlags2(project, options);
      Iterator iterator = members.iterator();

      nodes:
      for (;;)
      {
        boolean more = iterator.hasNext();

        entries:
        while (more)
        {
          Object current = iterator.next();
          ModelNode node;

          header:
          for (;;)
          {
            node = (ModelNode) current;

            output.error(node.toString());
            output.stepTo(0.5, Messages.styled(strings[4], TextStyle.Sentence));
            output.stepTo(1.0, node.getScope().toString());
            output.finish();

            // The links section is written only when the feature is supported and the node has at
            // least one link.
            if (flags.isFeatureSupported())
            {
              CardSet links = node.getLinkSet();

              if (links != null && links.size() > 0)
              {
                output.stepTo(0.5, Messages.styled(strings[1], TextStyle.Sentence));

                Iterator linkIterator = links.iterator();

                for (;;)
                {
                  if (linkIterator.hasNext())
                  {
                    Card value = (Card) linkIterator.next();

                    output.stepTo(1.0, value.toString());

                    if (body == null)
                      break;
                    continue;
                  }

                  output.finish();
                  break;
                }
              }
            }

            boolean listed;

            debug:
            {
              if (flags.isDebugEnabled())
              {
                // Lists the catalog root nodes found in the node's flags, each indented by 2 plus
                // its own depth.
                output.stepTo(0.5, Messages.styled(strings[23], TextStyle.Sentence));

                Selection sources = node.getFlags();

                output.pause();

                for (ResourceNode source : catalog.getRootNodes())
                {
                  listed = sources.contains(source);

                  if (body == null)
                    break debug;

                  if (listed)
                    output.report(2 + source.getDepth(), source.toString());

                  if (body == null)
                    break;
                }

                output.resume();
                output.finish();
              }

              // listed is reassigned from the trace flag whether or not the debug section ran, and
              // it alone decides whether properties are printed.
              listed = flags.isTraceEnabled();
            }

            // Leaving the header loop skips the properties section but still continues with the
            // link sections below.
            if (!listed)
              break;

            HeaderList credentials = node.getProperties();

            if (credentials == null || credentials.size() <= 0)
              break;

            output.stepTo(0.5, Messages.styled(strings[5], TextStyle.Sentence));
            output.pause();

            for (Credential credential : credentials.getEntries())
            {
              String role = credential.getGroup();
              String text = credential.getNote();

              current = text;

              if (body == null)
                continue header;

              // Entries with an empty note are skipped; the others are printed with the group and
              // the note formatted together.
              if (current != null && text.length() > 0)
                output.report(2, String.format(strings[15], role, text));

              if (body == null)
                break;
            }

            output.resume();
            output.finish();
            break;
          }

          boolean flag;

          linkSections:
          {
            if (flags.isPlatformBlocked())
            {
              // Iterating over all page-manager items, rather than the map, prints links in
              // page-manager order and skips checked items; items absent from the map are ignored.
              Map forward = node.getParentLinks();

              if (forward.size() > 0)
              {
                output.stepTo(0.5, Messages.styled(strings[20], TextStyle.Sentence));
                output.pause();

                for (ModelNode item : project.getPageManager().getAllItems())
                {
                  flag = item.isChecked();

                  if (body == null)
                    break linkSections;

                  if (flag && body != null)
                    continue;

                  Annotation set = (Annotation) forward.get(item);

                  if (set == null)
                    continue;

                  String desc = set.describe();

                  // An empty description prints the bare item name instead of the formatted pair.
                  if (desc.length() == 0)
                  {
                    output.report(2, item.toString());

                    if (body == null)
                      output.report(2, String.format(strings[27], item.toString(), desc));
                  }
                  else
                    output.report(2, String.format(strings[27], item.toString(), desc));

                  if (body == null)
                    break;
                }

                output.resume();
                output.finish();
              }

              // The reverse map is printed the same way as the forward map, under its own label
              // and with its own format.
              Map reverse = node.getChildLinks();

              if (reverse.size() > 0)
              {
                output.stepTo(0.5, Messages.styled(strings[30], TextStyle.Sentence));
                output.pause();

                for (ModelNode item : project.getPageManager().getAllItems())
                {
                  flag = item.isChecked();

                  if (body == null)
                    break linkSections;

                  if (flag && body != null)
                    continue;

                  Annotation link = (Annotation) reverse.get(item);

                  if (link == null)
                    continue;

                  String desc = link.describe();

                  if (desc.length() == 0)
                  {
                    output.report(2, item.toString());

                    if (body == null)
                      output.report(2, String.format(strings[17], item.toString(), desc));
                  }
                  else
                    output.report(2, String.format(strings[17], item.toString(), desc));

                  if (body == null)
                    break;
                }

                output.resume();
                output.finish();
              }
            }

            // flag is reassigned from the legacy flag, and it decides whether the table section
            // below is written.
            flag = flags.isLegacyEnabled();
          }

          if (flag)
          {
            output.stepTo(0.5, Messages.styled(strings[2], TextStyle.Sentence));

            // The standard edition writes the row body; other editions write the column body.
            if (EditionInfo.isStandardEdition())
            {
              listWriter.writeRowBody(output, node);

              if (body == null)
                listWriter.writeColumnBody(output, node);
            }
            else
              listWriter.writeColumnBody(output, node);

            output.finish();
          }

          if (flags.isPrimaryDisabled())
          {
            output.stepTo(0.5, Messages.styled(strings[11], TextStyle.Sentence));
            output.stepTo(1.0, node.getDisplayIcon());
            output.finish();
          }

          if (flags.isCacheEnabled())
          {
            String display = node.getAlias();

            if (display != null && display.length() > 0)
            {
              output.stepTo(0.5, Messages.styled(strings[16], TextStyle.Sentence));
              output.stepTo(1.0, display);
              output.finish();
            }
          }

          if (flags.isPlatformRestricted())
          {
            // Dependencies are listed in page-manager order, skipping checked items and items not
            // in the dependency set.
            Set labels = node.getDependencies();

            if (labels.size() > 0)
            {
              output.stepTo(0.5, Messages.styled(strings[3], TextStyle.Sentence));
              output.pause();

              for (ModelNode item : project.getPageManager().getAllItems())
              {
                more = item.isChecked();

                if (body == null)
                  continue entries;

                if (more && body != null || !labels.contains(item) && body != null)
                  continue;

                output.report(2, item.toString());

                if (body == null)
                  break;
              }

              output.resume();
              output.finish();
            }
          }

          // Closes the member's block before the next member.
          output.finish();

          if (body == null)
            return;

          // Returns to the outer loop, which re-reads hasNext because the dependency loop reuses
          // more.
          continue nodes;
        }

        return;
      }
    }
  }

  /**
   * Shares the group-or-category choice with writeGroups, but filters each member list with
   * selectMembers first and skips empty sections. The category path takes only the categories the
   * helper's filterCategories returns.
   */
  private void writeSummaries()
  {
    int[] marker = ColorWriterHelper.checkpoint();
    // When on, members go to the exporter unfiltered; when off, only leaves matching a type or
    // rule filter are kept.
    boolean titlesFirst = options.getFlag(strings[28], false);
    Iterator iterator;

    if (strings[8].equalsIgnoreCase(options.getText(strings[22])))
    {
      iterator = context.resolveGroups(context.getGroupSelection()).iterator();

      while (iterator.hasNext())
      {
        Category3 group = (Category3) iterator.next();
        List members = selectMembers(filterMembers(group, null), titlesFirst);

        if (marker == null)
          return;

        if (members.isEmpty() && marker != null)
          continue;

        String label = String.format(strings[7], Messages.lookup(strings[24]), group.toString());

        output.error(label);
        output.finish();
        applyOrdering(members, titlesFirst);
        output.finish();

        if (marker == null)
          break;
      }

      if (marker != null)
        return;
    }

    iterator = context.filterCategories(context.getProject().getPageManager().getGroups()).iterator();

    while (iterator.hasNext())
    {
      Category5 category = (Category5) iterator.next();
      List members = selectMembers(filterMembers(null, category), titlesFirst);

      if (members.isEmpty() && marker != null)
        continue;

      String label = String.format(strings[7], Messages.lookup(strings[26]), category.toString());

      output.error(label);
      output.finish();
      applyOrdering(members, titlesFirst);
      output.finish();

      if (marker == null)
        break;
    }
  }

  /**
   * Returns the list unchanged when titlesFirst is set; otherwise builds a new list of leaves that
   * pass collectMember.
   */
  private List<ModelNode> selectMembers(List<ModelNode> members, boolean titlesFirst)
  {
    int[] list = ColorWriterHelper.checkpoint();

    if (titlesFirst)
      return members;

    List matches = new ArrayList();

    for (ModelNode member : members)
    {
      if (member.hasChildren() && list != null)
        continue;

      collectMember(member, matches);

      if (list == null)
        break;
    }

    return matches;
  }

  /**
   * The exporter receives the same titlesFirst flag that selectMembers used.
   */
  private void applyOrdering(List<ModelNode> members, boolean titlesFirst)
  {
    listWriter.exportTable(members, titlesFirst);
  }

  /**
   * The standard edition tests rule filters; other editions test type filters.
   */
  private void collectMember(ModelNode member, List<ModelNode> matches)
  {
    int[] report = ColorWriterHelper.checkpoint();

    if (EditionInfo.isStandardEdition())
    {
      collectByRuleFilter(member, matches);

      if (report != null)
        return;
    }

    collectByTypeFilter(member, matches);
  }

  /**
   * Adds the member once, at the first type filter with a positive style, and returns so that a
   * second match cannot add a duplicate. For example, with filters A and B where only B is
   * positive, the member is added once at B. An empty filter list adds nothing.
   */
  private void collectByTypeFilter(ModelNode member, List<ModelNode> matches)
  {
    int[] legend = ColorWriterHelper.checkpoint();
    Iterator iterator = typeFilters.iterator();

    while (iterator.hasNext())
    {
      LayerName name = (LayerName) iterator.next();
      Effect value = member.getStyle(name);
      boolean trueFlag = Effect.isPositive(value);

      if (trueFlag)
      {
        matches.add(member);
        return;
      }

      if (legend == null)
        break;
    }
  }

  /**
   * Like collectByTypeFilter, but tests each rule's link value and adds the member at the first
   * positive one.
   */
  private void collectByRuleFilter(ModelNode member, List<ModelNode> matches)
  {
    int[] outer = ColorWriterHelper.checkpoint();
    Iterator iterator = ruleFilters.iterator();

    while (iterator.hasNext())
    {
      Context rule = (Context) iterator.next();
      Effect value = member.getLinkValue(rule);
      boolean trueFlag = Effect.isPositive(value);

      if (trueFlag)
      {
        matches.add(member);
        return;
      }

      if (outer == null)
        break;
    }
  }
}
