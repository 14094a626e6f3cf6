package app.ui;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class ReportIo {
    public static FileDialog2 newOpenDialog(JFrame owner) {
        return new FileDialog2(owner, 1);
    }

    public static FileDialog2 newSaveDialog(JFrame owner) {
        return new FileDialog2(owner, 2);
    }

    private static void exportReport(Window parent,
            Project context) throws IOException, CancelledException {
        File file = chooseReportFile(parent, context, 1);
        if (file != null)
            writeReportFile(context, file);
    }

    private static void importReport(Window parent,
            Project context) throws IOException, CancelledException {
        File file = chooseReportFile(parent, context, 2);
        if (file != null)
            readReportFile(context, file);
    }

    private static void writeReportFile(Project context, File file) throws IOException {
        PrintWriter writer = new CharsetPrintWriter(file, s[35]);
        if (file.getName().toLowerCase().endsWith(s[1])) {
            CsvWriter csv = new CsvWriter(writer, context);
            writeXmlReport(context, csv);
        }
        else
            writeTextReport(context, writer);
        writer.close();
    }

    private static void writeTextReport(Project context, PrintWriter writer) {
        writer.println(s[20]);
        Date date = new Date();
        writer.println(s[14] + date);
        writer.println();

        writer.printf(s[13], context.getName2(), context.getVersion());
        writer.println();

        Category4 prefs = context.getConfigStore();
        for (Card card : prefs.getAttributes()) {
            writer.printf(s[46], card.getTitle(), card.getSubtitle());
        }
        writer.println();

        for (Category3 category : context.getPageList()) {
            writer.printf(s[19], category.getName(), category.getTitle());
        }
        writer.println();

        Folder pageManager = context.getPageManager();
        for (Category5 folder : pageManager.getGroups()) {
            writer.printf(s[9], folder.getName(), folder.getDescription());
        }
        writer.println();

        for (ModelNode item : pageManager.getNodes()) {
            writer.printf(s[6], item.getTitle(), item.getName());
        }
        writer.println();

        CategoryRegistry2 navigation = context.getEventBus();
        for (Page page : navigation.getPages()) {
            writer.printf(s[34], page.getName(), page.getPath());
        }
        writer.println();

        ItemList network = context.getNetworkService();
        for (Axis option : network.getItems()) {
            writer.printf(s[8], option.getName(), option.getStereotype());
        }
        writer.println();

        for (LayerType kind : LayerType.values()) {
            String keyDisplay = s[42] + kind.name().toLowerCase();
            LayerSet store = context.layerFor(kind);
            for (Component2 item : store.getEntries()) {
                writer.printf(s[26], keyDisplay, item.getName(), item.getTitle());
            }
            writer.println();
        }
    }

    private static void writeXmlReport(Project context, CsvWriter csv) {
        Date date = new Date();
        csv.writeString(s[43]).writeString(date.toString());
        csv.endRecord();

        csv.writeString(s[16]).writeString(context.getName2()).writeString(context.getVersion()).endRecord();

        csv.endRecord();

        Category4 prefs = context.getConfigStore();
        for (Card card : prefs.getAttributes()) {
            csv.writeString(s[29]).writeString(card.getTitle()).writeString(card.getSubtitle()).endRecord();
        }
        csv.endRecord();

        for (Category3 category : context.getPageList()) {
            csv.writeString(s[37]).writeString(category.getName()).writeString(category.getTitle()).endRecord();
        }
        csv.endRecord();

        Folder pageManager = context.getPageManager();
        for (Category5 folder : pageManager.getGroups()) {
            csv.writeString(s[5]).writeString(folder.getName()).writeString(folder.getDescription()).endRecord();
        }
        csv.endRecord();

        for (ModelNode item : pageManager.getNodes()) {
            csv.writeString(s[3]).writeString(item.getTitle()).writeString(item.getName()).endRecord();
        }
        csv.endRecord();

        CategoryRegistry2 navigation = context.getEventBus();
        for (Page page : navigation.getPages()) {
            csv.writeString(s[33]).writeString(page.getName()).writeString(page.getPath()).endRecord();
        }
        csv.endRecord();

        ItemList network = context.getNetworkService();
        for (Axis option : network.getItems()) {
            csv.writeString(s[0]).writeString(option.getName()).writeString(option.getStereotype()).endRecord();
        }
        csv.endRecord();

        for (LayerType kind : LayerType.values()) {
            String keyDisplay = s[45] + kind.name().toLowerCase();
            LayerSet store = context.layerFor(kind);
            for (Component2 item : store.getEntries()) {
                csv.writeString(keyDisplay).writeString(item.getName()).writeString(item.getTitle()).endRecord();
            }
            csv.endRecord();
        }
    }

    public static void readReportFile(Project context, File file) throws IOException {
        CharsetSniffingStream byteStream = new CharsetSniffingStream(new FileInputStream(file));
        String charset = byteStream.detectCharset();
        BufferedReader reader = new BufferedReader(new InputStreamReader(byteStream, charset));
        if (file.getName().toLowerCase().endsWith(s[30])) {
            CsvReader csv = new CsvReader(reader, context.getDocumentState().getSeparator());
            parseCsvRecords(context, csv);
        }
        else
            readReportLines(context, reader);
        reader.close();
    }

    private static void readReportLines(Project context, BufferedReader reader) throws IOException {
        while (true) {
            String text = reader.readLine();
            if (text == null)
                break;

            // everything after '#' is a comment
            int offset = text.indexOf('#');
            if (offset >= 0)
                text = text.substring(0, offset);

            text = text.trim();
            if (text.length() == 0)
                continue;

            parseLine(context, text);
        }
    }

    private static void parseCsvRecords(Project context, CsvReader csv) {
        while (csv.readNextRecord()) {
            String recordType = csv.getNextField(0);
            String rawName = csv.getNextField(1);
            String refName = csv.getNextField(3);
            String refValue = csv.getNextField(4);

            String key = recordType;

            if (key.equals(s[16])) {
                if (hasText(refName)) {
                    context.setName(refName);
                }
                if (hasText(refValue)) {
                    context.setVersion(refValue);
                }
                continue;
            }

            if (key.equals(s[29])) {
                Card card = Destinations.findCard(context, rawName);
                if (card == null)
                    continue;
                if (hasText(refName)) {
                    card.setTitle(refName);
                }
                if (hasText(refValue)) {
                    card.setSubtitle(refValue);
                }
                continue;
            }

            if (key.equals(s[37]) || key.equals(s[27])) {
                Category3 category = Destinations.findCategory(context, rawName);
                if (category == null)
                    continue;
                if (hasText(refName)) {
                    category.setName(refName);
                }
                if (hasText(refValue)) {
                    category.setTitle(refValue);
                }
                continue;
            }

            if (key.equals(s[5])) {
                Category5 folder = Destinations.findFolder(context, rawName);
                if (folder == null)
                    continue;
                if (hasText(refName)) {
                    folder.setName(refName);
                }
                if (hasText(refValue)) {
                    folder.setDescription(refValue);
                }
                continue;
            }

            if (key.equals(s[3])) {
                ModelNode item = Destinations.findNode(context, rawName);
                if (item == null)
                    continue;
                if (hasText(refName)) {
                    item.setTitle(refName);
                }
                if (hasText(refValue)) {
                    item.setName(refValue);
                }
                continue;
            }

            if (key.equals(s[33])) {
                Page page = Destinations.findPage(context, rawName);
                if (page == null)
                    continue;
                if (hasText(refName)) {
                    page.setName(refName);
                }
                if (hasText(refValue)) {
                    page.setPath(refValue);
                }
                continue;
            }

            if (key.equals(s[0])) {
                Axis option = Destinations.findClass(context, rawName);
                if (option == null)
                    continue;
                if (hasText(refName)) {
                    option.setName(refName);
                }
                if (hasText(refValue)) {
                    option.setStereotype(refValue);
                }
                continue;
            }

            if (key.equals(s[18])) {
                applyAttributeRecord(LayerType.LOG, context, rawName, refName, refValue);
                continue;
            }

            if (key.equals(s[10])) {
                applyAttributeRecord(LayerType.PHYS, context, rawName, refName, refValue);
                continue;
            }

            if (key.equals(s[21])) {
                applyAttributeRecord(LayerType.TEMPEST, context, rawName, refName, refValue);
            }
        }
    }

    private static void applyAttributeRecord(LayerType kind,
            Project context, String keyName, String refName, String refValue) {
        Component2 item = context.layerFor(kind).findEntry(keyName);
        if (item != null) {
            if (hasText(refName)) {
                item.setName(refName);
            }
            if (hasText(refValue)) {
                item.setTitle(refValue);
            }
        }
    }

    private static boolean hasText(String value) {
        return value != null && !value.isEmpty();
    }

    // A line holds a record type, the old label and the new label; unparsable lines are reported.
    private static void parseLine(Project context, String text) {
        try {
            int firstSeparator = text.indexOf("");
            String type = text.substring(0, firstSeparator).trim();
            int secondSeparator = text.indexOf(s[28], firstSeparator);
            String rawName = text.substring(firstSeparator + 1, secondSeparator);
            String rawValue = text.substring(secondSeparator + 2);

            if (type.equalsIgnoreCase(s[41])) {
                applyAppRecord(context, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[15])) {
                applyCardRecord(context, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[39])) {
                applyGroupRecord(context, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[22])) {
                applyGroupRecord(context, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[36])) {
                applyFolderRecord(context, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[4])) {
                applyItemRecord(context, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[44])) {
                applyCategoryRecord(context, LayerType.LOG, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[23])) {
                applyCategoryRecord(context, LayerType.PHYS, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[25])) {
                applyCategoryRecord(context, LayerType.TEMPEST, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[32])) {
                applySettingRecord(context, rawName, rawValue);
            }

            if (type.equalsIgnoreCase(s[11])) {
                applyOptionRecord(context, rawName, rawValue);
            }
        }
        catch (Exception exc) {
            ReportLog.reportErrorW(text);
        }
    }

    private static void applyAppRecord(Project context, String rawName, String rawValue) {
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        String name = LabelParts.getName(newPart).isEmpty() ? LabelParts.getName(oldPart) : LabelParts.getName(newPart);
        String value = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
        context.setName(name);
        context.setVersion(value);
    }

    private static void applyCardRecord(Project context, String rawName, String rawValue) {
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        Card card = Destinations.findCard(context, LabelParts.getName(oldPart));
        if (card == null) return;
        if (LabelParts.getName(newPart).isEmpty()) {
            card.update(LabelParts.getName(oldPart),
                    LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart));
        }
        else {
            Category4 prefs = context.getConfigStore();
            if (prefs.find(LabelParts.getName(newPart)) != null)
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[31] + LabelParts.getName(newPart));
            else {
                card.update(LabelParts.getName(newPart),
                        LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart));
            }
        }
    }

    private static void applyGroupRecord(Project context, String rawName, String rawValue) {
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        Category3 category = Destinations.findCategory(context, LabelParts.getName(oldPart));
        if (category == null) return;
        if (LabelParts.getName(newPart).isEmpty()) {
            category.setName(LabelParts.getName(oldPart));
            String title = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
            category.setTitle(title);
        }
        else {
            NodeTree index = context.getDocumentIndex();
            if (index.findNode(LabelParts.getName(newPart)) != null)
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[12] + LabelParts.getName(newPart));
            else {
                String name = LabelParts.getName(newPart);
                String title = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
                category.setName(name);
                category.setTitle(title);
            }
        }
    }

    private static void applyFolderRecord(Project context, String rawName, String rawValue) {
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        Category5 folder = Destinations.findFolder(context, LabelParts.getName(oldPart));
        if (folder == null) return;
        if (LabelParts.getName(newPart).isEmpty()) {
            folder.setName(LabelParts.getName(oldPart));
            String desc = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
            folder.setDescription(desc);
        }
        else {
            Folder pageManager = context.getPageManager();
            if (pageManager.findGroup(LabelParts.getName(newPart)) != null) {
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[31] + LabelParts.getName(newPart));
            }
            else {
                String name = LabelParts.getName(newPart);
                String desc = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
                folder.setName(name);
                folder.setDescription(desc);
            }
        }
    }

    private static void applyItemRecord(Project context, String rawName, String rawValue) {
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        ModelNode item = Destinations.findNode(context, LabelParts.getName(oldPart));
        if (item == null) return;
        if (LabelParts.getName(newPart).isEmpty()) {
            item.setTitle(LabelParts.getName(oldPart));
            String showing = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
            item.setName(showing);
        }
        else {
            Folder pageManager = context.getPageManager();
            if (pageManager.findItem(LabelParts.getName(newPart)) != null) {
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[31] + LabelParts.getName(newPart));
            }
            else {
                String name = LabelParts.getName(newPart);
                String showing = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
                item.setTitle(name);
                item.setName(showing);
            }
        }
    }

    private static void applyCategoryRecord(Project context, LayerType kind,
            String rawName, String rawValue) {
        LayerSet store = context.layerFor(kind);
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        Component2 item = store.findEntry(LabelParts.getName(oldPart));
        if (item == null) return;
        if (LabelParts.getName(newPart).isEmpty()) {
            item.setName(LabelParts.getName(oldPart));
            String title = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
            item.setTitle(title);
        }
        else {
            if (store.findEntry(LabelParts.getName(newPart)) != null)
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[31] + LabelParts.getName(newPart));
            else {
                String name = LabelParts.getName(newPart);
                String title = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
                item.setName(name);
                item.setTitle(title);
            }
        }
    }

    private static void applySettingRecord(Project context, String rawName, String rawValue) {
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        Page page = Destinations.findPage(context, LabelParts.getName(oldPart));
        if (page == null) return;
        if (page.hasTags()) return;
        if (LabelParts.getName(newPart).isEmpty()) {
            String name = LabelParts.getName(oldPart);
            String path = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
            page.setNameAndPath(name, path);
        }
        else {
            CategoryRegistry2 navigation = context.getEventBus();
            if (navigation.findPage(LabelParts.getName(newPart)) != null)
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[31] + LabelParts.getName(newPart));
            else {
                String name = LabelParts.getName(newPart);
                String path = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
                page.setNameAndPath(name, path);
            }
        }
    }

    private static void applyOptionRecord(Project context, String rawName, String rawValue) {
        LabelParts oldPart = new LabelParts(rawName);
        LabelParts newPart = new LabelParts(rawValue);
        Axis option = Destinations.findClass(context, LabelParts.getName(oldPart));
        if (option == null) return;
        if (LabelParts.getName(newPart).isEmpty()) {
            String name = LabelParts.getName(oldPart);
            String stereo = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
            option.setNameAndStereotype(name, stereo);
        }
        else {
            ItemList network = context.getNetworkService();
            if (network.findByName(LabelParts.getName(newPart)) != null)
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, s[31] + LabelParts.getName(newPart));
            else {
                String name = LabelParts.getName(newPart);
                String stereo = LabelParts.getValue(newPart).isEmpty() ? LabelParts.getValue(oldPart) : LabelParts.getValue(newPart);
                option.setNameAndStereotype(name, stereo);
            }
        }
    }

    private static File chooseReportFile(Component parent,
            Project context, int mode) throws IOException, CancelledException {
        FileChooser chooser = new FileChooser();
        FileChooserUtil.addFilter(chooser, s[40], s[24]);
        chooser.setDialogTitle(s[7]);
        String savedPath = PrefStore.getValue(s[2], null);
        if (savedPath != null)
            chooser.setSelectedFile(new File(savedPath));
        else {
            // Suggest a file next to the current document; failures keep the chooser's default.
            try {
                FileDocument currentState = (FileDocument)context.getCurrentState();
                File contentFile = currentState.getFile();
                File dir = contentFile.getParentFile();
                String fileName = currentState.getBaseName() + s[38];
                chooser.setSelectedFile(new File(dir, fileName));
            }
            catch (Exception exc) {
            }
        }
        int result;
        if (mode == 1)
            result = chooser.showSaveDialog(parent);
        else
            result = chooser.showOpenDialog(parent);
        if (result != JFileChooser.APPROVE_OPTION)
            throw new CancelledException();
        File file = chooser.getSelectedFile();
        if (file == null)
            return null;
        PrefStore.setValue(s[17], file.getCanonicalPath());
        return file;
    }

    static void runExport(Window parent,
            Project context) throws IOException, CancelledException {
        exportReport(parent, context);
    }

    static void runImport(Window parent,
            Project context) throws IOException, CancelledException {
        importReport(parent, context);
    }

    private static final String[] s;

    // Unpacks the string table: each entry is preceded by its length and is xored
    // with a per-block key combined with a key cycling over seven values.
    static {
        String[] table = new String[47];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0005';
        int pos = -1;
        int blockKey = 72;
        boolean secondBlock = false;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int cycle = index % 7;
                chars[index] = (char)(chars[index] ^ (blockKey ^ (cycle == 0 ? 117 : (cycle == 1 ? 70 : (cycle == 2 ? 57 : (cycle == 3 ? 63 : (cycle == 4 ? 45 : (cycle == 5 ? 29 : 90))))))));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0005';
            pos = -1;
            blockKey = 35;
            secondBlock = true;
        }
        s = table;
    }
}
