package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

class ConfirmAction extends AbstractAction {
    final AnalysisFrame owner;
    private static final String[] strings;

    ConfirmAction(AnalysisFrame dispatcher) {
        this.owner = dispatcher;
        Messages.setName(this, strings[1]);
    }

    public void actionPerformed(ActionEvent evt) {
        Set selection = AnalysisFrame.getTreeModel(this.owner).getSelectionSet();
        FieldSelectionTree selectionTree = new FieldSelectionTree(AnalysisFrame.getModel(this.owner), selection);
        ResultDialog dialog = new ResultDialog(Messages.get(strings[0]), selectionTree, AnalysisFrame.getFrame(this.owner).getGraphicsConfiguration());
        if (dialog.show() == 0) {
            selection.clear();
            selection.addAll(selectionTree.getSelection());
            if (selection.isEmpty()) {
                selection.addAll(PathRegistry.allPaths());
                selection.addAll(AnalysisFrame.getModel(this.owner).getPluginHost().getEntries());
            }

            AnalysisFrame.getThreatModeAction(this.owner).setEnabled(true);
            AnalysisFrame.deleteFrom(this.owner);
        }

    }

    // Strings are stored XOR-masked; every chunk after the first is preceded by its length.
    static {
        String[] parts = new String[2];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        String packed = "";
        char chunkLength = '\u0007';
        int pos = -1;
        while (true) {
            pos++;
            if (packed.isEmpty()) break;
            parts[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = parts;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (67 ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
