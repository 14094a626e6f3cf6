package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportWriter5 {

    private static final String[] STRINGS;

    // Decodes the string table: two XOR-masked blocks, each cut into segments whose length
    // is stored in the char that follows the previous segment
    static {
        String[] strings = new String[77];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = 'X';
        int pos = -1;
        int seed = 99;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u000b';
            pos = -1;
            seed = 42;
        }
        STRINGS = strings;
    }

    public static void writeReport(File outputDir, Archive archive) throws IOException {
        Index.resetIdCounter();
	List<String> ppp = new ArrayList<String>();
        for (int index = 0; index < archive.getTrees().size(); index++)
        	ppp.add(STRINGS[27] + (index + 1) + STRINGS[29]);
        ppp.add(STRINGS[57]);
        ppp.add(STRINGS[15]);

        outputDir = new File(outputDir, STRINGS[51]);
        outputDir.mkdirs();
        writeIndex(outputDir, archive.getTrees(), ppp);
        writeStyles(outputDir);
        writeAbout(outputDir);
        writeDataFile(outputDir, archive.getTrees());
        writePages(outputDir, archive.getTrees(), archive.getStringTable());
        writeSummary(outputDir, archive.getStringTable());
    }

    private static void writeIndex(File outputDir, List<Index> trees, List<String> pages) throws FileNotFoundException, UnsupportedEncodingException {
        File page = new File(outputDir, STRINGS[62]);
        page.mkdirs();
        File file = new File(page, STRINGS[68]);
        PrintWriter writer = new PrintWriter(file, STRINGS[42]);
        writer.println(STRINGS[38]);
        writer.println(STRINGS[76]);
        for (int index = 0; index < trees.size(); index++) {
            String name = String.format(STRINGS[72], index + 1);
            int pageIndex = pages.indexOf(name) + 1;
            writer.printf(STRINGS[12], pageIndex, name);
        }

        int pageIndex = 1 + pages.indexOf(STRINGS[35]);
        writer.printf(STRINGS[73], pageIndex, STRINGS[35]);

        int summaryIndex = 1 + pages.indexOf(STRINGS[50]);
        writer.printf(STRINGS[66], summaryIndex, STRINGS[50]);

        int aboutIndex = 1 + pages.indexOf(STRINGS[5]);
        writer.printf(STRINGS[11], aboutIndex, STRINGS[5]);

        writer.println(STRINGS[20]);
        writer.close();
    }

    private static void writeSummary(File outputDir, StringTable stringTable) throws FileNotFoundException, UnsupportedEncodingException {
        int total = stringTable.size();
        File file = new File(outputDir, STRINGS[15]);
        PrintWriter writer = new PrintWriter(file, STRINGS[42]);

        writer.println(STRINGS[38]);
        writer.println(STRINGS[31] + total + STRINGS[28] + total + STRINGS[36]);

        for (String text : stringTable.getStrings())
            writer.println(STRINGS[18] + Node.escape(text) + STRINGS[46]);

        writer.println(STRINGS[26]);
        writer.close();
    }

    private static void writeStyles(File outputDir) throws FileNotFoundException, UnsupportedEncodingException {
        File file = new File(outputDir, STRINGS[24]);
        PrintWriter writer = new PrintWriter(file, STRINGS[42]);
        writer.println(STRINGS[38]);
        writer.println(STRINGS[52]);
        writer.println(STRINGS[37]);
        writer.println(STRINGS[34]);
        writer.println(STRINGS[25]);
        writer.println(STRINGS[32]);
        writer.println(STRINGS[69]);
        writer.println(STRINGS[1]);
        writer.println(STRINGS[13]);
        writer.println(STRINGS[19]);
        writer.println(STRINGS[16]);
        writer.println(STRINGS[10]);
        writer.println(STRINGS[64]);
        writer.close();
    }

    private static void writeAbout(File outputDir) throws FileNotFoundException, UnsupportedEncodingException {
        outputDir = new File(outputDir, STRINGS[22]);
        outputDir.mkdirs();
        File file = new File(outputDir, STRINGS[58]);
        PrintWriter writer = new PrintWriter(file, STRINGS[42]);
        writer.println(STRINGS[38]);
        writer.println(STRINGS[71]);
        writer.println(STRINGS[17]);
        writer.println(STRINGS[55]);
        writer.println(STRINGS[39]);
        writer.println(STRINGS[9]);
        writer.close();
    }

    private static void writeDataFile(File outputDir, List<Index> trees) throws FileNotFoundException, UnsupportedEncodingException {
        File file = new File(outputDir, STRINGS[49]);
        PrintWriter writer = new PrintWriter(file, STRINGS[61]);
        writer.println(STRINGS[53]);
        writer.println(STRINGS[2]);
        writer.println(STRINGS[67]);
        writer.println(STRINGS[74]);
        writer.println(STRINGS[3]);
        writer.println(STRINGS[30]);
        for (int index = 0; index < trees.size(); index++)
            writer.printf(STRINGS[43], trees.get(index).getName(), (index + 1), (index + 1));
        writer.println(STRINGS[54]);
        writer.println(STRINGS[48]);
        writer.close();
    }

    private static void writePages(File outputDir, List<Index> trees, StringTable strings) throws FileNotFoundException, UnsupportedEncodingException {
        outputDir = new File(outputDir, STRINGS[63]);
        outputDir.mkdirs();
        for (int index = 0; index < trees.size(); index++) {
            Index tree = trees.get(index);
            File file = new File(outputDir, STRINGS[56] + (index + 1) + STRINGS[60]);
            writePage(file, tree, index == 0, strings);
        }
    }

    private static void writePage(File file, Index tree, boolean includeHeader, StringTable strings) throws FileNotFoundException, UnsupportedEncodingException {
        PrintWriter writer = new PrintWriter(file, STRINGS[42]);
        writer.println(STRINGS[38]);
        writer.println(STRINGS[47]);
        writer.println(STRINGS[44]);
        writer.println(STRINGS[14]);
        writer.println(STRINGS[4]);

        if (includeHeader) {
            writer.println(STRINGS[23]);
        }

        writer.println(STRINGS[21]);
        writer.println(STRINGS[8]);
        writer.println(STRINGS[41]);
        writer.println(STRINGS[6]);
        writer.println(STRINGS[40]);
        writer.println(STRINGS[75]);
        Iterator<IndexEntry> entries = tree.entryIterator();
        while (entries.hasNext()) {
            writeRow(writer, entries.next(), strings);
        }
        writer.println(STRINGS[45]);
        writer.println(STRINGS[0]);
        writer.println(STRINGS[65]);
        writer.close();
    }

    private static void writeRow(PrintWriter writer, IndexEntry entry, StringTable stringTable) {
        writer.printf(STRINGS[59], entry.getIndex() + 1);
        for (int col = 0; col < entry.getCellCount(); col++) {
            ParsedValue value = entry.getCell(col);
            if (value != null) {
                CellRef ref = new CellRef(col, entry.getIndex());
                if (value.isNumber()) {
                    String text = String.valueOf(value.getNumber());
                    writer.printf(STRINGS[33], ref, text);
                } else {
                    int code = stringTable.get(value.getText());
                    writer.printf(STRINGS[70], ref, code);
                }
            }
        }
        writer.println(STRINGS[7]);
    }

}
