package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Stack;

public class HtmlWriter extends TextWriter {
    private PrintWriter out;
    private boolean underlined;
    private int listLevel;
    private final Stack<Integer> levelStack;
    private final int maxWidth;
    private boolean inHeading;
    private int lastIndex;
    private String pendingText;
    private int pendingCount;
    private boolean numbered;
    private int[] counters;
    private String[] header;
    private String spaces;
    private PrintSpec table;
    private int columnIndex;
    private int cellIndex;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table: length-prefixed pieces, each XORed with a rotating key.
        String[] table = new String[114];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int pieceLength = 6;
        int pos = -1;
        int blobKey = 90;
        boolean lastBlob = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + pieceLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 34;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 7;
                        break;
                    default:
                        key = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (blobKey ^ key));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += pieceLength;
            if (pos < packedLength) {
                pieceLength = packed.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            packed = "";
            packedLength = "".length();
            pieceLength = 18;
            pos = -1;
            blobKey = 104;
            lastBlob = true;
        }
        STRINGS = table;
    }

    public HtmlWriter(PrintWriter out) {
        this.underlined = false;
        this.listLevel = -1;
        this.levelStack = new Stack<>();
        this.maxWidth = 200;
        this.inHeading = false;
        this.lastIndex = -1;
        this.pendingText = "";
        this.pendingCount = 0;
        this.numbered = true;
        this.counters = new int[10];
        this.header = new String[]{
            STRINGS[49], STRINGS[10], STRINGS[55], STRINGS[40], STRINGS[4], STRINGS[50], "",
            STRINGS[104], STRINGS[30], STRINGS[75], STRINGS[23], STRINGS[37], STRINGS[43], "",
            STRINGS[70], STRINGS[83], STRINGS[6], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[31], STRINGS[83], STRINGS[9], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[66], STRINGS[83], STRINGS[33], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[102], STRINGS[83], STRINGS[68], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[82], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[107], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[54], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[2], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[108], STRINGS[83], STRINGS[53], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[5], STRINGS[83], STRINGS[24], STRINGS[12], STRINGS[95], STRINGS[42], "",
            STRINGS[90], STRINGS[83], STRINGS[52], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[35], STRINGS[83], STRINGS[44], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[64], STRINGS[83], STRINGS[24], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[71], STRINGS[83], STRINGS[38], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[69], STRINGS[83], STRINGS[39], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[78], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[84], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[46], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[56], STRINGS[83], STRINGS[112], STRINGS[12], STRINGS[62], STRINGS[42], "",
            STRINGS[73]
        };
        this.out = out;
    }

    @Override
    public String textAt(int index) {
        if (this.spaces == null) {
            char[] chars = new char[20];
            Arrays.fill(chars, '\u0000');
            this.spaces = new String(chars);
        }
        switch (index) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return STRINGS[58];
            case 3:
                return STRINGS[97];
            case 4:
                return STRINGS[47];
            default:
                return this.spaces.substring(0, index);
        }
    }

    @Override
    public String readText() {
        return "";
    }

    @Override
    public void startSection(String differentiatedForm, String number, String columns) {
    }

    @Override
    public void writeLink(String number, String page, String tag) {
    }

    @Override
    public void beginBlock(String name) {
        out.println(STRINGS[48]);
        out.println(STRINGS[113]);
        out.println(STRINGS[0]);
        out.println(STRINGS[98]);
        out.println(STRINGS[32] + escapeHtml(name) + STRINGS[109]);
        for (String h : header) {
            out.println(h);
        }
        out.println(STRINGS[106]);
        out.println("");
        out.println(STRINGS[26]);
    }

    @Override
    public void endBlock(String tag) {
        out.println(STRINGS[76] + escapeHtml(tag) + STRINGS[28]);
    }

    @Override
    public void writeLabel(String tag) {
        out.println(STRINGS[86] + escapeHtml(tag) + STRINGS[28]);
    }

    @Override
    public void writeEntry(int level, String text) {
        String label = "" + level;
        counters[level - 1]++;
        String number = "";
        if (this.numbered) {
            for (int i = 0; i < level; i++) {
                number += counters[i] + "";
            }
        }
        out.printf(STRINGS[91], label, number, escapeHtml(text), label);
        for (int i = level; i < counters.length; i++) {
            counters[i] = 0;
        }
    }

    @Override
    public void writeIndented(int level, String text) {
        String indent = STRINGS[111] + level + "";
        out.printf(STRINGS[36], indent, escapeHtml(text));
    }

    @Override
    public void beginParagraph() {
        this.underlined = false;
    }

    @Override
    public void endParagraph() {
        this.underlined = true;
    }

    @Override
    public void setWidth(double widthCm) {
        Align newAlign = new Align(this.state);
        // centimetres to points
        newAlign.setRightMargin((int) Math.round(widthCm * 28.346456692913385));
        pushState(newAlign);
    }

    @Override
    public void setMargins(double left, double right) {
        Align newAlign = new Align(this.state);
        newAlign.setLeftMargin((int) Math.round(left * 28.346456692913385));
        newAlign.setRightMargin((int) Math.round(right * 28.346456692913385));
        pushState(newAlign);
    }

    @Override
    public void endItem() {
        popState();
    }

    @Override
    public void beginGroup(int listType) {
        this.levelStack.push(this.listLevel);
        this.listLevel = listType;
        this.out.println(STRINGS[25]);
    }

    @Override
    public void endGroup() {
        this.out.println(STRINGS[3]);
        if (this.levelStack.empty()) {
            this.listLevel = -1;
        } else {
            this.listLevel = this.levelStack.pop();
        }
    }

    @Override
    public TextRun currentRun() {
        return createRunWith(this.state);
    }

    @Override
    public TextRun createRunWith(Align align) {
        return new PlainTextRun(align);
    }

    @Override
    public void setIndent(int width) {
        this.table = new PrintSpec(0, 1, width, "", "", "");
        setHeading(width, 0);
    }

    @Override
    public void setHeading(int level, double rule) {
        this.table = new PrintSpec(rule, 1, level, "", "", "");
        this.inHeading = true;
        this.out.println(STRINGS[29]);
    }

    @Override
    public void beginRegion() {
        this.inHeading = false;
        this.out.println(STRINGS[11]);
    }

    @Override
    public void endRegion() {
        startColumn();
    }

    @Override
    public void finishPage() {
        writeRowEnd();
    }

    @Override
    public void writeHeading(String text) {
        writeRunWith(Align.HEADING, text);
    }

    @Override
    public void writeCaption(String label) {
        writeRunWith(Align.CAPTION, label);
    }

    @Override
    public void writeRunWith(Align a, String string) {
        TextRun r = createRunWith(a);
        r.setText(string);
        appendRun(r);
    }

    @Override
    public void appendRun(TextRun run) {
        emitRun(run);
    }

    @Override
    public void flush() {
        this.out.println(STRINGS[79]);
        this.out.println(STRINGS[105]);
    }

    @Override
    public void writeNote(String string) {
        this.out.write(string);
    }

    @Override
    public void emitRun(TextRun tableRun) {
        if (this.inHeading) {
            this.out.print(STRINGS[72]);
        } else if (this.listLevel >= 0) {
            this.out.print(STRINGS[21]);
        } else {
            Align align = tableRun.getAlign();
            String align_style = "";
            if (align.getLeftMargin() != 0) {
                if (align_style.length() == 0) {
                    align_style = STRINGS[1];
                }
                align_style += STRINGS[67] + align.getLeftMargin() + STRINGS[57];
            }
            if (align.getRightMargin() != 0) {
                if (align_style.length() == 0) {
                    align_style = STRINGS[63];
                }
                align_style += STRINGS[93] + align.getRightMargin() + STRINGS[96];
            }
            if (this.underlined) {
                if (align_style.length() == 0) {
                    align_style = STRINGS[63];
                }
                align_style += STRINGS[22] + STRINGS[59];
            }
            if (align_style.length() > 0) {
                align_style += "";
            }
            this.out.println(STRINGS[99] + align_style + "");
        }
        this.out.print(tableRun.toString());
        if (this.inHeading) {
            this.out.println(STRINGS[94]);
        } else if (this.listLevel >= 0) {
            this.out.println(STRINGS[110]);
        } else {
            this.out.println(STRINGS[81]);
        }
    }

    public void setTableSpec(PrintSpec spec) {
        this.table = spec;
        String widthOption = STRINGS[7] + spec.points + STRINGS[51];
        String columns = STRINGS[92] + spec.order + "";
        out.println(STRINGS[89] + widthOption + ' ' + columns + "");
        columnIndex = 0;
        this.cellIndex = 0;
    }

    public void startColumn() {
        String content = STRINGS[16];
        if (this.table != null && this.table.title.length() > 0) {
            int index = Math.min(columnIndex, this.table.title.length() - 1);
            char align = this.table.title.charAt(index);
            content = STRINGS[20];
            if (align == 't') {
                content = content + STRINGS[34];
            }
            if (align == 'c') {
                content = content + STRINGS[17];
            }
            if (align == 'b') {
                content = content + STRINGS[15];
            }
            content += "";
        }

        out.println(STRINGS[27] + content + "");
        columnIndex++;
        this.cellIndex = 0;
    }

    public void writeRowEnd() {
        out.println(STRINGS[77]);
    }

    public void openLeftCell() {
        writeLeftCellText(null);
    }

    public void closeCell() {
        out.println(STRINGS[14]);
    }

    public void openRightCell() {
        writeRightCellText(null);
    }

    private void writeLeftCellText(Color backgroundColor) {
        int index = Math.min(cellIndex, table.summary.length() - 1);
        char align = table.summary.charAt(index);
        String alignStyle = alignmentTag(align);
        String backgroundStyle = colorSpan(STRINGS[60], backgroundColor);
        out.print(STRINGS[100] + alignStyle + backgroundStyle + "");
        cellIndex++;
    }

    public void closeSpan() {
        out.println(STRINGS[13]);
    }

    private void writeRightCellText(Color backgroundColor) {
        int index = Math.min(cellIndex, table.target.length() - 1);
        char align = table.target.charAt(index);
        String alignStyle = alignmentTag(align);
        String backgroundStyle = colorSpan(STRINGS[18], backgroundColor);
        out.print(STRINGS[19] + alignStyle + backgroundStyle + "");
        cellIndex++;
    }

    private void writeMidCell(Color borderColor, Color backgroundColor) {
        int index = Math.min(cellIndex, table.target.length() - 1);
        char align = table.target.charAt(index);
        String alignStyle = alignmentTag(align);
        String borderStyle = colorSpan(STRINGS[60], borderColor);
        String backgroundStyle = colorSpan(STRINGS[87], backgroundColor);
        out.print(STRINGS[41] + alignStyle + borderStyle + backgroundStyle + "");
        cellIndex++;
    }

    private String alignmentTag(char align) {
        String alignStyle = STRINGS[65];
        if (align == 'l') {
            alignStyle = alignStyle + STRINGS[45];
        }
        if (align == 'c') {
            alignStyle = alignStyle + STRINGS[74];
        }
        if (align == 'r') {
            alignStyle = alignStyle + STRINGS[8];
        }
        alignStyle += "";
        return alignStyle;
    }

    /**
     * Formats the given colour for the given property; empty when no colour is given.
     */
    public static String colorSpan(String base, Color bg) {
        if (bg == null) {
            return "";
        }
        return String.format(STRINGS[85], base, Integer.valueOf(bg.getRGB() & 0xffffff));
    }

    /**
     * Writes the escaped text as the next cell of the current row,
     * aligned as the current table spec describes.
     */
    public void writeLeft(String leftCellText) {
        openLeftCell();
        out.print(escapeHtml(leftCellText));
        closeCell();
    }

    public void writeRight(String rightCellText) {
        openRightCell();
        out.print(escapeHtml(rightCellText));
        closeSpan();
    }

    public void writeCentered(String centeredText, Color centerColor, Color slashColor) {
        writeMidCell(centerColor, slashColor);
        out.print(escapeHtml(centeredText));
        closeSpan();
    }

    static String escapeHtml(String s) {
        if (s == null) return "";
        boolean needsEscaping = false;
        for (char c : s.toCharArray()) {
            if (c == '\0' || c == '\u0001' || c == '<' || c == '>' || c == '&') {
                needsEscaping = true;
                break;
            }
        }
        
        if (!needsEscaping) {
            return s;
        }

        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\u0000') sb.append(STRINGS[101]);
            else if (c == '\u0001') sb.append(STRINGS[88]);
            else if (c == '<') sb.append(STRINGS[103]);
            else if (c == '>') sb.append(STRINGS[61]);
            else if (c == '&') sb.append(STRINGS[80]);
            else sb.append(c);
        }
        return sb.toString();
    }

    @Override
    TextRun createRun() {
        return new PlainTextRun(state);
    }
}
