package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class SnapshotBuilder {

    private final Project workspace;

    private final DocumentModel model;

    private final Format formatter;

    private final Map<Category3, Map<TreeNode3, String[]>> rowValues;

    private final Map<Category3, Map<Item2, String[]>> cellValues;

    private ParameterRegistry settings;

    private static final String[] keys;

    public SnapshotBuilder(Project workspace, DocumentModel model, Format formatter) {
        String[] guard = Strings.getStrings();
        this.rowValues = new HashMap<>();
        this.cellValues = new HashMap<>();
        this.workspace = workspace;
        this.model = model;
        this.formatter = formatter;
        Iterator groupIterator = workspace.getDocumentIndex().getGroups().iterator();
        while (groupIterator.hasNext()) {
            collectRows((Category3) groupIterator.next());
            if (guard == null) {
                return;
            }
            if (guard == null) {
                break;
            }
        }
        this.settings = Session.getPrimaryCatalog();
    }

    private void collectRows(Category3 group) {
        String[] guard = Strings.getStrings();
        HashMap<TreeNode3, String[]> rowMap = new HashMap<>();
        this.rowValues.put(group, rowMap);
        HashMap<Item2, String[]> cellMap = new HashMap<>();
        this.cellValues.put(group, cellMap);
        Canvas plotData = Canvas.create(group, this.model, this.settings);
        PlotSeries dataSource = new MethodAnalysis(plotData);
        List<Page> columns = this.workspace.getEventBus().getColumns();
        nodes:
        for (Object entry : this.model.getFlatItems()) {
            while (true) {
                TreeNode3 node = (TreeNode3) entry;
                String[] texts = new String[columns.size()];
                Iterator columnIterator = columns.iterator();
                while (columnIterator.hasNext()) {
                    Page column = (Page) columnIterator.next();
                    Result result = node.evaluate(dataSource, column);
                    String text = this.formatter.format(node, result);
                    texts[column.getIndex()] = text;
                    if (guard == null) {
                        break;
                    }
                }
                rowMap.put(node, texts);
                Iterator childIterator = node.getChildren().iterator();
                while (true) {
                    if (childIterator.hasNext()) {
                        Item2 category = ((TreeNode3) childIterator.next()).getCategory();
                        entry = category;
                        if (guard == null) {
                            break;
                        }
                        if (entry != null) {
                            collectNode(cellMap, dataSource.getDataSource(), category);
                        }
                        continue;
                    }
                    if (guard == null) {
                        return;
                    }
                    continue nodes;
                }
            }
        }
    }

    private void collectNode(HashMap<Item2, String[]> cellMap, PolicyEvaluator evaluator, Item2 item) {
        List<Page> columns = this.workspace.getEventBus().getColumns();
        String[] guard = Strings.getStrings();
        String[] texts = new String[columns.size()];
        Iterator columnIterator = columns.iterator();
        while (columnIterator.hasNext()) {
            Page column = (Page) columnIterator.next();
            Holder2 result = evaluator.computeResult(item, column);
            String text = Holder2.format(this.formatter, result);
            texts[column.getIndex()] = text;
            if (guard == null) {
                break;
            }
        }
        cellMap.put(item, texts);
        for (Item2 child : item.getChildren()) {
            collectNode(cellMap, evaluator, child);
            if (guard == null) {
                break;
            }
        }
    }

    public void serialize(JsonNode target) {
        String[] guard = Strings.getStrings();
        JsonNode tables = JsonNode.createList();
        Iterator groupIterator = this.workspace.getDocumentIndex().getGroups().iterator();
        while (groupIterator.hasNext()) {
            tables.add(serializeTable((Category3) groupIterator.next()));
            if (guard == null) {
                return;
            }
            if (guard == null) {
                break;
            }
        }
        target.put(keys[1], tables);
    }

    private JsonNode serializeTable(Category3 group) {
        Canvas plotData = Canvas.create(group, this.model, this.settings);
        PlotSeries dataSource = new MethodAnalysis(plotData);
        JsonNode table = JsonNode.createMap();
        table.put(keys[0], (Object) group.getName());
        String[] guard = Strings.getStrings();
        JsonNode changes = JsonNode.createList();
        Iterator rowIterator = this.rowValues.get(group).keySet().iterator();
        Object pending;
        while (true) {
            if (rowIterator.hasNext()) {
                JsonNode row = serializeRow(dataSource, (TreeNode3) rowIterator.next());
                pending = row;
                if (guard == null) {
                    break;
                }
                if (pending != null) {
                    changes.add(row);
                }
                continue;
            }
            pending = this.cellValues.get(group);
            break;
        }
        for (Item2 item : (Set<Item2>) ((Map) pending).keySet()) {
            JsonNode cell = serializeNode(dataSource.getDataSource(), item);
            if (guard == null) {
                return cell;
            }
            if (cell != null) {
                changes.add(cell);
            }
            if (guard == null) {
                break;
            }
        }
        table.put(keys[3], changes);
        return table;
    }

    private JsonNode serializeRow(PlotSeries dataSource, TreeNode3 node) {
        String[] guard = Strings.getStrings();
        String[] previousTexts = this.rowValues.get(dataSource.getLayer()).get(node);
        JsonNode values = JsonNode.createList();
        boolean changed = false;
        Iterator columnIterator = this.workspace.getEventBus().getColumns().iterator();
        while (columnIterator.hasNext()) {
            Page column = (Page) columnIterator.next();
            Result result = node.evaluate(dataSource, column);
            String text = this.formatter.format(node, result);
            values.add((Object) text);
            String previous = previousTexts[column.getIndex()];
            if (guard == null) {
                break;
            }
            changed |= !Objects.equals(previous, text);
        }
        if (!changed) {
            return null;
        }
        JsonNode row = JsonNode.createMap();
        row.put(keys[5], (Object) node.getTitle());
        row.put(keys[6], values);
        return row;
    }

    private JsonNode serializeNode(PolicyEvaluator evaluator, Item2 item) {
        Map<Item2, String[]> previousValues = this.cellValues.get(evaluator.getLayer());
        String[] guard = Strings.getStrings();
        String[] previousTexts = previousValues.get(item);
        JsonNode values = JsonNode.createList();
        boolean changed = false;
        Iterator columnIterator = this.workspace.getEventBus().getColumns().iterator();
        while (columnIterator.hasNext()) {
            Page column = (Page) columnIterator.next();
            Holder2 result = evaluator.computeResult(item, column);
            String text = Holder2.format(this.formatter, result);
            values.add((Object) text);
            String previous = previousTexts[column.getIndex()];
            if (guard == null) {
                break;
            }
            changed |= !Objects.equals(previous, text);
        }
        if (!changed) {
            return null;
        }
        JsonNode cell = JsonNode.createMap();
        cell.put(keys[4], (Object) item.getTitle());
        cell.put(keys[2], values);
        return cell;
    }

    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        // length-prefixed chunks, each character masked with a seed and a seven-value key
        entries:
        while (true) {
            if (packedLength == 0) { keys = decoded; break; }
            int seed = 35;
            position++;
            if (packedLength == 0) { keys = decoded; break; }
            String chunk = packed.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 106;
                            break;
                        case 1:
                            mask = 5;
                            break;
                        case 2:
                            mask = 71;
                            break;
                        case 3:
                            mask = 54;
                            break;
                        case 4:
                            mask = 78;
                            break;
                        case 5:
                            mask = 113;
                            break;
                        default:
                            mask = 90;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        keys = decoded;
                        break entries;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue entries;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                seed = 31;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }
}
