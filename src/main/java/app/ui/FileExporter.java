package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;

public class FileExporter {

    private final Project context;
    private final Map<String, CacheEntry> entries = new HashMap<>();

    public FileExporter(Project context) {
        this.context = context;
    }

    public CacheEntry getEntry(String key) {
        return entries.get(key);
    }

    public Collection<CacheEntry> getEntries() {
        return entries.values();
    }

    public void addEntry(CacheEntry entry) {
        if (entry == null) {
            return;
        }

        String key = entry.getKey();

        if (key == null || key.isEmpty()) {
            return;
        }

        entries.put(key, entry);
    }

    public void removeEntry(String key) {
        if (key == null || key.isEmpty()) {
            return;
        }

        entries.remove(key);
    }

    public void exportAll(Collection<ModelNode> data, GraphicsConfiguration gc) throws IOException, ParseException2 {
        File chosen = chooseTargetFile(context, gc);
        exportTo(data, chosen);
    }

    public void exportTo(Collection<ModelNode> data, File chosen) throws IOException, ParseException2 {
        VersionedStore clipboard = context.getClipboard();

        Collection<ModelNode> resources = (data == null) ? context.getPageManager().getPages() : data;

        Map<String, List<ModelNode>> keywordMap = new HashMap<>();
        for (ModelNode resource : resources) {
            if (!resource.hasKeywords()) {
                continue;
            }
            for (String keyword : resource.getKeywords()) {
                List<ModelNode> list = keywordMap.get(keyword);
                if (list == null) {
                    list = new ArrayList<>();
                    keywordMap.put(keyword, list);
                }
                list.add(resource);
            }
        }

        if (chosen == null) {
            return;
        }

        String name = chosen.getName().trim();
        if (name.endsWith(lookupStrings[46])) {
            buildArchive(chosen, clipboard, keywordMap);
        } else if (name.endsWith(lookupStrings[39])) {
            exportDocument(chosen, clipboard, keywordMap);
        } else if (name.endsWith(lookupStrings[2])) {
            exportFile(chosen, clipboard, keywordMap);
        }
    }

    private BlockNode buildArchive(File source, VersionedStore clipboard, Map<String, List<ModelNode>> keywordMap)
            throws IOException, ParseException2 {

        Map<String, NodeFilter3> dispatchers = new HashMap<>();
        dispatchers.put(lookupStrings[38], new ArchiveEntryVisitor(this, keywordMap, clipboard));

        return TreeLoader.loadFileWithFilters(source, dispatchers);
    }

    private void writeEntries(VersionedStore clipboard, List<ModelNode> list, CacheEntry entry) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ModelNode resource : list) {
            Binding binding = new Binding(resource, entry);
            clipboard.add(binding);
        }
    }

    private static JsonNode exportDocument(File source, VersionedStore clipboard, Map<String, List<ModelNode>> keywordMap)
            throws IOException {

        Set<ParseRule> rules = new HashSet<>();
        rules.add(new ParseRule(new PathPattern(lookupStrings[5], lookupStrings[31]), new TreeDispatcher(clipboard, keywordMap)));
        rules.add(new ParseRule(new PathPattern(lookupStrings[40]), new RejectAllFilter()));
        rules.add(new ParseRule(new PathPattern(lookupStrings[3]), new RejectAllFilter()));

        return JsonParser.parseFile(source, rules);
    }

    private static void exportFile(File source, VersionedStore clipboard, Map<String, List<ModelNode>> keywordMap) throws IOException {
        new TreeDispatcher(clipboard, keywordMap).accept(JsonParser.parseFile(source));
    }

    static File chooseTargetFile(Project context, GraphicsConfiguration gc) {
        StringBuilder text = new StringBuilder(basePath)
                .append(lookupStrings[30])
                .append(lookupStrings[1])
                .append(lookupStrings[43])
                .append(String.format(lookupStrings[6], lookupStrings[13], lookupStrings[8]))
                .append(lookupStrings[45])
                .append(String.format(lookupStrings[0], lookupStrings[11], lookupStrings[37]))
                .append(lookupStrings[26])
                .append(lookupStrings[10]).append(lookupStrings[27]).append(lookupStrings[7])
                .append(lookupStrings[29]).append(lookupStrings[17]).append(lookupStrings[35]).append(lookupStrings[26]);

        String primaryTag = lookupStrings[42];
        if (Labels.getLanguage().equalsIgnoreCase(lookupStrings[24])) {
            primaryTag = lookupStrings[15];
        }

        text.append(String.format(lookupStrings[20], primaryTag,
                Messages.translate(lookupStrings[36], TextStyle.Sentence),
                Messages.translate(lookupStrings[12], TextStyle.Sentence)))
                .append(lookupStrings[33]).append(lookupStrings[47]).append(lookupStrings[28]);

        if (!DialogReporter.confirmWithLinks(lookupStrings[41], text.toString(), gc)) {
            return null;
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setDialogTitle(Messages.getTitle(lookupStrings[34]));

        String initial = PrefStore.getNestedValueFor(context, lookupStrings[34], lookupStrings[32], null);
        if (initial != null) {
            fileChooser.setSelectedFile(new File(initial));
        }

        if (fileChooser.showOpenDialog(Messages.parentOn(gc)) != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        File file = fileChooser.getSelectedFile();
        if (file == null || !file.exists()) {
            return null;
        }

        PrefStore.setNestedValueFor(context, lookupStrings[34], lookupStrings[18], file.getAbsolutePath());
        return file;
    }

    public Collection<CacheEntry> getAllEntries() {
        Set<CacheEntry> entries = new HashSet<>();

        Flags3 modal = context.getRenderer();
        for (Node2 node : modal.getNodes()) {
            CacheEntry resource = node.getPhase();
            if (resource != null) {
                entries.add(resource);
            }
        }

        return entries;
    }

    static Project getContext(FileExporter exporter) {
        return exporter.context;
    }

    static void writeEntriesFor(FileExporter exporter, VersionedStore clipboard, List<ModelNode> list, CacheEntry entry) {
        exporter.writeEntries(clipboard, list, entry);
    }

    private static final String basePath;
    private static final String[] lookupStrings;

    // Decodes the XOR-encoded string table in two parts, then builds the base text from it
    static {
        String[] data = new String[48];
        java.util.Arrays.fill(data, "");
        int index = 0;
        String raw = "";
        int rawLength = "".length();
        char blockLength = '\u0013';
        int pointer = -1;
        int key = 120;
        boolean secondPart = false;

        while (true) {
            if (rawLength == 0) break;
            pointer++;
            String part = raw.substring(pointer, pointer + blockLength);
            char[] buffer = part.toCharArray();
            int charIndex = 0;

            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                char value = buffer[charIndex];
                buffer[charIndex] = (char) (value ^ (key ^ mask));
                charIndex += 1;
            } while (charIndex < buffer.length);

            String decoded = new String(buffer).intern();
            data[index++] = decoded;

            if ((pointer += blockLength) < rawLength) {
                blockLength = raw.charAt(pointer);
                continue;
            }

            if (secondPart) {
                break;
            }

            raw = "";
            rawLength = "".length();
            blockLength = '\u0004';
            pointer = -1;
            key = 77;
            secondPart = true;
        }

        lookupStrings = data;
        StringBuilder builder = new StringBuilder();
        builder.append(lookupStrings[4]);
        builder.append(lookupStrings[22]);
        builder.append(lookupStrings[9]);
        builder.append(String.format(lookupStrings[19], PrefStore.getIntSetting(), PrefStore.getStringSetting()));
        builder.append(lookupStrings[16]);
        builder.append(lookupStrings[21]);
        builder.append(lookupStrings[25]);
        builder.append(lookupStrings[23]);
        builder.append(lookupStrings[44]);
        builder.append(lookupStrings[14]);
        basePath = builder.toString();
    }
}
