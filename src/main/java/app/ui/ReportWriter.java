package app.ui;

import java.util.Map;

public class ReportWriter {

    public static String format(Map<LayerName, Node2> data, Page target) {
        StringBuilder result = header();
        for (LayerName layer : data.keySet()) {
            try {
                Evaluation record = (Evaluation) data.get(layer);
                appendEntries(target, record, result);
            }catch (Exception ex) {
                DebugLog.logException(ex);
            }
        }
        result.append(strings[14]);
        return result.toString();
    }

    private static void appendEntries(Page page, Evaluation target, StringBuilder result) {
        int level = target.getContext().owner.getDocumentState().getLevel();
        ChainNode owner = target.getOwner();
        for (int i = 0; i < owner.getDepth(); i++) {
            result.append(strings[0]);
            Component2 component = owner.getNodeAt(i);
            ModelNode link = owner.getLinkAt(i);
            Category category = owner.getKeyAt(i);
            LayerName layer = target.getLayerName();
            appendField(result, component.getName());
            appendField(result, link == null ? "" : link.getTitle());
            appendField(result, category == null ? "" : category.getLabel());
            appendField(result, layer == null ? "" : layer.getShortName());
            appendField(result, target.getRateFor(page).toString());
            appendField(result, target.getScaleFor(page).format(level));
            appendField(result, target.getAmountFor(page).toString());
            result.append(strings[16]);
        }
    }

    private static StringBuilder header() {
        StringBuilder result = new StringBuilder();
        result.append(strings[11]).append(strings[9]);
        appendTagged(result, Messages.message(strings[2]));
        appendTagged(result, Messages.message(strings[12]));
        appendTagged(result, Messages.message(strings[13]));
        appendTagged(result, Messages.message(strings[6]));
        appendTagged(result, Messages.message(strings[5]));
        appendTagged(result, Messages.message(strings[3]));
        appendTagged(result, Messages.message(strings[4]));
        result.append(strings[1]);
        return result;
    }

    private static void appendTagged(StringBuilder result, String text) {
        result.append(strings[8]).append(text).append(strings[15]);
    }

    private static void appendField(StringBuilder result, String text) {
        result.append(strings[10]).append(text).append(strings[7]);
    }

    private static final String[] strings;

    // decodes the packed string table: two packed sources, each split into length-prefixed chunks
    static {
        String[] init = new String[17];
        java.util.Arrays.fill(init, "");
        int index = 0;
        String raw = "";
        int rawLen = "".length();
        char offset = '\u0004';
        int xorKey = 14;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            if (rawLen == 0) break;
            i++;
            char[] arr = raw.substring(i, i + offset).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                arr[j] = (char) (arr[j] ^ (xorKey ^ mask));
                j++;
            } while (j < arr.length);
            init[index++] = new String(arr).intern();
            i += offset;
            if (i < rawLen) {
                offset = raw.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            raw = "";
            rawLen = "".length();
            offset = '\t';
            xorKey = 123;
            i = -1;
            secondPart = true;
        }
        strings = init;
    }
}
