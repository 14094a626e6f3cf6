package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

public class TableWindow extends Guard {

  private final EntryStore model;
  private final int width, height;
  private ItemListWriter planeSection;
  private ClassSectionWriter assetSection;

  private final static String[] labels;

  static {
    // Decodes the label table from its packed form.
    String[] decoded = new String[7];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int offset = -1;
    int key = 38;
    boolean lastPart = false;
    while (true) {
        if (packedLength == 0) break;
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 108;
            break;
          case 1:
            mask = 61;
            break;
          case 2:
            mask = 37;
            break;
          case 3:
            mask = 122;
            break;
          case 4:
            mask = 115;
            break;
          case 5:
            mask = 86;
            break;
          default:
            mask = 127;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0005';
      offset = -1;
      key = 125;
      lastPart = true;
    }
    labels = decoded;
  }

  public TableWindow(Project project, GraphicsConfiguration config) {
    super(project, labels[6]);

    width = (int) project.getPageFormat().getWidth();
    height = (int) project.getPageFormat().getHeight();
    model = project.getEntryStore();
    if (isAborted()) {
      return;
    }

    PrintWriter stream = null;
    try {
      EnumSet<AskOption> flags =
          EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_PLANES, AskOption.ASK_ASSETS);
      if (!EditionInfo.isBasicEdition()) {
        flags.add(AskOption.ASK_DIMENSIONS);
      }

      OptionsPanel2 options = showOptions(flags, config);
      if (options == null) {
        return;
      }

      stream = openWriter(options, config);
      if (stream == null) {
        return;
      }

      textWriter = createTextWriter(options, stream);
      if (textWriter == null) {
        return;
      }

      binder = new ModelBinder(project, options, binderContext);
      planeSection = new ItemListWriter(textWriter, project, tree);
      assetSection = new ClassSectionWriter(textWriter, project, tree);

      writeReport();

      finish();
    } catch (Exception e) {
      DialogReporter.reportError(frame, e);
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  public void writeReport() {
    model.recompute();
    writeHeader();
    writeTitles();
    if (!EditionInfo.isBasicEdition()) {
      writeHeader2(1);
    }
    planeSection.writeItems(1);
    assetSection.writeClasses(1);
    assetSection.writeMethods(2);

    writeSourcesSection();
    writeAssetsSection();

    textWriter.flush();
  }

  private void writeSourcesSection() {
    textWriter.writeEntry(1, binder.resolve(labels[3]));

    for (ModelNode plane : tree.getNodes()) {
      writePlaneBlock(plane);
    }
  }

  private void writePlaneBlock(ModelNode node) {
    textWriter.writeIndented(2, node.toString());
    if (isPlaneIgnored(node)) {
      return;
    }

    int indent = 2;
    if (EditionInfo.isBasicEdition()) {
      indent++;
    } else {
      indent += tree.getLayers().size();
    }
    textWriter.setIndent(indent);

    textWriter.endRegion();
    textWriter.writeHeading(Messages.text(labels[2]));
    textWriter.writeHeading(Scale.getShortName(height));
    if (EditionInfo.isBasicEdition()) {
      textWriter.writeEntry(column, Messages.text(labels[0]));
    } else {
      for (LayerName layer : tree.getLayers()) {
        textWriter.writeEntry(column, layer.getPrefix());
      }
    }
    textWriter.finishPage();

    boolean hasData = false;
    for (Category category : TypeRegistry.getAllTypes()) {
      hasData |= writePlaneRow(node, category);
    }
    textWriter.beginRegion();

    if (!hasData) {
      return;
    }

    for (Category category : TypeRegistry.getAllTypes()) {
      writeCellText(category.getTitle(), node, category);
    }
  }

  private boolean writePlaneRow(ModelNode node, Category category) {
    if (!hasData(node, category)) {
      return false;
    } else {
      textWriter.endRegion();
      textWriter.writeCaption(category.getTitle());
      Scale scale = model.getValue(node, category);
      textWriter.writeEntry(column, scale.format(height));

      RowBinding entry = model.findEntry(node, category);
      if (EditionInfo.isBasicEdition()) {
        Context context = model.mergeResults(node);
        String text = context.getText();
        textWriter.writeEntry(column, text);
      } else {
        for (LayerName moduleName : tree.getLayers()) {
          if (entry == null) {
            textWriter.writeEntry(column, "");
          } else {
            CellValue2 layerStat = entry.getValue(moduleName);
            if (RowBinding.isEmpty(layerStat)) {
              textWriter.writeEntry(column, "");
            } else {
              textWriter.writeEntry(column, RowBinding.describe(layerStat, width));
            }
          }
        }
      }
      textWriter.finishPage();

      if (entry == null) {
        return false;
      }
      String text = entry.getText();
      if (text != null && text.length() > 0) {
        return true;
      }

      return false;
    }
  }

  private void writeAssetsSection() {
    textWriter.writeEntry(1, binder.resolve(labels[4]));
    for (Category category : TypeRegistry.getAllTypes()) {
      writeAssetBlock(category);
    }
  }

  private void writeAssetBlock(Category category) {
    if (isAssetIgnored(category)) {
      return;
    }

    textWriter.writeIndented(2, category.getTitle());

    int indent = 2;
    if (EditionInfo.isBasicEdition()) {
      indent++;
    } else {
      indent += tree.getLayers().size();
    }
    textWriter.setIndent(indent);

    textWriter.endRegion();
    textWriter.writeHeading(Messages.text(labels[5]));
    textWriter.writeHeading(Scale.getShortName(height));
    if (EditionInfo.isBasicEdition()) {
      textWriter.writeEntry(column, Messages.text(labels[1]));
    } else {
      for (LayerName moduleName : tree.getLayers()) {
        textWriter.writeEntry(column, moduleName.getPrefix());
      }
    }
    textWriter.finishPage();

    boolean hasData = false;
    for (ModelNode pack : tree.getNodes()) {
      hasData |= writeAssetRow(pack, category);
    }
    textWriter.beginRegion();

    if (!hasData) {
      return;
    }

    for (ModelNode pack : tree.getNodes()) {
      writeCellText(pack.toString(), pack, category);
    }
  }

  private boolean writeAssetRow(ModelNode node, Category category) {
    if (!hasData(node, category)) {
      return false;
    } else {
      textWriter.endRegion();
      textWriter.writeCaption(node.toString());
      Scale scale = model.getValue(node, category);
      textWriter.writeEntry(column, scale.format(height));

      RowBinding entry = model.findEntry(node, category);
      if (EditionInfo.isBasicEdition()) {
        Context context = model.mergeResults(node);
        String text = context.getText();
        textWriter.writeEntry(column, text);
      } else {
        for (LayerName moduleName : tree.getLayers()) {
          if (entry == null) {
            textWriter.writeEntry(column, "");
          } else {
            CellValue2 layerStat = entry.getValue(moduleName);
            if (RowBinding.isEmpty(layerStat)) {
              textWriter.writeEntry(column, "");
            } else {
              textWriter.writeEntry(column, RowBinding.describe(layerStat, width));
            }
          }
        }
      }
      textWriter.finishPage();

      if (entry == null) {
        return false;
      }
      String text = entry.getText();
      if (text != null && text.length() > 0) {
        return true;
      }

      return false;
    }
  }

  private boolean isPlaneIgnored(ModelNode node) {
    for (Category categ : TypeRegistry.getAllTypes()) {
      boolean hasData = hasData(node, categ);
      if (hasData) {
        return false;
      }
    }
    return true;
  }

  private boolean isAssetIgnored(Category category) {
    for (ModelNode pack : tree.getNodes()) {
      boolean hasData = hasData(pack, category);
      if (hasData) {
        return false;
      }
    }
    return true;
  }

  private boolean hasData(ModelNode node, Category category) {
    RowBinding entry = model.findEntry(node, category);
    return entry != null;
  }

  private void writeCellText(String header, ModelNode node, Category category) {
    RowBinding entry = model.findEntry(node, category);
    if (entry == null) {
      return;
    }
    String text = entry.getText();
    if (text == null || text.length() == 0) {
      return;
    }

    textWriter.writeText(header);
    WriterUtils.writeLines(textWriter, (double) 1, text);
  }
}
