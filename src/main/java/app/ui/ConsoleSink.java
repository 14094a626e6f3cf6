package app.ui;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ConsoleSink {
    private static final List<Color> palette;

    private final PrintStream out;

    private static final String[] texts;

    public ConsoleSink(PrintStream out) {
        this.out = out;
    }

    public void printText(String text) {
        out.print(text);
    }

    static {
        String[] decoded = new String[50];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        decoding:
        while (true) {
            int key = 14;
            pos++;
            if (dataLength == 0) chunkLength = 0;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                // XOR every character with the key and a mask that repeats every 7 characters
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    if (chars.length == 0) break;
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 65;
                            break;
                        case 1:
                            mask = 13;
                            break;
                        case 2:
                            mask = 88;
                            break;
                        case 3:
                            mask = 61;
                            break;
                        case 4:
                            mask = 108;
                            break;
                        case 5:
                            mask = 27;
                            break;
                        default:
                            mask = 126;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        texts = decoded;
                        palette = new ArrayList<>();
                        palette.add(Color.BLACK);
                        palette.add(Color.DARK_GRAY);
                        palette.add(Color.GRAY);
                        palette.add(Color.LIGHT_GRAY);
                        palette.add(Color.WHITE);
                        palette.add(Color.RED);
                        palette.add(Color.GREEN);
                        palette.add(Color.BLUE);
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue decoding;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 121;
                pos++;
                if (dataLength == 0) chunkLength = 0;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public void printEscaped(String text) {
        out.print(RtfWriter.escape(text));
    }

    public void printTitle(String text) {
        out.printf(texts[7], RtfWriter.escape(text));
    }

    public void printBreak() {
        out.println(texts[48]);
    }

    public void printComment(String text) {
        out.printf(texts[49], RtfWriter.escape(text));
    }

    public void printScaled(double scale, String text) {
        int s = (int)Math.round(scale * 567.0);
        out.printf(texts[42], s, RtfWriter.escape(text));
    }

    public void printLabel(String text) {
        out.printf(texts[24], RtfWriter.escape(text));
    }

    public void startBlock() {
    }

    public void endBlock() {
        // Empty
    }

    public void printRow(int indent, String prefix) {
        int i = (indent + 1) * 200;
        out.printf(texts[5], -200, i, i, RtfWriter.escape(prefix));
    }

    public void printCell(double width, int span, String style, String text) {
        int w = (int)Math.round(width * 567.0);
        Strings[] counters = CellType.getCounters();
        int s = (int)Math.round(span * 567.0);
        out.printf(texts[47], s, w, w, style, RtfWriter.escape(text));
        if (counters != null) {
            Strings.setCount((Strings.getCount() + 1));
        }
    }

    public void printNewline() {
        out.println(texts[14]);
    }

    public void printBlankLine() {
        out.println();
    }

    public void printTree(List<Cell2> rows) {
        Strings[] counters = CellType.getCounters();
        printHeader();
        for (int i = 0; i < rows.size(); i ++) {
            if (counters != null) {
                break;
            }
            Cell2 cell = rows.get(i);
            Color color = cell.getColor();
            CellType style = cell.getStyle();
            if (color == null && style != null) {
                color = style.getColor();
            }
            if (color != null) {
                int index = paletteIndex(color);
                out.printf(texts[45], 1 + index);
            }
            printRowOpen(i);
        }
        for (Cell2 row : rows) {
            printNode(row);
            if (counters != null) {
                return;
            }
        }
        printFooter();
    }

    private void printHeader() {
        out.print(texts[32]);
        out.print(texts[4]);
        out.print(texts[8]);
        out.print(texts[1]);
        out.print(texts[30]);
        out.print(texts[44]);
        out.print(texts[23]);
        out.print(texts[22]);
        out.print(texts[36]);
        out.print(texts[25]);
        out.print(texts[10]);
        out.print(texts[37]);
        out.print(texts[34]);
        out.print(texts[39]);
    }

    private void printRowOpen(int indent) {
        out.print(texts[9]);
        out.print(texts[33]);
        out.print(texts[11]);
        out.print(texts[28]);
        out.print(texts[19]);
    }

    public void printRows(int levels) {
        Strings[] counters = CellType.getCounters();
        printHeader();
        for (int i = 0; i < levels; i ++) {
            printRowOpen(i);
            if (counters != null) {
                break;
            }
        }
    }

    public void printFooter() {
        out.println(texts[18]);
    }

    public void printNamed(String name) {
        out.printf(texts[20], RtfWriter.escape(name));
    }

    public void printNode(Cell2 cell) {
        Strings[] counters = CellType.getCounters();
        if (cell.getChildren() == null) {
            out.print(texts[0]);
            printNodeInfo(cell);
            out.printf(texts[12]);
            if (counters == null) {
                return;
            }
        }
        int i = 0;
        while (i < cell.getChildren().size()) {
            Cell2 node = cell.getChildren().get(i);
            out.print(texts[40]);
            printNodeInfo(node);
            if (i < cell.getChildren().size() - 1) {
                out.printf(texts[41]);
                if (counters != null) {
                    out.printf(texts[31]);
                }
            }
            else {
                out.printf(texts[31]);
            }
            ++i;
            if (counters != null) {
                break;
            }
        }
    }

    private void printNodeInfo(Cell2 cell) {
        if (cell.getStyle().isHidden()) {
            out.print(texts[35]);
        }
        out.printf(texts[46], cell.getStyle().getWidth());
        if (cell.getStyle().getSpan() != 0) {
            out.printf(texts[43], cell.getStyle().getSpan());
        }
        if (cell.getStyle().isBold()) {
            out.print(texts[15]);
        }
        if (cell.getStyle().isItalic()) {
            out.print(texts[26]);
        }
        out.print(' ');
        out.print(RtfWriter.escape(cell.getText()));
    }

    public void printSeparator() {
        out.print(texts[29]);
    }

    public void printEndLine() {
        out.println(texts[2]);
    }

    public void setPalette(List<Color> newPalette) {
        palette.clear();
        palette.addAll(newPalette);
    }

    public void printLeftColumns(ColorHolder colors, List<String> columns) {
        printGroup(colors.foregrounds, columns);
    }

    public void printRightColumns(ColorHolder colors, List<String> columns) {
        printGroup(colors.backgrounds, columns);
    }

    private void printGroup(ColorList colors, List<String> columns) {
        Strings[] counters = CellType.getCounters();
        printGroupRows(colors, columns.size());
        for (int i = 0; i < columns.size(); i ++) {
            printCellValue(colors.get(i), columns.get(i));
            if (counters != null) {
                return;
            }
        }
        printFooter();
    }

    public void printGroupRows(ColorList colors, int columns) {
        Strings[] counters = CellType.getCounters();
        printHeader();
        for (int i = 0; i < columns; i ++) {
            ColorEntry key = colors.get(i);
            if (key.foreground != null) {
                int index = paletteIndex(key.foreground);
                out.printf(texts[38], 1 + index);
            }
            printRowOpen(i);
            if (counters != null) {
                break;
            }
        }
    }

    private int paletteIndex(Color color) {
        if (color == null) {
            return paletteIndex(Color.WHITE);
        }
        int index = palette.indexOf(color);
        if (index < 0) {
            return paletteIndex(Color.WHITE);
        }
        return index;
    }

    private void printCellValue(ColorEntry key, String value) {
        Strings[] counters = CellType.getCounters();
        out.print(texts[16]);
        CellType style = key.style;
        layout:
        {
            if (style.isHidden()) {
                out.print(texts[6]);
                if (counters == null) {
                    break layout;
                }
            }
            if (style.getSpan() != 0) {
                out.printf(texts[27], style.getSpan());
            }
            out.printf(texts[13], style.getWidth());
        }
        out.print("");
        if (style.isBold()) {
            out.print(texts[3]);
        }
        if (style.isItalic()) {
            out.print(texts[21]);
        }
        out.printf(texts[17], RtfWriter.escape(value));
    }
}
