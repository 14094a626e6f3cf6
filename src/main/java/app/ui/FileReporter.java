package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class FileReporter extends CommandRunner {
    private ConsoleSink consoleWriter;
    private CsvWriter writer;

    public FileReporter(Project context, File input, File output) {
        super(context, input, output);
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        for (Credential credential : context.getOptions().getCredentials()) {
            String protocol = credential.getName();
            String credentialList = credential.getNote();
            variables.put(strings[6] + protocol, credentialList);
            if (sentinel == null) {
                return;
            }
        }
    }

    public void execute(Map<String, String> order) throws Exception {
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        try {
            if (order != null) {
                variables.putAll(order);
            }
        } catch (Exception ex) {
            throw wrap(ex);
        }
        RtfWriter rtfWriter = null;
        try {
            ReportLog.logWithMenuUpdate(LogLevel.INFO, strings[13] + inputFile.getName());
            source.getReportService().reset();
            BlockNode definition = TreeLoader.loadFile(inputFile).findElement(strings[3]);
            if (definition == null) {
                return;
            }
            String format = definition.getAttribute(strings[7], strings[14]);
            ColorWriterHelper context;
            if (!format.equalsIgnoreCase(strings[15])) {
                if (!format.equalsIgnoreCase(strings[10])) {
                    ReportLog.logWithMenuUpdate(LogLevel.ERROR, Messages.format(strings[11], format));
                    return;
                }
                PrintWriter legacyWriter = new PrintWriter(outputFile, strings[4]);
                try {
                    TextWriterUtil.writeHeader(legacyWriter, strings[4]);
                    writer = new CsvWriter(legacyWriter, source);
                    if (definition.hasAttribute(strings[1])) {
                        String value = definition.getAttribute(strings[2]);
                        char delimiter = value.charAt(0);
                        writer.setDelimiter(delimiter);
                    }
                } catch (Exception ex) {
                    throw wrap(ex);
                }
                context = new ColorWriterHelper(source, writer, variables);
                if (sentinel == null) {
                    ReportLog.logWithMenuUpdate(LogLevel.ERROR, Messages.format(strings[11], format));
                    return;
                }
            } else {
                FileOutputStream buffer = new FileOutputStream(outputFile);
                OutputStreamWriter encoder = new OutputStreamWriter(buffer, strings[12]);
                PrintWriter printWriter = new PrintWriter(encoder, true);
                rtfWriter = new RtfWriter(printWriter);
                rtfWriter.beginBlock(strings[9]);
                consoleWriter = new ConsoleSink(new PrintStream(buffer, true));
                context = new ColorWriterHelper(source, consoleWriter, variables);
            }
            processBlock(context, definition);
            if (outputFile != null) {
                ReportLog.logWithMenuUpdate(LogLevel.INFO, strings[5] + outputFile.getName());
            }
        } catch (ParseException2 parseException2) {
            DialogReporter.reportErrorFor(source, inputFile.getName(), parseException2);
        } finally {
            try {
                if (rtfWriter != null) {
                    rtfWriter.flush();
                }
                try {
                    if (writer != null) {
                        writer.getWriter().close();
                    }
                } catch (Exception ex) {
                    throw wrap(ex);
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    void printLine(String escaped) {
        if (consoleWriter != null) {
            consoleWriter.printEscaped(escaped);
        }
        if (writer != null) {
            writer.writeString(escaped);
        }
    }

    @Override
    void printError(String error) {
        if (consoleWriter != null) {
            consoleWriter.printBreak();
            consoleWriter.printComment(error);
        }
        if (writer != null) {
            writer.endRecord();
            writer.writeString(error);
            writer.endRecord();
        }
    }

    @Override
    void beginSection() {
        if (consoleWriter != null) {
            consoleWriter.printBreak();
        }
        if (writer != null) {
            writer.endRecord();
        }
    }

    @Override
    void endSection() {
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        ArrayList rungs = new ArrayList<>();
        LayerName start = LayerRegistry.getFirstEntry();
        for (LayerName item : source.getVisibleItems()) {
            if (sentinel == null) {
                return;
            }
            if (EditionInfo.isStandardEdition() && item != start && sentinel != null) {
                continue;
            }
            rungs.add(item.getFull());
        }
        writeLines(rungs);
    }

    @Override
    void finishRun() {
        ArrayList rungs = new ArrayList<>();
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        Iterator iterator = source.getSessionStore().getEntries().iterator();
        while (iterator.hasNext()) {
            Context entry = (Context) iterator.next();
            if (sentinel == null) {
                return;
            }
            if (entry.isIncluded()) {
                rungs.add(entry.toString());
            }
        }
        writeLines(rungs);
    }

    @Override
    void reset() {
        ArrayList rungs = new ArrayList<>();
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        Rating[] ratings = Rating.MATURITY_05;
        int n = ratings.length;
        int i = 0;
        while (i < n) {
            rungs.add(ratings[i].describe(source));
            i++;
            if (sentinel == null) {
                return;
            }
        }
        writeLines(rungs);
    }

    @Override
    void clearOutput() {
        ArrayList rungs = new ArrayList<>();
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        int band = ColorBand.size();
        while (band > 0) {
            int pos2 = band - 1;
            rungs.add(String.format(strings[8], Integer.valueOf(pos2), Messages.get(strings[0] + pos2)));
            band = pos2;
            if (sentinel == null) {
                return;
            }
        }
        writeLines(rungs);
    }

    private void writeLines(ArrayList<String> lines) {
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        if (consoleWriter != null) {
            ColorTableExporter.writeLines(consoleWriter, lines);
        }
        if (writer != null) {
            for (String line : lines) {
                writer.writeString(line);
                writer.endRecord();
                if (sentinel == null) {
                    return;
                }
            }
        }
    }

    private static Exception wrap(Exception e) {
        return e;
    }

    private static final String[] strings;

    // Builds the string table
    static {
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkSize = '\f';
        int pos = -1;
        decode: while (true) {
            if (encodedLength == 0) {
                strings = decoded;
                break;
            }
            int seed = 29;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkSize);
            int pendingMode = -1;
            while (true) {
                int mode = pendingMode;
                int unusedMode = pendingMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int k = 0;
                int remaining = charCount;
                char[] work = chars;
                int seedCopy = seed;
                int hasMore;
                if (charCount <= 1) {
                    hasMore = 0;
                } else {
                    hasMore = 1;
                }
                while (true) {
                    if (hasMore != 0) {
                        int rem = remaining;
                        char[] work2 = work;
                        int idx = seedCopy;
                        remaining = rem;
                        if (rem <= k) {
                            String value = new String(work).intern();
                            int unusedRemaining = remaining;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkSize) < encodedLength) {
                                        chunkSize = encoded.charAt(pos);
                                        break;
                                    }
                                    strings = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkSize) < encodedLength) {
                                        chunkSize = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkSize = '\u0003';
                                    pos = -1;
                                    break;
                            }
                            seed = 62;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkSize);
                            pendingMode = 0;
                            break;
                        }
                        hasMore = 0;
                        continue;
                    }
                    int rem2 = seedCopy;
                    char[] work3 = work;
                    int idx2 = k;
                    while (true) {
                        char[] target = work3;
                        int targetIndex = idx2;
                        int keyPart = rem2;
                        char ch = work3[idx2];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 72;
                                break;
                            case 1:
                                mask = 14;
                                break;
                            case 2:
                                mask = 94;
                                break;
                            case 3:
                                mask = 83;
                                break;
                            case 4:
                                mask = 53;
                                break;
                            case 5:
                                mask = 27;
                                break;
                            default:
                                mask = 16;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (keyPart ^ mask));
                        k++;
                        if (seedCopy == 0) {
                            rem2 = seedCopy;
                            work3 = work;
                            idx2 = seedCopy;
                        } else {
                            hasMore = 1;
                            break;
                        }
                    }
                }
            }
        }
    }
}
