package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class ReportWriter2 {

    private final TextWriter writer;
    private final Project model;
    private final HashSet<ModelNode> allowed;
    private final int width;
    private final ObjectFilter options;

    ReportWriter2(TextWriter writer, Project model, ObjectFilter options) {
        this.writer = writer;
        this.model = model;
        this.options = options;
        this.width = model.getDocumentState().count();
        this.allowed = new HashSet<>(options.getItems());
    }

    void writeReport(int indent, int topCount, int leftCount, int rightCount) {
        int[] guard = Guard.flags();
        writer.writeEntry(indent, Messages.localize(labels[1], TextStyle.Sentence));
        if(model.getNetworkService().count() > 0)
            writer.writeText(Messages.localize(labels[13], TextStyle.Sentence) + labels[9] + model.getNetworkService().getLabel());
        for(Page column : options.getPhases()) {
            writer.writeEntry(indent + 1, String.format(labels[0], Messages.localize(labels[4], TextStyle.Sentence), column));
            for(Category3 scope : options.getPlanes()) {
                List<Binding2> group = findMatches(topCount, leftCount, rightCount, scope, column);
                if(guard != null)
                    return;
                if(group.isEmpty())
                    continue;
                writer.writeEntry(indent + 2, String.format(labels[12], Messages.localize(labels[6], TextStyle.Sentence), scope));
                EntryIndex index = new EntryIndex(model, labels[11].toCharArray());
                for(Binding2 line : group) {
                    index.accept(line);
                    if(guard != null)
                        return;
                }
                List<SinglePartGroup> entries = index.getEntries();
                writeRows(entries, column);
            }
        }
    }

    private void writeRows(List<SinglePartGroup> entries, Page column) {
        int[] guard = Guard.flags();
        writer.setIndent(EditionInfo.isStandardEdition() ? (guard != null ? 6 : 5) : 6);
        writer.endRegion();
        writer.writeHeading(Messages.localizeHeading(labels[2]));
        writer.writeHeading(Messages.localizeHeading(labels[8]));
        if(!EditionInfo.isStandardEdition())
            writer.writeHeading(Messages.localizeHeading(labels[10]));
        writer.writeHeading(Messages.localizeHeading(labels[7]));
        writer.writeHeading(Messages.localizeHeading(labels[3]));
        writer.writeHeading(Messages.localizeHeading(labels[5]));
        writer.finishPage();
        for(SinglePartGroup entry : entries) {
            Binding2 line = entry.getFirst();
            writer.endRegion();
            writer.writeRunWith(Align.PLAIN, entry.getFirstKind().getName());
            writer.writeRunWith(Align.PLAIN, entry.getFirstSpec().getText());
            if(guard != null)
                return;
            if(!EditionInfo.isStandardEdition())
                writer.writeRunWith(Align.PLAIN, entry.describe());
            writer.writeRunWith(Align.PLAIN, entry.combineStates(column).toString());
            writer.writeRunWith(Align.PLAIN, line.createHandle(column).format(width));
            if(model.isExtended()) {
                writer.writeRunWith(Align.PLAIN, entry.combineLevels(column).toString());
                if(guard != null)
                    writer.writeRunWith(Align.PLAIN, entry.combineFlags(column).toString());
            } else
                writer.writeRunWith(Align.PLAIN, entry.combineFlags(column).toString());
            writer.finishPage();
            if(guard != null)
                break;
        }
        writer.beginRegion();
    }

    private List<Binding2> findMatches(int topCount, int leftCount, int rightCount, Category3 scope, Page column) {
        Collection<Binding2> group = model.getLayoutCopy().getValues();
        List<Binding2> items = filterCandidates(topCount, leftCount, rightCount, group, scope, column);
        Collections.sort(items, new RowComparator(model, column, ""));
        return items;
    }

    private List<Binding2> filterCandidates(int topCount, int leftCount, int rightCount, Collection<Binding2> input, Category3 scope, Page column) {
        int[] guard = Guard.flags();
        List<Binding2> preselection = new ArrayList<>();
        for(Binding2 line : input) {
            if(guard != null)
                break;
            if(line.getItem().getScope() != scope || !allowed.contains(line.getItem()))
                continue;
            preselection.add(line);
            if(guard != null)
                break;
        }
        if(preselection.isEmpty() && (guard == null || input.isEmpty()))
            return Collections.emptyList();
        List<Binding2> they = new ArrayList<>();
        addAllUnique(they, selectByPrimary(topCount, preselection, column));
        addAllUnique(they, selectBySecondary(leftCount, preselection, column));
        addAllUnique(they, selectByTertiary(rightCount, preselection, column));
        return they;
    }

    private void addAllUnique(List<Binding2> target, List<Binding2> source) {
        int[] guard = Guard.flags();
        for(Binding2 line : source) {
            if(!target.contains(line))
                target.add(line);
            if(guard != null)
                break;
        }
    }

    private List<Binding2> selectByPrimary(int topCount, List<Binding2> input, Page column) {
        int[] guard = Guard.flags();
        if(topCount < 0)
            return Collections.emptyList();
        List<Binding2> itemsBest = new ArrayList<>();
        for(Binding2 line : input) {
            insertByPrimary(itemsBest, topCount, line, column);
            if(guard != null)
                break;
        }
        return itemsBest;
    }

    private List<Binding2> selectBySecondary(int leftCount, List<Binding2> input, Page column) {
        int[] guard = Guard.flags();
        if(leftCount < 0)
            return Collections.emptyList();
        List<Binding2> itemsBest = new ArrayList<>();
        for(Binding2 line : input) {
            insertBySecondary(itemsBest, leftCount, line, column);
            if(guard != null)
                break;
        }
        return itemsBest;
    }

    private List<Binding2> selectByTertiary(int rightCount, List<Binding2> input, Page column) {
        int[] guard = Guard.flags();
        if(rightCount < 0)
            return Collections.emptyList();
        List<Binding2> itemsBest = new ArrayList<>();
        for(Binding2 line : input) {
            insertByTertiary(itemsBest, rightCount, line, column);
            if(guard != null)
                break;
        }
        return itemsBest;
    }

    // Inserts the line in descending order and drops the last entry when the list exceeds the count
    private void insertByPrimary(List<Binding2> itemsBest, int topCount, Binding2 line, Page column) {
        int[] guard = Guard.flags();
        int i = itemsBest.size();
        int result;
        while(true) {
            if(0 < i) {
                double previous = itemsBest.get(i - 1).openSetting(column).getValue();
                double current = line.openSetting(column).getValue();
                result = previous > current ? 1 : previous == current ? 0 : -1;
                if(guard != null)
                    break;
                if(result < 0) {
                    i--;
                    continue;
                }
            }
            itemsBest.add(i, line);
            result = itemsBest.size();
            break;
        }
        if(result > topCount)
            itemsBest.remove(itemsBest.size() - 1);
    }

    private void insertBySecondary(List<Binding2> itemsBest, int leftCount, Binding2 line, Page column) {
        int[] guard = Guard.flags();
        int i = itemsBest.size();
        int result;
        while(true) {
            if(0 < i) {
                double previous = itemsBest.get(i - 1).createHandle(column).getValue();
                double current = line.createHandle(column).getValue();
                result = previous > current ? 1 : previous == current ? 0 : -1;
                if(guard != null)
                    break;
                if(result < 0) {
                    i--;
                    continue;
                }
            }
            itemsBest.add(i, line);
            result = itemsBest.size();
            break;
        }
        if(result > leftCount)
            itemsBest.remove(itemsBest.size() - 1);
    }

    private void insertByTertiary(List<Binding2> itemsBest, int rightCount, Binding2 line, Page column) {
        int[] guard = Guard.flags();
        int i = itemsBest.size();
        int result;
        while(true) {
            if(0 < i) {
                Binding2 other = itemsBest.get(i - 1);
                result = model.isExtended() ? 1 : 0;
                if(guard != null)
                    break;
                if((result == 0 || other.openBinding(column).getLevel() < line.openBinding(column).getLevel())
                        && (!model.isStrict() || !(other.openSettingAt(column).getValue() >= line.openSettingAt(column).getValue()))) {
                    i--;
                    continue;
                }
            }
            itemsBest.add(i, line);
            result = itemsBest.size();
            break;
        }
        if(result > rightCount)
            itemsBest.remove(itemsBest.size() - 1);
    }

    private static final String labels[];

    // Decodes the label table from its length-prefixed, xor-masked chunks
    static {
        String encoded = "";
        int index = 0;
        String[] decoded = new String[14];
        java.util.Arrays.fill(decoded, "");
        int head = encoded.length();
        char word = '\u0006';
        int remains = -1;
        int bits = 12;
        int phase = -1;
        while(true) {
            if (head == 0) break;
            remains++;
            String hunk = encoded.substring(remains, remains + word);
            char[] line = hunk.toCharArray();
            int num = 0;
            do {
                int key = num % 7 == 0 ? 104 : num % 7 == 1 ? 47 : num % 7 == 2 ? 65 : num % 7 == 3 ? 59 :
                    num % 7 == 4 ? 11 : num % 7 == 5 ? 64 : 34;
                line[num] = (char) (line[num] ^ (bits ^ key));
                num++;
            } while(num < line.length);
            decoded[index++] = new String(line).intern();
            if((remains += word) < head) {
                word = encoded.charAt(remains);
                continue;
            }
            if(phase == 0)
                break;
            encoded = "";
            head = encoded.length();
            word = '\u0006';
            remains = -1;
            bits = 114;
            phase = 0;
        }
        labels = decoded;
    }

}
