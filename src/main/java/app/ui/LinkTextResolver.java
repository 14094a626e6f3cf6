package app.ui;

public class LinkTextResolver {
    private static final String[] keys;

    static {
        // decodes the packed string table
        String[] table = new String[10];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int seed = 29;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (packedLength == 0) { keys = table; break; }
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                keys = table;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000f';
            pos = -1;
            seed = 104;
            lastPart = true;
        }
    }

    public static void resolveLinkText(ColorWriterHelper context) {
        BlockNode audit = context.getAudit();
        String type = AttributeUtils.firstValue(audit, keys[1]);
        if(type == null) {
            type = audit.outerHtml();
        }
        if(type == null || type.isEmpty()) {
            type = context.fieldFormat();
        }

        String nodeName = audit.nodeName().toLowerCase();
        DocumentModel headerData = context.getAction(null);
        if (headerData == null) {
            return;
        }
        TreeNode3 node = context.findNode(headerData, AttributeUtils.firstValue(audit,
                keys[2]));
        if (node != null) {
            applyRule(context, type, nodeName, node);
        }
    }

    private static void applyRule(ColorWriterHelper context, String type, String nodeName, TreeNode3 node) {
        boolean flag = ColorWriterHelper.getFlags()!= null;
        // update the display content
        if(node == null) {
            context.setText(keys[4]);
            if(flag) {
                return;
            }
        }
        if (nodeName.equals(keys[5])) {
            String name = node.getTitle();
            context.setText(name);
            if(flag) {
                return;
            }
        }
        if (nodeName.equals(keys[7])) {
            String name = node.getText();
            context.setText(name);
            if(flag) {
                return;
            }
        }
        if (nodeName.equals(keys[9])) {
            applyKindText(context, node);
            if(flag) {
                return;
            }
        }
        if(nodeName.equals(keys[8])) {
            applyResolvedName(context, node);
            if(flag) {
                return;
            }
        }
        if (nodeName.equals(keys[0])) {
            context.setText(ValueFormatter2.format(type, node));
        }
    }

    private static void applyKindText(ColorWriterHelper context, TreeNode3 h)
    {
        context.setText(
                context.getProject().getNetworkService().getAxis().getPresentation(
                        context.getDefaultGroup()).
                        getState(h) != Answer.NO ?
                        Strings.getString(keys[3]) :
                        Strings.getString(keys[6]));
    }

    private static void applyResolvedName(ColorWriterHelper context, TreeNode3 node) {
        String other = context.getProject().getMonitor().describe(
                context.getDefaultGroup(), node, context.getPage());

        if(other != null) {
            context.setText(other);
        }
    }
}
