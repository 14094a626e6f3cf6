package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

public class ExportAction4 extends AbstractAction {
    private static FileChooser fileCache;
    private final File targetFile;
    private final Window parentWindow;
    private final boolean keepBackup;
    private final Project node;
    private final String nodeName;

    public ExportAction4(Window window, Project node, CachedFile cachedFile) {
        try {
            parentWindow = window;
            this.node = node;
            nodeName = node.toString();
            targetFile = cachedFile.file;
            keepBackup = cachedFile.isEnabled();
            if (fileCache != null) {
                return;
            }
            fileCache = new FileChooser();
            try {
                fileCache.setCurrentDirectory(node.getFactory().getParentDirectory());
            } catch (Exception ignored) {
            }
            String value = PrefStore.getValueFor(node, labels[3], null);
            try {
                if (value == null || value.length() == 0) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            File file = new File(value);
            try {
                if (file.exists()) {
                    fileCache.setCurrentDirectory(file.getParentFile());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (EditionInfo.isUnlicensed()) {
            return;
        }
        if (!FeatureFlags.isEnabled(labels[1])) {
            DialogReporter.showInfoFor(node, nodeName, Messages.get(labels[0]));
            return;
        }
        try {
            if (!targetFile.exists()) {
                DialogReporter.showWarningFor(Messages.get(labels[2]), node, Messages.format(labels[4], targetFile.getCanonicalPath()));
                return;
            }
            int result = fileCache.showSaveDialog(parentWindow);
            if (result == JFileChooser.CANCEL_OPTION) {
                return;
            }
            File file = fileCache.getSelectedFile();
            if (file == null) {
                return;
            }
            File file2 = FileOps.backup(targetFile, file);
            FileOps.exportWithOptions(parentWindow, node, targetFile, file2, keepBackup);
        } catch (IOException e) {
            DialogReporter.reportExceptionFor(node, nodeName, e);
        } catch (Exception ex) {
            DialogReporter.reportError(nodeName, ex);
        } finally {
            WaitCursor.popWait(parentWindow);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] labels;

    // Decodes the XOR-masked label strings in two passes.
    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer:
        while (true) {
            if (packedLength == 0) { labels = decoded; break; }
            int key = 83;
            offset++;
            if (packedLength == 0) { labels = decoded; break; }
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int phaseValue = phase;
                int phaseCopy = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int mode;
                if (charCount <= 1) {
                    mode = 0;
                } else {
                    mode = 1;
                }
                while (true) {
                    if (mode != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = keyValue;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (phaseValue) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 91;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        mode = 0;
                        continue;
                    }
                    int keySeed = keyValue;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] dest = target;
                        int destPos = targetPos;
                        int currentKey = keySeed;
                        char current = target[targetPos];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 102;
                                break;
                            case 1:
                                mask = 12;
                                break;
                            case 2:
                                mask = 14;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 114;
                                break;
                            case 5:
                                mask = 105;
                                break;
                            default:
                                mask = 125;
                                break;
                        }
                        dest[destPos] = (char) (current ^ (currentKey ^ mask));
                        pos++;
                        if (keyValue != 0) {
                            mode = 1;
                            break;
                        }
                        keySeed = keyValue;
                        target = buffer;
                        targetPos = keyValue;
                    }
                }
            }
        }
    }
}
