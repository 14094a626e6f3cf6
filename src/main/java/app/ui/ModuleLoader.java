package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModuleLoader {

    private final List<ModuleEntry> modules = new ArrayList<>();
    private File baseDir = Messages.defaultDirectory();

    public void load(String filename) {
        File f = new File(filename);
        if( ! f.isAbsolute()) f = new File(Messages.defaultDirectory(), filename);
        if( ! f.exists()) return;
        try {
            baseDir = f.getParentFile();
            Node jpathInfo = TreeLoader.loadFile(f);
            for(app.ui.Node modules: jpathInfo.getChildElementsByName(strings[5])) {
                for(app.ui.Node module: modules.getChildElementsByName(strings[3])) {
                    ModuleEntry m = parseModule(baseDir, module);
                    if(m != null) this.modules.add(m);
                }
            }
        } catch (IOException|ParseException2 x) { DebugLog.logException(x); }
    }

    private static ModuleEntry parseModule(File baseDir, app.ui.Node moduleNode) {
        try {
            String path = moduleNode.findElementByName(strings[7]).outerHtml();
            String archivePath = moduleNode.findElementByName(strings[2]).outerHtml();
            File archive = new File(archivePath);
            if( ! archive.isAbsolute()) archive = new File(baseDir, archivePath);
            if( ! archive.exists()) {
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, archive.getCanonicalPath());
                return null;
            }
            ArchiveFile af = ArchiveFile.open(archive);
            if(af == null) {
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, archive.getCanonicalPath());
                return null;
            }
            if(path == null || path.isEmpty()) path = String.format(strings[4], af.getTitle(), af.getVersion());
            String inputPage = moduleNode.findElementByName(strings[8]).outerHtml();
            String outputPage = moduleNode.findElementByName(strings[1]).outerHtml();
            if(inputPage.equals(outputPage)) return null;
            if(path == null || path.isEmpty()) path = String.format(strings[6], inputPage, outputPage);
            if(!af.hasEntry(inputPage)) {
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, archivePath + strings[9] + inputPage);
                return null;
            }
            if(!af.hasEntry(outputPage)) {
                ReportLog.logWithMenuUpdate(LogLevel.ERROR, archivePath + strings[0] + outputPage);
                return null;
            }
            ModuleEntry entry = new ModuleEntry(af, path);
            ModuleEntry.setInputName(entry,inputPage);
            ModuleEntry.setOutputName(entry,outputPage);
            return entry;
        } catch(Exception x) {
            DebugLog.logException(x);
            return null;
        }
    }

    public List<ModuleEntry> getModules() { return this.modules; }

    public void clear() { modules.clear(); }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        int key = 121;
        boolean secondPart = false;
        while (true) {
            pos++;
            if (dataLength == 0) break;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0: mask = 46; break;
                    case 1: mask = 40; break;
                    case 2: mask = 63; break;
                    case 3: mask = 76; break;
                    case 4: mask = 107; break;
                    case 5: mask = 105; break;
                    default: mask = 67; break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 111;
            secondPart = true;
        }
        strings = decoded;
    }
}
