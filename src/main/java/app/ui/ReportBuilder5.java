package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportBuilder5 {

  static ReportBuilder5 create(ColorWriterHelper context) {
    if (context.getContext().getNetworkService().getAxis().getPresentation(null) == null) {
      return null;
    }
    return new ReportBuilder5(context);
  }

  private final ColorWriterHelper context;
  private final BlockNode settings;
  private final Project evaluatorProvider;
  private final Catalog labelProvider;
  private final Page baseKind;
  private final DualReporter printer;
  private RecordCollector pager;
  private final DocumentModel tree;
  private final ColorHolder legend;
  private final List<Category3> methods;
  private final List<Page> kinds;
  private final ScanConfig formatter;
  private final Set<Item2> excluded;
  private final List<TreeItem4> path = new ArrayList<>();
  private final Map<Category3, MethodAnalysis> evaluations = new HashMap<>();
  private final Map<Category3, ItemStore> annotations = new HashMap<>();
  private BaseRule ruleMatcher;
  private Set<String> visibleNames;

  private ReportBuilder5(ColorWriterHelper context) {
    this.context = context;
    this.settings = context.getAudit();
    this.evaluatorProvider = context.getProject();
    this.labelProvider = evaluatorProvider.getMonitor();
    this.baseKind = evaluatorProvider.getEventBus().getThemeOrDefault();

    this.printer = new DualReporter(context);
    this.tree = context.getFileStore();
    this.legend = new ColorHolder();
    legend.addForeground(new ColorEntry(CellType.BOLD));
    legend.addForeground(new ColorEntry(CellType.BOLD_HIDDEN));
    legend.addBackground(new ColorEntry(CellType.DEFAULT));
    legend.addBackground(new ColorEntry(CellType.HIDDEN));
    this.methods = context.getGroupsFor(context.getMethods());
    this.kinds = context.getColumnsFor(context.getKinds());
    kinds.remove(Page.EMPTY);

    PathResolver styleCache = new PathResolver(context, settings);
    this.formatter = new ScanConfig(tree, settings, context, styleCache);
    this.excluded = new FindingCollector(context, settings).getEdges();
  }

  private Result computeOutcome(MethodAnalysis analysis, TreeNode3 node, Page kind) {
    if (node.isIgnored()) return Result.EMPTY;
    if (!analysis.isApplicable(node)) return Result.forNode(node);
    if (evaluatorProvider.getNetworkService().getAxis().getPresentation(analysis.getMethod()).getState(node) == Answer.NO) return
      Result.forNode(node);
    List<TreeNode3> flagged = collectFlagged(node);
    if (flagged.isEmpty()) {
      return node.evaluate(analysis, kind);
    }
    ResultBuilder builder = new ResultBuilder(analysis.getBase());
    for (TreeNode3 child : flagged) {
      Result childResult = computeOutcome(analysis, child, kind);
      builder.add(node, childResult);
    }
    return builder.build();
  }

  private List<TreeNode3> collectFlagged(TreeNode3 node) {
    List<TreeNode3> flagged = new ArrayList<TreeNode3>();
    for (TreeNode3 child : node.getChildren()) {
      if (child.isFlagged()) flagged.add(child);
    }
    return flagged;
  }

  void build() {
    if (tree == null) return;
    List<BaseRule> rules = RuleSetIndex.find(tree.getName());
    if (rules == null || rules.isEmpty()) return;
    ruleMatcher = rules.get(0);
    this.pager = RecordCollector.create(printer, formatter.getStrictness());
    visibleNames = new HashSet<>();
    for (TreeNode3 item : tree.getItems()) {
      collectNames(visibleNames, item, ruleMatcher);
    }
    if (settings.getFlag(strings[16], strings[2])) {
      buildKindSections();
      return;
    }
    emitSections();
  }

  private void collectNames(Set<String> names, TreeNode3 node, BaseRule rule) {
    List<Item2> matches = rule.find(node.getName());
    if (matches != null && !matches.isEmpty()) {
      TreeNode3 current = node;
      while (current != null) {
        names.add(current.getName());
        current = current.getParent();
      }
    }
    for (TreeNode3 child : node.getChildren()) {
      if (child.getDelegate() != null) {
        collectNames(names, child, rule);
      }
    }
  }

  private void emitSections() {
    List<TreeItem4> stack = new ArrayList<>();
    for (Category3 method : methods) {
      path.clear();
      formatter.computeIncluded(method);
      MethodAnalysis analysis = evaluatorProvider.analyze(tree, method);
      printer.error(String.format(strings[4], Messages.get(strings[1]), method.toString()));
      printer.error(String.format(strings[3], Messages.get(strings[6]), Messages.get(strings[10]), method.getRating()));
      printer.finish();
      printer.start();

      addHeaderRows();
      for (TreeNode3 item : tree.getItems()) {
        emitNode(stack, 0, analysis, item);
      }

      printer.cancel();
      logPaths(method);
      if (pager != null) {
        pager.flush(formatter.formatter);
      }
    }
  }

  private void emitNode(List<TreeItem4> stack, int i, MethodAnalysis analysis, TreeNode3 node) {
    if (node == null) return;
    if (!formatter.isIncluded(node)) return;
    if (!visibleNames.contains(node.getName())) return;
    pushNode(stack, i, node);
    emitCells(stack, i, analysis, node);
    for (TreeNode3 child : node.getChildren()) {
      emitNode(stack, i + 1, analysis, child.getDelegate());
    }
  }

  private void emitCells(List<TreeItem4> stack, int i, MethodAnalysis analysis, TreeNode3 node) {
    Category3 method = analysis.getMethod();
    List<Cell2> cells = new ArrayList<>();
    addLabelRows(cells, stack, i, node, method);
    boolean applicable = analysis.isApplicable(node);
    CheckedStateTracker states = evaluatorProvider.getNetworkService().getAxis().getPresentation(method);
    boolean unavailable = states.getState(node) == Answer.NO || analysis.lookupFor((TreeItem4) node) == null;
    if (node.isLocked()) {
      addText(cells, Messages.get(strings[0]));
    } else if (unavailable) {
      addText(cells, Messages.get(strings[15]));
    } else if (applicable) {
      addText(cells, Messages.get(strings[17]));
    } else {
      addText(cells, "");
    }
    for (Page kind : kinds) {
      if (kind == Page.EMPTY) continue;
      if (unavailable) {
        addSeparator(cells);
      } else if (applicable) {
        addAnnotationCell(analysis, node, cells, kind);
      } else {
        addEmptyPair(cells);
      }
    }
    printer.logAll(cells);
  }

  private void addLabelRows(List<Cell2> rows, List<TreeItem4> stack, int i, TreeNode3 node, Category3 method) {
    ValueResolver values = labelProvider.resolveValues(method, kinds, node);
    String label = formatter.formatPath((TreeItem4) node);
    if (pager != null) {
      int count = pager.addKeyedText(stack, values);
      if (count > 0) label = label + String.format(strings[9], count);
    }
    Cell2 cell = new Cell2(new CellType(CellType.DEFAULT, 0.5 * i), label);
    if (formatter.getStrictness() == 1) {
      Cell2 row = new Cell2();
      row.addChild(cell);
      for (Page kind : values.getColumns()) {
        String value = values.valueOf(kind);
        if (value == null || value.length() == 0) continue;
        row.addChild(new Cell2(new CellType(CellType.BOLD, 0.5 * i), kind.getIndex() + ""));
        row.addChild(new Cell2(new CellType(CellType.DEFAULT, 0.5 * (i + 1)), value));
      }
      rows.add(row);
      return;
    }
    rows.add(cell);
  }

  private void buildKindSections() {
    for (Category3 method : methods) {
      MethodAnalysis analysis = evaluatorProvider.analyze(tree, method);
      evaluations.put(method, analysis);
      ItemStore store = ItemStore.of(analysis);
      if (store != null) {
        annotations.put(method, store);
      }
    }
    List<TreeItem4> stack = new ArrayList<>();
    for (Page kind : kinds) {
      if (kind == null || kind.equals(Page.EMPTY)) continue;
      printer.error(String.format(strings[7], Messages.get(strings[12]), kind));
      printer.finish();
      printer.start();

      addKindHeader();
      for (TreeNode3 item : tree.getItems()) {
        emitKindNode(stack, 0, kind, item);
      }

      printer.cancel();
      printer.finish();
      if (pager != null) {
        pager.flush(formatter.formatter);
      }
    }
  }

  private void emitKindNode(List<TreeItem4> stack, int i, Page kind, TreeNode3 node) {
    if (node == null) return;
    if (!formatter.isIncluded(node)) return;
    if (!visibleNames.contains(node.getName())) return;
    pushNode(stack, i, node);
    emitKindCells(stack, i, kind, node);
    for (TreeNode3 child : node.getChildren()) {
      emitKindNode(stack, i + 1, kind, child.getDelegate());
    }
  }

  private void emitKindCells(List<TreeItem4> stack, int i, Page kind, TreeNode3 node) {
    List<Cell2> cells = new ArrayList<>();
    addKindLabelRows(cells, stack, i, node, kind);
    for (Category3 method : methods) {
      MethodAnalysis analysis = evaluations.get(method);
      Result result = node.evaluate(analysis, kind);
      Format format = formatter.getThreshold();
      if (node.getClass() != TreeItem5.class || !node.isEditable()) {
        format = Format.M;
      }
      if (format == Format.P) {
        format = Format.MA;
      }
      String text = format.format(node, result);

      if (ruleMatcher == null) {
        addText(cells, text);
      } else {
        addColoredText(cells, colorFor(ruleMatcher.stateOf(node, analysis, kind)), text);
      }
    }
    printer.logAll(cells);
  }

  private void addKindLabelRows(List<Cell2> rows, List<TreeItem4> stack, int i, TreeNode3 node, Page kind) {
    ColumnValueResolver values = labelProvider.resolveColumnValues(kind, node);
    String label = formatter.formatPath((TreeItem4) node);
    if (pager != null) {
      int count = pager.addLabelText(stack, values);
      if (count > 0) label = label + String.format(strings[13], count);
    }
    Cell2 cell = new Cell2(new CellType(CellType.DEFAULT, 0.5 * i), label);
    if (formatter.getStrictness() == 1) {
      Cell2 row = new Cell2();
      row.addChild(cell);
      for (Category3 method : values.getGroups()) {
        String value = values.valueOf(method);
        if (value == null || value.length() == 0) continue;
        row.addChild(new Cell2(new CellType(CellType.BOLD, 0.5 * i), method.getName() + ""));
        row.addChild(new Cell2(new CellType(CellType.DEFAULT, 0.5 * (i + 1)), value));
      }
      rows.add(row);
      return;
    }
    rows.add(cell);
  }

  private void addHeaderRows() {
    List<String> list = new ArrayList<>();
    list.add(Messages.get(strings[14]));
    list.add(Messages.get(strings[8]));
    if (formatter.getScope() != null) {
      list.add("");
    }
    for (Page kind : kinds) {
      if (kind == Page.EMPTY) continue;
      list.add(kind.getPrefix());
      list.add("");
    }
    printer.writeHeader(legend, list);
  }

  private void addKindHeader() {
    List<String> list = new ArrayList<>();
    list.add(Messages.get(strings[5]));
    for (Category3 method : methods) {
      list.add(method.getName());
    }
    printer.writeHeader(legend, list);
  }

  private void addAnnotationCell(MethodAnalysis analysis, TreeNode3 node, List<Cell2> list, Page kind) {
    if (formatter.getThreshold() == Format.P) {
      addNumericCell(analysis, node, list, kind);
      return;
    }
    if (formatter.getThreshold() == Format.C) {
      addScoreCell(analysis, node, list, kind);
      return;
    }
    addCells(analysis, node, list, kind);
  }

  private void addScoreCell(MethodAnalysis analysis, TreeNode3 node, List<Cell2> list, Page kind) {
    if (!ItemStore.isSpecial(node.getKind())) {
      addCells(analysis, node, list, kind);
      return;
    }
    ItemStore store = ItemStore.of(analysis);
    String label = store == null ? "" : store.format(node.getDelegate(), kind);
    String label1 = label.equalsIgnoreCase(strings[11]) ? "" : "";
    addText(list, label);
    addText(list, label1);
  }

  private void addCells(MethodAnalysis analysis, TreeNode3 node, List<Cell2> list, Page kind) {
    Rating rating = analysis.getMethod().getRatingCode();
    Result result = computeOutcome(analysis, node, kind);
    addText(list, formatter.getThreshold().format(node, result));
    if (result.getOutcome().getValue() < rating.getValue()) {
      addText(list, "");
      return;
    }
    addText(list, "");
  }

  private void addNumericCell(MethodAnalysis analysis, TreeNode3 node, List<Cell2> list, Page kind) {
    double score = analysis.computeScore(node, kind, baseKind);
    addText(list, Easing.format(score));
    if (score < 0) {
      addText(list, "");
      return;
    }
    if (score < 0.9f) {
      addText(list, "");
      return;
    }
    addText(list, "");
  }

  private void addSeparator(List<Cell2> list) {
    addText(list, Easing.NOT_APPLICABLE.toString());
    addText(list, "");
  }

  private void addEmptyPair(List<Cell2> list) {
    addText(list, "");
    addText(list, "");
  }

  private void addText(List<Cell2> list, String s) {
    list.add(new Cell2(CellType.HIDDEN, s));
  }

  private void addColoredText(List<Cell2> list, Color color, String s) {
    CellType style = new CellType(CellType.HIDDEN);
    if (color != null) {
      style.setColor(color);
    }
    list.add(new Cell2(style, s));
  }

  private void pushNode(List<TreeItem4> stack, int i, TreeNode3 node) {
    path.add(node);
    while (stack.size() > i) {
      stack.remove(stack.size() - 1);
    }
    stack.add(node);
  }

  private void logPaths(Category3 method) {
    if (!EditionInfo.isEnterpriseEdition()) return;
    printer.finish();
    for (TreeItem4 item : path) {
      CardSet cards = item.lookup(method);
      if (cards == null || cards.isEmpty()) continue;
      printer.error(item.toString());
      printer.pause();
      for (Card card : method.getProject().getConfigStore().getFields()) {
        if (cards.contains(card)) {
          printer.report(1, card.toString());
        }
      }
      printer.resume();
    }
  }

  private Color colorFor(Outcome outcome) {
    if (outcome == Outcome.FULL) return Color.GREEN;
    if (outcome == Outcome.NO) return Color.RED;
    if (outcome == Outcome.PARTIAL) return Color.YELLOW;
    return null;
  }

  private static final String[] strings;

  // Decodes the packed string table: two packed parts, each chunk XOR-ed with a per-part key.
  static {
    String[] decoded = new String[18];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u000b';
    int pos = -1;
    int key = 29;
    boolean lastPart = false;
    while (true) {
      if (packedLength == 0) break;
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 127;
            break;
          case 1:
            mask = 18;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 40;
            break;
          case 4:
            mask = 30;
            break;
          case 5:
            mask = 8;
            break;
          default:
            mask = 2;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0005';
      pos = -1;
      key = 81;
    }
    strings = decoded;
  }
}
