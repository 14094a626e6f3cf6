package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class TableWriter {

    private final TextWriter writer;
    private final Project settings;
    private final ObjectFilter data;
    private final int limit;
    private final HashSet<ModelNode> allowedGroups;
    private final HashSet<LayerName> allowedKinds;

    TableWriter(TextWriter writer, Project settings, ObjectFilter data) {
        this.writer = writer;
        this.settings = settings;
        this.data = data;
        limit = settings.getDocumentState().getLimit();
        allowedGroups = new HashSet<>(data.getItems());
        allowedKinds = new HashSet<>(data.getLevels());
    }

    void writeSections(int section, int amountLimit, int scoreLimit, int rankLimit) {
        writer.writeEntry(section, Messages.localize(labels[5], TextStyle.Sentence));
        if (settings.getNetworkService().count() > 0) {
            writer.writeText(Messages.localize(labels[2], TextStyle.Sentence) + labels[6] + settings.getNetworkService().getCaption());
        }
        for (Page page : data.getPhases()) {
            writer.writeEntry(section + 1, String.format(labels[7], Messages.localize(labels[0], TextStyle.Sentence), page));
            for (Category3 item : data.getPlanes()) {
                List<Binding2> items = selectItems(amountLimit, scoreLimit, rankLimit, item, page);
                if (items.size() == 0) {
                    continue;
                }
                writer.writeEntry(section + 2, String.format(labels[11], Messages.localize(labels[4], TextStyle.Sentence), item));
                EntryMatcher matcher = new EntryMatcher(settings, labels[1].toCharArray());
                for (Binding2 row : items) {
                    matcher.accept(row);
                }
                writeTable(matcher.getEntries(), page);
            }
        }
    }

    private void writeTable(List<PartGroup> entries, Page page) {
        int columns = EditionInfo.isStandardEdition() ? 5 :  6;
        writer.setIndent(columns);
        writer.endRegion();
        writer.writeHeading(Messages.localizeKey(labels[10]));
        writer.writeHeading(Messages.localizeKey(labels[12]));
        if (!EditionInfo.isStandardEdition()) {
            writer.writeHeading(Messages.localizeKey(labels[3]));
        }
        writer.writeHeading(Messages.localizeKey(labels[13]));
        writer.writeHeading(Messages.localizeKey(labels[9]));
        writer.writeHeading(Messages.localizeKey(labels[8]));
        writer.finishPage();
        for (PartGroup group: entries) {
            Binding2 row = group.getFirst();
            writer.endRegion();
            writer.writeRunWith(Align.DEFAULT, group.getFirstKind().getFullLabel());
            writer.writeRunWith(Align.DEFAULT, group.getFirstSpec().getSpecText());
            if (!EditionInfo.isStandardEdition()) {
                writer.writeRunWith(Align.DEFAULT, group.describe());
            }
            writer.writeRunWith(Align.DEFAULT, group.combineStates(page).toString());
            writer.writeRunWith(Align.DEFAULT, row.createHandle(page).format(limit));
            if (settings.isShowLabels()) {
                writer.writeRunWith(Align.DEFAULT, group.combineLevels(page).toString());
            } else {
                writer.writeRunWith(Align.DEFAULT, group.combineFlags(page).toString());
            }
            writer.finishPage();
        }
        writer.beginRegion();
    }

    private List<Binding2> selectItems(int amountLimit, int scoreLimit, int rankLimit, Category3 group, Page page) {
        List<Binding2> slice = filterItems(amountLimit, scoreLimit, rankLimit, settings.getRendererCopy().getAll(), group, page);
        Collections.sort(slice, new RowComparator(settings, page, ""));
        return slice;
    }

    private List<Binding2> filterItems(int amountLimit, int scoreLimit, int rankLimit, Collection<Binding2> entries, Category3 group, Page page) {
        List<Binding2> list = new ArrayList<Binding2>();
        for (Binding2 binding : entries) {
            if (binding.getItem().getScope() == group && allowedGroups.contains(binding.getItem()) && allowedKinds.contains(binding.getSlot())) {
                list.add(binding);
            }
        }
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<Binding2> result = new ArrayList<>();
        mergeInto(result, topByAmount(amountLimit, list, page));
        mergeInto(result, topByScore(scoreLimit, list, page));
        mergeInto(result, topByRank(rankLimit, list, page));
        return result;
    }

    private void mergeInto(List<Binding2> target, List<Binding2> source) {
        for (Binding2 item: source) {
            if (!target.contains(item)) {
                target.add(item);
            }
        }
    }

    private List<Binding2> topByAmount(int limit, List<Binding2> entries, Page effort) {
        if (limit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Binding2> result = new ArrayList<>();
        for (Binding2 row : entries) {
            insertByAmount(result, limit, row, effort);
        }
        return result;
    }

    private List<Binding2> topByScore(int limit, List<Binding2> entries, Page effort) {
        if (limit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Binding2> result = new ArrayList<>();
        for (Binding2 row : entries) {
            insertByScore(result, limit, row, effort);
        }
        return result;
    }

    private List<Binding2> topByRank(int limit, List<Binding2> entries, Page effort) {
        if (limit < 0) {
            return Collections.emptyList();
        }
        ArrayList<Binding2> result = new ArrayList<>();
        for (Binding2 row : entries) {
            insertByRank(result, limit, row, effort);
        }
        return result;
    }

    private void insertByAmount(List<Binding2> entries, int limit, Binding2  candidate, Page effort) {
        boolean added = false;
        for (int index = entries.size(); index > 0; index--) {
            if (!(entries.get(index - 1).openSetting(effort).getValue() >= candidate.openSetting(effort).getValue())) {
                continue;
            }
            entries.add(index, candidate);
            added = true;
            break;
        }
        if (!added) {
            entries.add(0, candidate);
        }
        if (entries.size() > limit) {
            entries.remove(entries.size() - 1);
        }
    }

    private void insertByScore(List<Binding2> entries, int limit, Binding2  candidate, Page effort) {
        boolean added = false;
        for (int index = entries.size(); index > 0; index--) {
            if (!(entries.get(index - 1).createHandle(effort).getScore() >= candidate.createHandle(effort).getScore())) {
                continue;
            }
            entries.add(index, candidate);
            added = true;
            break;
        }
        if (!added) {
            entries.add(0, candidate);
        }
        if (entries.size() > limit) {
            entries.remove(entries.size() - 1);
        }
    }

    private void insertByRank(List<Binding2> entries, int limit, Binding2 candidate, Page effort) {
        boolean added = false;
        for (int index = entries.size(); index > 0; index--) {
            Binding2 prev = entries.get(index - 1);
            if ((!settings.isShowLabels() || prev.openBinding(effort).getLevel() < candidate.openBinding(effort).getLevel())
                    && (!settings.isReversed() || !(prev.openSettingAt(effort).getOrder() >= candidate.openSettingAt(effort).getOrder()))) {
                continue;
            }
            entries.add(index, candidate);
            added = true;
            break;
        }
        if (!added) {
            entries.add(0, candidate);
        }
        if (entries.size() > limit) {
            entries.remove(entries.size() - 1);
        }
    }

    private static final String[] labels;

    static {
        // Decodes the label table, stored as two encoded parts with different seeds.
        String[] items = new String[14];
        java.util.Arrays.fill(items, "");
        int itemIndex = 0;
        String data = "";
        int dataLength = "".length();
        char previousValue = '\u000b';
        int seed = 55;
        boolean lastPart = false;
        for (int dataPointer = -1; ; ) {
            if (dataLength == 0) break;
            char[] text = data.substring(++dataPointer, dataPointer + previousValue).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 78;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 97;
                }
                text[index] = (char) (text[index] ^ (seed ^ key));
                index++;
            } while (index < text.length);
            items[itemIndex++] = new String(text).intern();
            if ((dataPointer += previousValue) < dataLength) {
                previousValue = data.charAt(dataPointer);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            previousValue = '\u0006';
            dataPointer = -1;
            seed = 17;
        }
        labels = items;
    }

}
