package app.ui;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class TreeExporter {

    private static final String[] strings;

    public static void writeChildren(CompactDocumentWriter writer, Project context, LayerType category, boolean compact) {
        int[] state = Component2.getSharedState();
        LayerSet layerSet = context.getLayerFor(category);
        if (layerSet.getEntries().isEmpty())
            return;
        writeGroup(writer, layerSet, compact);
        List<ChainNode> children;
        if (!EditionInfo.isStandardEdition()) {
            children = context.getRenderer().getLayersFor(category);
            if (state == null)
                children = context.getLayout().getLayoutFor(category);
        } else {
            children = context.getLayout().getLayoutFor(category);
        }
        if (children.size() > 0)
            writeEntries(writer, children, compact);
    }

    private static void writeGroup(CompactDocumentWriter writer, LayerSet layerSet, boolean compact) {
        int[] state = Component2.getSharedState();
        List<Component2> entries = layerSet.getEntries();
        if (entries.size() < 2)
            return;
        writer.beginGroup(strings[4]);
        try {
            layerSet.writeStates(writer, compact);
            for (Component2 entry : entries) {
                entry.writeXml(writer, compact);
                if (state == null)
                    return;
            }
        } catch (final Exception e) {
            DialogReporter.reportError(strings[3], (Throwable) e);
        }
        writer.writeComment(strings[5]);
    }

    private static void writeEntries(CompactDocumentWriter writer, List<ChainNode> entries, boolean compact) {
        int[] state = Component2.getSharedState();
        writer.beginGroup(strings[7]);
        try {
            for (ChainNode entry : entries) {
                entry.writeTo(writer, compact);
                if (state == null)
                    return;
            }
        } catch (final Exception e) {
            DialogReporter.reportError(strings[27], (Throwable) e);
        }
        writer.writeComment(strings[25]);
    }

    public static void exportNode(DatabaseConnection db, Project context, LayerType category) throws SQLException {
        DebugLog.logLabeled(strings[18], category);
        LayerSet layerSet = context.getLayerFor(category);
        if (layerSet.getEntries().isEmpty())
            return;
        exportGroup(db, layerSet);
        List<ChainNode> children = context.getRenderer().getLayersFor(category);
        if (!children.isEmpty())
            exportEntries(db, context, children);
    }

    private static void exportGroup(DatabaseConnection db, LayerSet layerSet) throws SQLException {
        int[] state = Component2.getSharedState();
        BatchStatement inserter = new BatchStatement(db, strings[17]);
        for (Component2 entry : layerSet.getEntries()) {
            entry.saveTo(inserter);
            if (state == null)
                return;
        }
        inserter.executeBatch();
        ReportLog.logSum(Component2.layerTitle(layerSet.getKind()), inserter);
    }

    private static void exportEntries(DatabaseConnection conn, Project vm, List<ChainNode> nodes) throws SQLException {
        BatchStatement nodeInserter = new BatchStatement(conn, strings[21]);
        int[] state = Component2.getSharedState();
        BatchStatement valueInserter = new BatchStatement(conn, strings[23]);
        BitSet seen = new BitSet();
        for (ChainNode node : nodes) {
            if (state == null)
                return;
            // Each node and its ancestors are written only once
            ChainNode ancestor = node;
            while (ancestor != null) {
                if (!seen.get(ancestor.getId())) {
                    seen.set(ancestor.getId());
                    nodeInserter.setInt(strings[20], ancestor.getId());
                    nodeInserter.setString(strings[0], ancestor.getOwner().layer.name());
                    nodeInserter.setString(strings[29], ancestor.getRegistry().getRootName());
                    ChainNode parent = ancestor.getParent();
                    nodeInserter.setInt(strings[12], parent == null ? -1 : parent.getId());
                    Category remarks = ancestor.getEdgeKey();
                    nodeInserter.setString(strings[11], remarks == null ? "" : remarks.getName());
                    nodeInserter.setString(strings[19], ancestor.getOwner().getName());
                    nodeInserter.queueBatch();
                }
                ancestor = ancestor.getParent();
            }
            int nodeId = node.getId();
            for (Page page : vm.getEventBus().getColumns()) {
                Load primary = node.findPrimary(page);
                TokenBase secondary = node.findSecondary(page);
                StyleOption tertiary = node.findTertiary(page);
                // A row is written only when at least one value is present and not valid
                if ((primary == null || primary.isValid())
                        && (secondary == null || secondary.isValid())
                        && (tertiary == null || tertiary.isValid()))
                    continue;
                valueInserter.setInt(strings[10], nodeId);
                valueInserter.setString(strings[6], page.getName());
                valueInserter.setString(strings[22], primary == null ? "" : primary.toString());
                valueInserter.setString(strings[1], secondary == null ? "" : secondary.toString());
                valueInserter.setString(strings[16], tertiary == null ? "" : tertiary.toString());
                valueInserter.queueBatch();
            }
        }
        nodeInserter.executeBatch();
        valueInserter.executeBatch();
    }

    public static void processAll(Project ctx, Node cfg) {
        if (EditionInfo.isEnterpriseEdition() || EditionInfo.isTrialEdition())
            return;
        processDevices(ctx, cfg);
        processSubtrees(ctx, cfg);
    }

    private static void processDevices(Project ctx, Node cfg) {
        int[] state = Component2.getSharedState();
        LayerSet layerA = ctx.getLayerFor(LayerType.LOG);
        LayerSet layerB = ctx.getLayerFor(LayerType.PHYS);
        LayerSet layerC = ctx.getLayerFor(LayerType.TEMPEST);
        Iterator groups = cfg.getChildElementsByNames(new String[]{strings[5], strings[9]}).iterator();
        Iterator legacy = null;
        while (groups.hasNext()) {
            Node child = (Node) groups.next();
            Iterator subs = child.getChildElementsByNames(new String[]{strings[28], strings[8]}).iterator();
            if (state == null) {
                legacy = subs;
                break;
            }
            while (subs.hasNext()) {
                Node sub = (Node) subs.next();
                String dim = sub.getAttr(strings[14]);
                if (dim == null)
                    continue;
                if (dim.equalsIgnoreCase(strings[13]))
                    Component2.loadFrom(layerA, sub);
                if (dim.equalsIgnoreCase(strings[26]))
                    Component2.loadFrom(layerB, sub);
                if (dim.equalsIgnoreCase(strings[24]))
                    Component2.loadFrom(layerC, sub);
            }
        }
        if (legacy == null)
            legacy = cfg.getChildElementsByNames(new String[]{strings[5], strings[15]}).iterator();
        while (legacy.hasNext()) {
            Node devices = (Node) legacy.next();
            layerA.readStates(devices);
            layerB.readStates(devices);
            layerC.readStates(devices);
            if (state == null)
                return;
        }
    }

    private static void processSubtrees(Project ctx, Node cfg) {
        int[] state = Component2.getSharedState();
        for (Node nodes : cfg.getChildElementsByName(strings[25])) {
            for (Node elem : nodes.getChildElementsByName(strings[2])) {
                ChainNode.readFrom(ctx, elem);
                if (state == null)
                    return;
            }
            if (state == null)
                return;
        }
    }

    // Decodes the string table, which is stored in two encoded parts
    static {
        String[] decoded = new String[30];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 83;
        boolean secondPart = false;
        while (true) {
            pos++;
            if (data.isEmpty()) break;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 22;
            secondPart = true;
        }
        strings = decoded;
    }
}
