package app.ui;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

class ChartBuilder2 {

    private ChartModel chart;
    private String rowFormat;
    private String groupFormat;
    private String columnFormat;
    private String seriesFormat;
    private String pointFormat;
    private OverlayPanel model;


    void setRowFormat(String f) {
        rowFormat = f;
    }

    void setGroupFormat(String f) {
        groupFormat = f;
    }

    void setColumnFormat(String f) {
        columnFormat = f;
    }

    void setSeriesFormat(String f) {
        seriesFormat = f;
    }

    void setPointFormat(String f) {
        pointFormat = f;
    }

    void buildMatrixChart(List<ModelNode> rows, List<Page> cols, Flags3 grid) {
        ChartAxis d = new ChartAxis(Messages.getMessage(strings[10]));
        for (int i = 0; i < ColorBand.size(); i++) {
            String label = String.format(strings[34], i);
            d.addTick(label, i*100);
        }
        Map<ModelNode, Map<Page, ColorRange>> wrapper = new HashMap<>();
        for (ModelNode node : rows) {
            Map<Page, ColorRange> row = new HashMap<>();
            for (Page page : cols) {
                row.put(page, ColorBand.UNKNOWN_BAND);
            }
            wrapper.put(node, row);
        }
        for (Node2 cell : grid.getNodes()) {
            if (rows.contains(cell.getKind())) {
                for (Page page : cols) {
                    Map<Page, ColorRange> row = wrapper.get(cell.getKind());
                    row.put(page, ColorRange.max(row.get(page), cell.layoutFor(page)));
                }
            }
        }
        ColumnHeader columns = new ColumnHeader(Messages.getMessage(strings[11]));
        DataSet data = new DataSet();
        ScoreRow[] seriesList = new ScoreRow[cols.size()];
        for (int i = 0; i < seriesList.length; i++) {
            Page t = cols.get(i);
            seriesList[i] = new ScoreRow(formatColumnLabel(t), rows.size());
            data.add(seriesList[i]);
        }
        for (ModelNode node : rows) {
            String rowLabel = formatModelNodeLabel(node);
            columns.addLabel(rowLabel);
            Map<Page, ColorRange> gradeRow = wrapper.get(node);
            for (int i = 0; i < seriesList.length; i++) {
                Page page = cols.get(i);
                seriesList[i].setValue(gradeRow.get(page).getLevel());
            }
        }
        chart = new ChartModel(strings[36], columns, d, data);
        chart.setVisible(true);
    }

    void buildSeriesChart(List<ModelNode> rows, List<Page> pages, Flags4 summary) {
        ChartAxis d = new ChartAxis(Messages.getMessage(strings[40]));
        for (int i = 0; i < ColorBand.size(); i++) {
            String label = String.format(strings[32], i);
            d.addTick(label, i*100);
        }
        Map<ModelNode, Map<Page, ColorRange>> wrapper = new HashMap<>();
        for (ModelNode node : rows) {
            Map<Page, ColorRange> row = new HashMap<>();
            for (Page page : pages) {
                row.put(page, ColorBand.UNKNOWN_BAND);
            }
            wrapper.put(node, row);
        }
        for (Binding2 score : summary.getBindings()) {
            if (rows.contains(score.getItem())) {
                for (Page page : pages) {
                    Map<Page, ColorRange> row = wrapper.get(score.getItem());
                    row.put(page, ColorRange.max(row.get(page), score.openBinding(page)));
                }
            }
        }
        ColumnHeader columns = new ColumnHeader(Messages.getMessage(strings[17]));
        DataSet data = new DataSet();
        ScoreRow[] seriesList = new ScoreRow[pages.size()];
        for (int i = 0; i < seriesList.length; i++) {
            Page t = pages.get(i);
            seriesList[i] = new ScoreRow(formatColumnLabel(t), rows.size());
            data.add(seriesList[i]);
        }
        for (ModelNode node : rows) {
            String rowLabel = formatModelNodeLabel(node);
            columns.addLabel(rowLabel);
            Map<Page, ColorRange> curveRow = wrapper.get(node);
            for (int i = 0; i < seriesList.length; i++) {
                Page page = pages.get(i);
                seriesList[i].setValue(curveRow.get(page).getLevel());
            }
        }
        chart = new ChartModel(strings[24], columns, d, data);
        chart.setVisible(true);
    }

    void buildScoreChart(List<Item2> objects, List<Page> tests, PolicyEvaluator scoreEvaluator) {
        ChartAxis d = new ChartAxis(Messages.getMessage(strings[6]));
        d.addTick("", 0);

        d.addTick(strings[4], 0.1);

        d.addTick(strings[25], 0.5);

        d.addTick(strings[26], 0.9);

        d.addTick(strings[39], 1);

        ColumnHeader columns = new ColumnHeader(Messages.getMessage(strings[18]));
        DataSet data = new DataSet();
        ScoreRow[] seriesList = new ScoreRow[tests.size()];
        for (int i = 0; i < seriesList.length; i++) {
            Page t = tests.get(i);
            seriesList[i] = new ScoreRow(formatColumnLabel(t), objects.size());
            data.add(seriesList[i]);
        }
        for (Item2 item : objects) {
            String cell = formatSeriesLabel(item);
            columns.addLabel(cell);
            for (int i = 0; i < seriesList.length; i++) {
                double v = Math.max(0, scoreEvaluator.getScoreValue(item, tests.get(i)));
                seriesList[i].setValue(v);
            }
        }
        chart = new ChartModel(strings[36], columns, d, data);
        chart.setVisible(true);
    }

    void buildPointChart(List<TreeNode3> contributors, List<Page> cases, MethodAnalysis scores) {
        ChartAxis d = new ChartAxis(Messages.getMessage(strings[33]));
        d.addTick("", 0);

        d.addTick(strings[38], 0.1);

        d.addTick(strings[28], 0.5);

        d.addTick(strings[13], 0.9);

        d.addTick(strings[12], 1);

        ColumnHeader columns = new ColumnHeader(Messages.getMessage(strings[15]));
        DataSet data = new DataSet();
        ScoreRow[] seriesList = new ScoreRow[cases.size()];
        for (int i = 0; i < seriesList.length; i++) {
            Page t = cases.get(i);
            seriesList[i] = new ScoreRow(formatColumnLabel(t), contributors.size());
            data.add(seriesList[i]);
        }
        for (TreeNode3 treeNode : contributors) {
            String point = formatPointLabel(treeNode);
            columns.addLabel(point);
            for (int i = 0; i < seriesList.length; i++) {
                Page page = cases.get(i);
                double v = Math.max(0, treeNode.getScore(scores, page));
                seriesList[i].setValue(v);
            }
        }
        chart = new ChartModel(strings[36], columns, d, data);
        chart.setVisible(true);
    }



    private String formatModelNodeLabel(ModelNode modelnode) {
        return applyTemplate(rowFormat, modelnode.getTitle(), modelnode.getName());
    }

    private String formatColumnLabel(Page page) {
        if (page == null || page == Page.EMPTY) {
            return applyTemplate(columnFormat, Page.EMPTY.getPath(), "");
        }
        return applyTemplate(columnFormat, ConfigUtil.getLongName(page), ConfigUtil.getShortName(page));
    }

    private String formatSeriesLabel(Item2 object) {
        return applyTemplate(seriesFormat, object.getTitle(), object.getName());
    }

    private String formatPointLabel(TreeNode3 node) {
        return applyTemplate(pointFormat, node.getTitle(), node.getName());
    }


    private String applyTemplate(String format, String longName, String shortName) {
        if (format == null) {
            format = strings[35];
        }
        return format.replaceAll(strings[21], Matcher.quoteReplacement(longName)).replaceAll(strings[5], Matcher.quoteReplacement(shortName));
    }

    String createRenderer(String renderType) throws IOException {
        int i = -1;
        if (renderType.equals(strings[30])) {
            i = 0;
        } else if (renderType.equals(strings[31])) {
            i = 1;
        } else if (renderType.equals(strings[3])) {
            i = 2;
        } else if (renderType.equals(strings[8])) {
            i = 3;
        } else if (renderType.equals(strings[14])) {
            i = 4;
        } else if (renderType.equals(strings[19])) {
            i = 5;
        } else if (renderType.equals(strings[0])) {
            i = 6;
        } else if (renderType.equals(strings[37])) {
            i = 7;
        } else if (renderType.equals(strings[27])) {
            i = 8;
        }
        // some chart types fall back to a simpler renderer when there are fewer than three entries
        ImageSource source;
        switch (i) {
            case 0:
                if (chart.getSettings().getCount() < 3) {
                    source = new LineImageSource(chart);
                } else {
                    source = new DonutImageSource(chart);
                }
                break;
            case 1:
                if (chart.getSettings().getCount() < 3) {
                    source = new LineImageSource(chart);
                } else {
                    source = new RadarImageSource(chart);
                }
                break;
            case 2:
                if (chart.getSettings().getCount() < 3) {
                    source = new BarImageSource(chart);
                } else {
                    source = new AreaImageSource(chart);
                }
                break;
            case 3:
                source = new ScatterImageSource(chart);
                break;
            case 4:
                source = new BarImageSource(chart);
                break;
            case 5:
                source = new PieImageSource(chart);
                break;
            case 6:
                source = new LineImageSource(chart);
                break;
            case 7:
                source = new StackedImageSource(chart);
                break;
            case 8:
                source = new BubbleImageSource(chart);
                break;
            default:
                if (chart.getSettings().getCount() < 3) {
                    source = new BarImageSource(chart);
                } else {
                    source = new DonutImageSource(chart);
                }
                break;
        }
        return encodeImage(source);
    }

    JsonNode getSeriesColors() {
        DataSet ds = chart.getDataSet();
        JsonNode seriesColors = JsonNode.createList();
        for (int i = 0; i < ds.size(); i++) {
            ScoreRow series = ds.get(i);
            JsonNode comboInfo = JsonNode.createMap();
            seriesColors.add(comboInfo);
            // add the series labels and colors
            Color color = series.getColor();
            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();
            comboInfo.put(strings[2], (Object)String.format(strings[41],r, g, b));
            comboInfo.put(strings[22], (Object) series.getLabel());
        }
        return seriesColors;
    }

    private String encodeImage(ImageSource source) throws IOException {
        BufferedImage image = source.render(1.0);
        File targetFile = File.createTempFile(strings[1], strings[29]);
        ImageIO.write(image, strings[16], targetFile);
        byte[] bytes = Files.readAllBytes(targetFile.toPath());
        targetFile.delete();
        return Base64Codec.encodeBase64(bytes);
    }

    public void setSource(Project context, List<Page> tests, RowSource3 source) {
        model = new OverlayPanel(context, tests, source.getColumns());
    }

    public String getEncodedChart() throws IOException {
        return encodeImage(model.getSource());
    }

    public JsonNode getTooltipAttributes() {
        JsonNode children = JsonNode.createList();
        List<Summary> list = model.getSummaries();
        for (int i = 0; i < list.size(); i++) {
            Summary summary = list.get(i);
            JsonNode xmlGroup = JsonNode.createMap();
            xmlGroup.put(strings[9], (Object) LabelFormatter.formatIndex(i));
            // describe the lead type and lead spec of this summary, when present
            ModelNode leadType = summary.getLeadType();
            Flags leadSpec = summary.getLeadSpec();
            if (leadType != null) {
                String groupName = formatModelNodeLabel(leadType);
                xmlGroup.put(strings[20], (Object) groupName);
            }
            if (leadSpec != null) {
                String columnName = applyTemplate(groupFormat, leadSpec.getTitle(), leadSpec.getName());
                xmlGroup.put(strings[23], (Object) columnName);
            }
            String summaryText = summary.describeMembers();
            xmlGroup.put(strings[7], (Object) summaryText);
            children.add(xmlGroup);
        }
        return children;
    }

    private static final String[] strings;

    // decodes the string table from two length-prefixed blocks, each with its own key
    static {
        String[] decoded = new String[42];
        java.util.Arrays.fill(decoded, "");
        int part = 0;
        int[] mask = {121, 29, 114, 15, 29, 63, 16};
        String input = "";
        int length = input.length();
        char delim = '\u000f';
        int key = 58;
        int idx = -1;
        boolean secondPass = false;
        while (true) {
            idx++;
            if (length == 0) break;
            char[] accum = input.substring(idx, idx + delim).toCharArray();
            int i = 0;
            do {
                accum[i] ^= (char) (key ^ mask[i % 7]);
                i++;
            } while (i < accum.length);
            decoded[part++] = new String(accum).intern();
            if ((idx += delim) < length) {
                delim = input.charAt(idx);
                continue;
            }
            if (secondPass) {
                break;
            }
            input = "";
            length = input.length();
            delim = '\u0004';
            key = 50;
            idx = -1;
            secondPass = true;
        }
        strings = decoded;
    }
}
