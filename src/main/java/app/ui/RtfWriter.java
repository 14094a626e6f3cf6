package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Stack;

/**
 * RtfWriter generates an RTF (Rich Text Format) document.
 */

public class RtfWriter extends TextWriter {

    private PrintWriter out;
    private int styleNumber = -1;
    private final Stack<Integer> styleStack = new Stack<>();
    private final int lineSpacing = 200;
    private boolean tableOpen = false;
    private int tableRows = -1;
    private int currentRow;
    private String title = "";
    private int currentCellWidth = 0;
    private String documentTitle = "";
    private String author = "";
    private String subject = "";
    private String headerText = "";
    private String footerText = "";
    private String headerAlignment = "";
    private String terminalState = RtfWriter.strings[71];

    private static final char[] HEX_DIGITS;

    /**
     * Entries of the font table, each a pair of strings. The first string of an
     * entry is also written in front of text that uses it.
     */

    private static final String[][] fontTable;

    /**
     * Character style pairs, indexed by style number.
     */

    static final String[][] styleDefinitions;

    private static final String[] strings;

    // Decodes the string table and builds the tables that depend on it.
    static {
        String[] decoded = new String[211];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0017';
        int position = -1;
        decode: while (true) {
            int key = 33;
            position++;
            String part = packedLength == 0 ? "" : packed.substring(position, position + partLength);
            int stage = packedLength == 0 ? 0 : -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                // the first character is decoded even for a single-character part
                do {
                    if (charCount == 0) break;
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 81;
                            break;
                        case 1:
                            mask = 39;
                            break;
                        case 2:
                            mask = 127;
                            break;
                        case 3:
                            mask = 110;
                            break;
                        case 4:
                            mask = 31;
                            break;
                        case 5:
                            mask = 5;
                            break;
                        default:
                            mask = 127;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < charCount);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        HEX_DIGITS = new char[]{
                                '0', '1', '2', '3', '4', '5', '6', '7',
                                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
                        };
                        fontTable = new String[][]{
                                {strings[49], strings[100]},
                                {strings[55], strings[128]},
                                {strings[2], strings[23]},
                                {strings[99], strings[155]},
                                {strings[123], strings[48]},
                                {strings[161], strings[141]},
                                {strings[28], strings[5]},
                                {strings[1], strings[149]},
                                {strings[92], strings[152]},
                                {strings[189], strings[127]},
                                {strings[202], strings[118]},
                                {strings[106], strings[197]},
                                {strings[74], strings[209]},
                                {strings[46], strings[182]},
                                {strings[25], strings[191]},
                                {strings[129], strings[125]},
                                {strings[15], strings[194]},
                                {strings[70], strings[190]},
                                {strings[136], strings[162]},
                                {strings[83], strings[40]},
                                {strings[90], strings[37]},
                                {strings[184], strings[8]},
                                {strings[75], strings[116]},
                                {strings[174], strings[97]},
                                {strings[77], strings[201]},
                                {strings[159], strings[27]},
                                {strings[105], strings[195]},
                                {strings[192], strings[131]},
                                {strings[186], strings[130]},
                                {strings[165], strings[21]},
                                {strings[160], strings[13]},
                                {strings[81], strings[167]},
                                {strings[178], strings[41]},
                                {strings[178], strings[166]},
                                {strings[36], strings[168]}
                        };
                        styleDefinitions = new String[][]{
                                {strings[9], strings[61]},
                                {strings[11], strings[158]},
                                {strings[163], strings[87]},
                                {strings[143], strings[73]},
                                {strings[18], strings[171]},
                                {strings[51], strings[205]},
                                {strings[143], strings[73]},
                                {strings[18], strings[171]},
                                {strings[51], strings[205]}
                        };
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue decode;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        partLength = '\u001f';
                        position = -1;
                        break;
                }
                key = 75;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    /**
     * Constructs an RtfWriter that writes to the given PrintWriter.
     *
     * @param out the PrintWriter to write to
     */

    public RtfWriter(PrintWriter out){
        this.out = out;
    }

    /**
     * Returns a String of the specified length for indentation purposes.
     *
     * @param length the length of the indentation
     * @return a String of the specified length
     */

    @Override
    public String textAt(int length) {
        switch (length) {
            case 0:
                return "";
            case 1:
                return " ";
            case 2:
                return strings[120];
            case 3:
                return strings[111];
            case 4:
                return strings[31];
            default:
                return terminalState.substring(0, length);
        }
    }

    /**
     * Returns the new line character for RTF output.
     *
     * @return the new line character
     */

    @Override
    public String readText() {
        return "\n";
    }

    /**
     * Formats a metadata value, escaping any special characters.
     *
     * @param text the metadata value
     * @return the formatted value
     */

    private String formatValue(String text){
        String value;
        if (text == null || text.length() == 0) {
            value = "";
        } else if (text.startsWith(strings[151])) {
            value = text;
        } else {
            value = escape(text);
        }
        return value;
    }

    /**
     * Stores the values written by the header block.
     * Null or empty values become empty strings.
     *
     * @param documentTitle the document title, may be null or empty
     * @param author the author name, may be null or empty
     * @param subject the document subject, may be null or empty
     */

    @Override
    public void startSection(String documentTitle, String author, String subject){
        this.documentTitle = formatValue(documentTitle);
        this.author = formatValue(author);
        this.subject = formatValue(subject);
    }

    /**
     * Stores the values written by the footer block.
     * Null or empty values become empty strings.
     *
     * @param headerText the first value, may be null or empty
     * @param footerText the second value, may be null or empty
     * @param headerAlignment the third value, may be null or empty
     */

    @Override
    public void setFooterFields(String headerText, String footerText, String headerAlignment){
        this.headerText = formatValue(headerText);
        this.footerText = formatValue(footerText);
        this.headerAlignment = formatValue(headerAlignment);
    }

    /**
     * Writes the start of the document: preamble, color table, font table,
     * stylesheet, section setup, header and footer.
     *
     * @param fragment not used
     */

    @Override
    public void beginBlock(String fragment){
        out.println(strings[35]);
        writePreamble();
        writeColorTable();
        writeFontTable();
        writeStylesheet();
        writeSectionSetup();
        writeHeaderBlock();
        writeFooterBlock();
    }

    /**
     * Writes a line of escaped text using the second font table entry.
     *
     * @param fragment the text to write
     */

    @Override
    public void endBlock(String fragment){
        out.println(strings[148] + fontTable[1][0] + " " + this.escape(fragment) + strings[24]);
    }

    /**
     * Writes a label to the RTF output using the third font table entry,
     * terminated with a line break.
     *
     * @param text the text to write.
     */

    @Override
    public void writeLabel(String text){
        out.println(strings[135] + fontTable[2][0] + " " + escape(text) + strings[24]);
    }

    /**
     * Writes an item with level number and text.
     *
     * @param level the item level
     * @param data  the item text
     */

    @Override
    public void writeEntry(int level, String data){
        int index = level + 2;
        out.println(strings[177] + index + fontTable[index][0] + " "
                + escape(data) + strings[122]);
    }

    /**
     * Writes a line of text at a specific level.
     *
     * @param level the level
     * @param data  the text to write
     */

    @Override
    public void writeIndented(int level, String data){
        int index = level + 24;
        out.println(strings[138] + index + fontTable[index][0] + " "
                + escape(data) + strings[24]);
    }

    /**
     * Switches to the paragraph format.
     */

    @Override
    public void beginParagraph() {
        setState(Align.PARAGRAPH);
    }

    /**
     * Switches to the format used after a paragraph.
     */

    @Override
    public void endParagraph() {
        setState(Align.PARAGRAPH_END);
    }

    /**
     * Pushes a copy of the current format with the given width,
     * converted from centimetres to twips.
     *
     * @param width the width of the paragraph
     */

    @Override
    public void setWidth(double width){
        int d = (int) Math.round(width * 567);
        Align align = new Align(state);
        align.setWidth(d);
        pushState(align);
    }

    /**
     * Pushes a copy of the current format with the given left indent and width,
     * converted from centimetres to twips.
     *
     * @param left   the left margin
     * @param right  the value used as width
     */

    @Override
    public void setMargins (double left, double right) {
        int mla = (int) Math.round(left * 567);
        int mra = (int) Math.round(right * 567);
        Align align = new Align(state);
        align.setLeft(mla);
        align.setWidth(mra);
        pushState(align);
    }

    /**
     * Restores the previous format.
     */

    @Override
    public void endItem() {
        popState();
    }

    /**
     * Selects the character style with the specified number, remembering
     * the previous one.
     *
     * @param id the style number
     */

    @Override
    public void beginGroup (int id) {
        styleStack.push(styleNumber);
        styleNumber = id;
    }

    /**
     * Restores the previous character style, or none if there is none left.
     */

    @Override
    public void endGroup () {
        if (styleStack.empty()) {
            styleNumber = -1;
        } else {
            styleNumber = styleStack.pop();
        }
    }

    /**
     * Creates a new text run with the current format.
     *
     * @return a new text run
     */

    @Override
    public TextRun currentRun() {
        return this.createRunWith(state);
    }

    /**
     * Creates a new text run based on the specified state.
     *
     * @param state the state of the text run
     * @return a new text run based on the specified state
     * @see TextRun
     */
    @Override
    public TextRun createRunWith(Align state) {
        return new TextBlock(state);
    }

    /**
     * Starts a new table with the specified number of cells per row.
     *
     * @param rows the number of cells in a row
     */

    @Override
    public void setIndent (int rows){
        setHeading(rows, 0.0);
    }

    /**
     * Starts a new table with the specified number of cells per row.
     *
     * @param rows    the number of cells in a row
     * @param caption the indent of the table in centimetres
     */

    @Override
    public void setHeading (int rows, double caption){
        this.tableOpen = true;
        this.tableRows = rows;
        this.currentRow = 0;
        this.title = "";
        this.currentCellWidth
                = (int) Math.round(caption * 567);
    }

    /**
     * Closes the current table.
     */

    @Override
    public void beginRegion () {
        this.tableOpen = false;
        this.tableRows = -1;
    }

    /**
     * Starts a new table row and writes its cell definitions.
     */

    @Override
    public void endRegion () {
        if (this.tableOpen == false) {
            // no open table when this function is called
            ReportLog.logWithMenuUpdate(LogLevel.WARNING, strings[85]);
            return;
        }
        currentRow = 0;
        out.print(strings[95]);
        if (title.equals("")) {
            out.print(strings[204] + (this.currentCellWidth - 108));
        }
        if (title.equals("")) {
            out.print(strings[3]);
        }
        if (title.equals("")) {
            out.print(strings[153]);
        }
        out.print(strings[115]);
        out.print(strings[57]);
        out.print(strings[88]);
        out.print(strings[86]);
        out.print(strings[0]);
        out.print(strings[200]);
        out.print(strings[91]);
        out.print(strings[113]);
        out.print(strings[164]);
        out.print(strings[22]);
        out.print(strings[60]);
        out.print(strings[4]);
        for (int i = 0; i < this.tableRows; i++) {
            out.print(strings[50]);
            out.print(strings[133]);
            out.print(strings[132]);
            out.print(strings[185]);
            out.print(strings[139] + (i + 1) * 500);
        }
    }

    /**
     * Completes the current row.
     */

    @Override
    public void finishPage() {
        if (tableOpen == false) {
            ReportLog.logWithMenuUpdate(LogLevel.ERROR, strings[84]);
            return;
        }
        if (currentRow < tableRows) {
            ReportLog.logFormatted(LogLevel.INFO, strings[10], tableRows, currentRow);
        }
        // fill in the remaining cells
        while (currentRow < tableRows) {
            writeCaption("");
        }
        out.println(strings[43]);
    }

    /**
     * Writes a heading to the output.
     *
     * @param text the text to write
     */
    @Override
    public void writeHeading(String text) {
        writeRunWith(Align.HEADING, text);
    }

    /**
     * Writes a caption to the output.
     *
     * @param text the text to write
     */
    @Override
    public void writeCaption(String text) {
        writeRunWith(Align.CAPTION, text);
    }

    /**
     * Writes a run with the specified text and format.
     *
     * @param state the format for the run
     * @param text the text to write
     */
    @Override
    public void writeRunWith(Align state, String text) {
        TextRun run = createRunWith(state);
        run.setText(text);
        appendRun(run);
    }

    /**
     * Writes a run as the next cell of the current table row.
     *
     * @param run the run to write
     */
    @Override
    public void appendRun(TextRun run) {
        if (!tableOpen) {
            ReportLog.logWithMenuUpdate(LogLevel.INFO, RtfWriter.strings[107]);
            return;
        }
        currentRow++;
        if (currentRow > tableRows) {
            ReportLog.logFormatted(LogLevel.INFO, strings[145], tableRows, currentRow);
            return;
        }
        emitRun(run);
    }

    /**
     * Ends the document and closes the output stream.
     */
    @Override
    public void flush() {
        out.println('}');
        out.close();
    }

    /**
     * Writes the given text to the output as is.
     *
     * @param content the text to write
     */
    @Override
    public void writeNote(String content) {
        out.print(content);
    }

    /**
     * Writes the specified text run to the RTF output with its format
     * and the current character style.
     *
     * @param run the run to write
     */
    @Override
    public void emitRun(TextRun run) {
        if (styleNumber >= 0) {
            String[] csLine = styleDefinitions[styleNumber];
            out.print(strings[114] + csLine[0] + csLine[1] + strings[52]);
            int lineHeight = (styleNumber + 1) * lineSpacing;
            out.print(strings[175]);
            if (tableOpen) {
                out.print(strings[206]);
            }
            writeCellFormat(run.getAlign());
            out.print(strings[207]);
            out.print(strings[79] + lineHeight);
            out.print(strings[104] + lineHeight + strings[112] + styleNumber + " ");
        } else {
            out.print(strings[29]);
            if (tableOpen) {
                out.print(strings[144]);
            }
            writeCellFormat(run.getAlign());
        }
        out.print(run.toString());
        if (tableOpen) {
            out.println(strings[58]);
        } else {
            out.println(strings[24]);
        }
    }

    /**
     * Write the format of a run: font name, left and right margins,
     * top and bottom spacing, line spacing, alignment, font family and size,
     * bold and italic.
     *
     * @param meta the format to write
     */
    private void writeCellFormat(Align meta) {
        out.print(strings[30] + meta.getFontName());
        out.print(strings[147] + meta.getLeft());
        out.print(strings[181] + meta.getRight());
        out.print(strings[196] + meta.getTop());
        out.print(strings[72] + meta.getBottom());
        out.print(strings[66] + meta.getSpacing());

        if (meta.getAlignment() == 'l') {
            out.print(strings[98]);
        }

        if (meta.getAlignment() == 'c') {
            out.print(strings[137]);
        }

        if (meta.getAlignment() == 'r') {
            out.print(strings[94]);
        }

        BlockStyle font = meta.getStyle();
        out.print(strings[42] + font.getFamily());
        out.print(strings[110] + font.getSize());

        if (font.isBold()){
            out.print(strings[62]);
        }

        if (font.isItalic()){
            out.print(strings[119]);
        }
        out.print(" ");
    }

    /**
     * Escapes characters for use in text strings. The text is returned unchanged
     * when it holds no character that needs escaping; otherwise braces, backslashes,
     * line feeds, tabs, control characters and non-ASCII characters are replaced
     * by escape sequences.
     *
     * @param data the text string to escape
     * @return the escaped text string
     */
    public static String escape(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }

        // check whether any character needs escaping
        boolean found = false;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if ((c < 32) || (c == '{') || (c == '}')
                    || (c == '\\') || (c > 127) || (c > 255)) {
                found = true;
                break;
            }
        }

        if (!found) {
            return data;
        }

        StringBuilder escaped = new StringBuilder();

        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            if (ch > 0x7F) {
                escaped.append(
                        String.format(strings[38], (int) ch));
            } else if (ch == '\\') {
                escaped.append(strings[45]);
            } else if (ch == '{') {
                escaped.append(strings[210]);
            } else if (ch == '}') {
                escaped.append(strings[65]);
            } else if (ch == '\n') {
                escaped.append(strings[140]);
            } else if (ch == '\t') {
                escaped.append(strings[208]);
            } else if (ch < 32 || ch > 127) {
                escaped.append(strings[64]);
                int v1 = (ch >>> 4) & 0xF;
                escaped.append(HEX_DIGITS[v1]);
                int v2 = ch & 0xF;
                escaped.append(HEX_DIGITS[v2]);
            } else {
                escaped.append(ch);
            }
        }
        return (escaped.toString());
    }

    /**
     * Write the initial RTF document preamble.
     */
    private void writePreamble() {
        out.print(strings[93]);
        out.print(strings[12]);
        out.print(strings[53]);
        out.print(strings[56]);
        out.print(strings[108]);
        out.print(strings[198]);
        out.println("");
    }

    /**
     * Write the color table to the document. Each color in the {@link ColorValue} enumeration
     * is written as a separate RTF color entry.
     */
    private void writeColorTable() {
        out.print(strings[101]);
        for (ColorValue colors : ColorValue.values()) {
            Color color = colors.color;
            out.printf(strings[34],
                    color.getRed(), color.getGreen(), color.getBlue());
        }
        out.println("");
    }

    /**
     * Write the font table to the document. Each font in the predefined
     * list is written with its index and both strings of its entry.
     */
    private void writeFontTable() {
        out.print(strings[117]);
        for (int i = 0; i < fontTable.length; i++) {
            out.print(strings[170] + i + fontTable[i][0]
                    + fontTable[i][1] + "");
        }
        out.println("");
    }

    /**
     * Write the stylesheet to the document, including all style definitions from
     * {@link #styleDefinitions}.
     */
    private void writeStylesheet() {
        out.print(strings[19]);
        out.print(strings[33]);
        out.print(strings[47]);
        out.print(strings[7]);
        out.print(strings[193]);
        out.print(strings[109]);
        out.print(strings[157]);

        out.print(strings[169]);
        out.print(strings[121]);
        out.print(strings[103]);
        out.print(strings[6]);
        out.print(strings[173]);
        out.print(strings[39]);

        for (int i = 0; i < styleDefinitions.length; i++) {
            out.print(strings[172]);
            out.print(strings[150]);
            out.print(strings[80] + i);
            out.print(strings[20] + styleDefinitions[i][0]
                    + styleDefinitions[i][1] + strings[183]);
            out.print(strings[44]);
            out.print(styleDefinitions[i][0] + strings[199]);
            int lh = (i + 1) * lineSpacing;
            out.print(
                    strings[156] + lh + strings[89] + lh + "");
        }
        out.print(strings[179]);
        out.print(strings[76]);
        out.print("");
        out.print(strings[176]);
        out.print(strings[126]);
        out.print(strings[14]);
        out.print("");
    }

    /**
     * Write the section setup to the document.
     */
    private void writeSectionSetup() {
        out.print(strings[63]);
        out.print(strings[32]);
        out.print(strings[96]);
        out.print(strings[16]);
        out.print(strings[54]);
        out.print(strings[17]);
        out.print(strings[203]);
        out.print(strings[59]);
        out.print(strings[180]);
        out.print(strings[102]);
        out.print(strings[187]);
        out.print(strings[124]);
        out.print(strings[26]);
    }

    /**
     * Write the document header to the output file. The header includes
     * the document title, author and subject.
     */
    private void writeHeaderBlock() {
        out.print(strings[82]);
        out.print(strings[78] + fontTable[14][0]);
        out.print(strings[154]);
        out.print("" + documentTitle + "");
        out.print(strings[142] + author + "");
        out.print(strings[146] + subject + "");
        out.print(strings[68]);
    }

    /**
     * Write the document footer to the output file with the three values
     * stored for it.
     */
    private void writeFooterBlock() {
        out.print(strings[134]);
        out.print(strings[188]
                + fontTable[15][0]);
        out.print(strings[69]);
        out.print("" + headerText + "");
        out.print(strings[146] + footerText + "");
        out.print(strings[146] + headerAlignment + "");
        out.print(strings[67]);
    }

    private void setState(Align align) {
        state = align;
    }

    /** Ends an entry with an empty paragraph. */
    public void endRow() {
        writeText("");
    }

    public void endSection() {
        endRow();
    }

    /**
     * Creates a new text run with the current format.
     *
     * @return a new text run with the current format
     */
    @Override
    TextRun createRun() {
        return new TextBlock(state);
    }

}
