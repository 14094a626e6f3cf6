package app.ui;

import java.util.Iterator;
import java.util.List;

public class ResultReporter {
    private static final String[] strings;

    // Builds the string table
    static {
        String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkSize = '\u000b';
        int pos = -1;
        decode: while (true) {
            int seed = 57;
            pos++;
            if (encodedLength == 0) { strings = decoded; break; }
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
                                    chunkSize = '\b';
                                    pos = -1;
                                    break;
                            }
                            seed = 25;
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
                                mask = 113;
                                break;
                            case 1:
                                mask = 62;
                                break;
                            case 2:
                                mask = 63;
                                break;
                            case 3:
                                mask = 6;
                                break;
                            case 4:
                                mask = 6;
                                break;
                            case 5:
                                mask = 19;
                                break;
                            default:
                                mask = 62;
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

    public static void report(ColorWriterHelper context) {
        PrimaryKey wheel = context.getPrimaryKey();
        if (wheel != null) {
            writeResult(context, wheel);
        }
    }

    private static void writeResult(ColorWriterHelper context, PrimaryKey wheel) {
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        DualReporter wr = new DualReporter(context);

        String requestedOrder = context.getSection().getAttr(strings[17]);
        if (requestedOrder == null || requestedOrder.length() == 0) {
            requestedOrder = strings[11];
        }
        wr.finish();
        nextAction:
        for (Object entry : TextSplitter.splitWords(requestedOrder.toLowerCase())) {
            retry:
            while (true) {
                String action = (String) entry;
                if (action.equals(strings[6])) {
                    List<Node2> nodes = wheel.getNodes();
                    if (nodes.size() == 0 && sentinel != null) {
                        break;
                    }
                    wr.warn(Messages.get(strings[7]));
                    int level = 1;
                    for (Node2 node : nodes) {
                        wr.report(level, node.toString());
                        if (sentinel == null) {
                            continue nextAction;
                        }
                    }
                    if (sentinel != null) {
                        break;
                    }
                }
                if (action.startsWith(strings[2])) {
                    String field = wheel.getLabelText();
                    if (field == null && sentinel != null) {
                        break;
                    }
                    wr.warn(Messages.get(strings[0]));
                    wr.stepTo(0.5, field);
                    if (sentinel != null) {
                        break;
                    }
                }
                if (action.equals(strings[12])) {
                    LayerName layer = wheel.getLayer();
                    if (layer == null) {
                        break;
                    }
                    wr.warn(String.format(strings[16], Messages.get(strings[3]), layer));
                    if (sentinel != null) {
                        break;
                    }
                }
                if (action.equals(strings[13])) {
                    wr.warn(String.format(strings[4], Messages.get(strings[10]), wheel.getStatus()));
                    if (sentinel != null) {
                        break;
                    }
                }
                if (action.startsWith(strings[8])) {
                    List<TreeItem4> axes = wheel.getAxes();
                    if (axes.size() == 0 && sentinel != null) {
                        break;
                    }
                    wr.warn(Messages.get(strings[14]));
                    int level = 1;
                    for (TreeItem4 axis : axes) {
                        String caption = axis.toString();
                        TreeItem5 cell = axis.getDelegate();
                        entry = cell;
                        if (sentinel == null) {
                            continue retry;
                        }
                        if (cell != null) {
                            caption = String.format(strings[4], cell.getModel().getName(), cell.toString());
                        }
                        wr.report(level, caption);
                    }
                    if (sentinel != null) {
                        break;
                    }
                }
                if (action.equals(strings[1])) {
                    List<Category> categories = wheel.getCategories();
                    if (categories.size() == 0 && sentinel != null) {
                        break;
                    }
                    wr.warn(Messages.get(strings[15]));
                    int level = 1;
                    for (Category category : categories) {
                        wr.report(level, category.toString());
                        if (sentinel == null) {
                            continue nextAction;
                        }
                    }
                    if (sentinel != null) {
                        break;
                    }
                }
                if (action.equals(strings[5])) {
                    writeTable(context, wheel);
                }
                if (sentinel == null) {
                    return;
                }
                break;
            }
        }
    }

    private static void writeTable(ColorWriterHelper writer, PrimaryKey wheel) {
        int[] sentinel = ColorWriterHelper.sentinelFlags();
        Project context = writer.getProject();
        List<Page> pages = writer.listItems(writer.getSelection());
        DualReporter wr = new DualReporter(writer);
        wr.finish();
        wr.finish();
        wr.start();
        wr.setProgress(1 + pages.size());
        wr.message("");
        Iterator pageIterator = pages.iterator();
        while (true) {
            if (pageIterator.hasNext()) {
                Page page = (Page) pageIterator.next();
                wr.message(page.getPrefix());
                if (sentinel == null) {
                    break;
                }
                continue;
            }
            wr.complete();
            wr.setProgress(1 + pages.size());
            wr.message(Messages.get(strings[9]));
            break;
        }
        Iterator valueIterator = pages.iterator();
        while (true) {
            if (valueIterator.hasNext()) {
                Page rung = (Page) valueIterator.next();
                wr.message(wheel.getValueFor(rung));
                if (sentinel == null) {
                    break;
                }
                continue;
            }
            wr.complete();
            wr.setProgress(1 + pages.size());
            break;
        }
        int scale = context.getDocumentState().getLevel();
        wr.message(Scale.getShortName(scale));
        Iterator tagIterator = pages.iterator();
        while (true) {
            if (tagIterator.hasNext()) {
                Page item = (Page) tagIterator.next();
                wr.message(wheel.getLabel(item));
                if (sentinel == null) {
                    break;
                }
                continue;
            }
            wr.complete();
            wr.setProgress(1 + pages.size());
            wr.message(Messages.get(strings[18]));
            break;
        }
        for (Page page : pages) {
            if (sentinel == null) {
                return;
            }
            Object color;
            if (context.isEditable()) {
                color = wheel.getWeight(page);
                if (sentinel == null) {
                    color = wheel.getDefault(page);
                }
            } else {
                color = wheel.getDefault(page);
            }
            wr.message(ValueFormatter2.formatValue(writer, color));
            if (sentinel == null) {
                break;
            }
        }
        wr.complete();
        wr.cancel();
        wr.finish();
    }
}
