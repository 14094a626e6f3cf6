package app.ui;

import javax.swing.Icon;

public class TreeItem {
    private RowBinding binding;

    private final String text;

    private ChainNode formulaRef;

    TreeItem(RowBinding binding) {
        this.binding = binding;
        text = binding.getColumn().toString();
    }

    TreeItem(ChainNode formula) {
        this.formulaRef = formula;
        text = formatFormula(formula);
    }

    private String formatFormula(ChainNode node) {

        if (node.getEdge() == null) {
            return String.format(messages[1], node.getRegistry().getLabel(), node.getOwner().getName());
        }
        String source = formatFormula(node.getParent());
        return String.format(messages[0], source, node.getEdgeKey().getName(), node.getOwner().getName());
    }

    public RowBinding getBinding() {
        return binding;
    }
    public ChainNode getFormulaRef() {
        return formulaRef;
    }

    public String toString() {
        return text;
    }

    public Icon getIcon() {
        if (binding != null) {
            if (binding.getExpression() == null) {
                return IconLibrary.getIconS();
            }
        }

        return IconLibrary.getIconT();
    }

    private static final String[] messages;

    static {
        // Decodes the string table with key 47.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char partLength = '\r';
        int offset = -1;
        while (true) {
            if (blobLength == 0) break;
            offset++;
            char[] chars = blob.substring(offset, offset + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            boolean skipCheck = length <= 1;
            while (skipCheck || index < length) {
                skipCheck = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
                index++;
            }
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= blobLength) {
                break;
            }
            partLength = blob.charAt(offset);
        }
        messages = decoded;
    }
}
