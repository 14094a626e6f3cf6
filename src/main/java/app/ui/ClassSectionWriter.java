/*
 * Writes three report sections through a shared TextWriter: a class listing with each class's
 * parent and grants, a per-class list of bonus options, and a members score table. The members
 * table uses region columns in the standard edition and level columns otherwise. Both column lists
 * are read from the filter once, in the constructor. Each section wraps its lines in
 * beginGroup/endGroup or in endRegion/finishPage row pairs closed by beginRegion. All visible
 * headings and format patterns come from the positional labels table, mostly through Messages.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;

public class ClassSectionWriter {
    private final TextWriter writer;
    private final Project model;
    private final ObjectFilter options;
    /**
     * Alignment applied to every score cell in both members tables; header and caption cells do
     * not use it.
     */
    private final Align style = Align.VALUE;
    /**
     * Column keys for the level table built by writeHeaders and filled by writeEntryValues, in
     * list order.
     */
    private final List<LayerName> columns;
    /**
     * Column keys for the standard-edition region table built by writeAttributes and filled by
     * writeEntryAttributes, in list order.
     */
    private final List<Context> attributes;

    /**
     * Looked up by position: 1 heads the class section, 7 the bonus section, 0 the members
     * section, and 2 and 5 are String.format patterns that take a message and then a value.
     */
    private static final String[] labels;

    // Decodes the label table.
    static {
        // Nine slots are pre-filled, so a slot the loop below never reaches holds a non-null
        // string rather than null.
        String[] _labels = new String[9];
        java.util.Arrays.fill(_labels, "");
        int _off = 0;
        String _raw = "";
        int _len = _raw.length();
        char _sep = 16;
        int _pos = -1;
        // Each pass takes a chunk of _sep chars and XORs every char with _xor and a key that
        // cycles over seven values. It stores the interned result in the next slot. The char right
        // after a chunk gives the length of the next chunk.
        _outer: while (true) {
            if (_len == 0) break;
            int _xor = 85;
            _pos++;
            String _chunk = _raw.substring(_pos, _pos + _sep);
            int _state = -1;
            while (true) {
                char[] _carr = _chunk.toCharArray();
                int _i = 0;
                do {
                    _carr[_i] ^= _xor ^ (_i % 7 == 0 ? 120 : _i % 7 == 1 ? 97 : _i % 7 == 2 ? 60 : _i % 7 == 3 ? 52 : _i % 7 == 4 ? 3 : _i % 7 == 5 ? 75 : 17);
                    _i++;
                } while (_i < _carr.length);
                String _fin = new String(_carr).intern();
                switch (_state) {
                    case 0:
                        _labels[_off++] = _fin;
                        _pos += _sep;
                        if (_pos < _len) {
                            _sep = _raw.charAt(_pos);
                            _xor = 7;
                            _pos++;
                            _chunk = _raw.substring(_pos, _pos + _sep);
                            _state = 0;
                            continue;
                        } else {
                            break _outer;
                        }
                    default:
                        _labels[_off++] = _fin;
                        _pos += _sep;
                        if (_pos < _len) {
                            _sep = _raw.charAt(_pos);
                            continue _outer;
                        } else {
                            _raw = "";
                            _len = _raw.length();
                            _sep = 15;
                            _pos = -1;
                            break;
                        }
                }
                _xor = 7;
                _pos++;
                _chunk = _raw.substring(_pos, _pos + _sep);
                _state = 0;
            }
        }
        labels = _labels;
    }

    /**
     * options must be non-null, because its level and region lists are read here, once, and reused
     * by every later write.
     */
    public ClassSectionWriter(TextWriter writer, Project model, ObjectFilter options) {
        this.writer = writer;
        this.model = model;
        this.options = options;
        this.columns = options.getLevels();
        this.attributes = options.getRegions();
    }

    /**
     * Writes a heading, then for each page in model order the class name, an indented parent line
     * and grant lines, and then the class description at the outer level. A non-empty planes
     * selection limits which classes appear; a null or empty one lets every class through.
     */
    void writeClasses(int heading) {
        int[] probe = Guard.guard();
        final List<Category3> classes = options.getPlanes();
        writer.writeEntry(heading, Messages.get(labels[1], TextStyle.Sentence));
        writer.endParagraph();
        writer.beginGroup(1);
        for (Category3 objectClass : model.getPageList()) {
            if (probe != null) {
                return;
            }
            // The selection applies only when it has entries. For example, planes [A] against
            // pages [A, B] prints A and skips B.
            if (classes != null && classes.size() > 0) {
                if (!classes.contains(objectClass)) {
                    if (probe == null) {
                        continue;
                    }
                }
            }
            writer.writeText(objectClass.toString());
            writer.beginGroup(2);
            // A parent line is written only when the class has a parent. Pattern labels[2] puts
            // the labels[6] message before the parent.
            Category3 super_ = objectClass.getParent();
            if (super_ != null) {
                writer.writeText(String.format(labels[2],
                        Messages.get(labels[6]),
                        super_));
            }
            // One line per grant, inside the level-2 group opened above, using pattern labels[5]
            // with the labels[3] message.
            for (ResourceNode item : objectClass.getGrants()) {
                writer.writeText(String.format(labels[5],
                        Messages.get(labels[3]),
                        item));
                if (probe != null) {
                    break;
                }
            }
            // The level-2 group is closed first, so the description does not nest under the parent
            // and grant lines.
            writer.endGroup();
            String desc = objectClass.getDescription();
            // A null or empty description skips this block. Otherwise the level-1 group is closed
            // around the description and reopened, so the next class still lands inside it.
            if (desc != null && desc.length() > 0) {
                writer.endGroup();
                WriterUtils.writeLines(writer, 1.0, desc);
                writer.beginGroup(1);
            }
            if (probe != null) {
                break;
            }
        }
        writer.endGroup();
        writer.beginParagraph();
    }

    /**
     * Writes nothing at all, not even the heading, when the bonus registry holds no bonuses.
     * Otherwise, under each selected page's name, it lists every leaf option that has an entity
     * bonus for that page. Page selection follows the same null-or-empty-means-all rule as
     * writeClasses.
     */
    void writeMethods(int heading) {
        int[] probe = Guard.guard();
        final BonusRegistry entities = model.getTimerService();
        if (entities.countBonuses() == 0) {
            return;
        }
        final List<Category3> objectClass = options.getPlanes();
        writer.writeEntry(heading, Messages.get(labels[7], TextStyle.Sentence));
        writer.endParagraph();
        writer.beginGroup(1);
        for (Category3 group : model.getPageList()) {
            if (probe != null) {
                return;
            }
            if (objectClass == null || objectClass.size() <= 0
                    || objectClass.contains(group) || probe != null) {
                writer.writeText(group.toString());
                writer.beginGroup(2);
                // Every leaf is tested against every page, which is pages × leaves lookups. A page
                // with no matching leaf still gets its name and an empty group.
                for (OptionNode option : CategoryRegistry.getLeaves()) {
                    if (entities.hasEntityBonus(group, option)
                            || probe != null) {
                        writer.writeText(option.describe());
                    }
                    if (probe != null) {
                        break;
                    }
                }
                writer.endGroup();
                if (probe != null) {
                    break;
                }
            }
        }
        writer.endGroup();
        writer.beginParagraph();
    }

    /**
     * Writes only when the document state reports content. The standard edition gets the region
     * table and other editions get the level table.
     */
    void writeMembers(int heading) {
        int[] probe = Guard.guard();
        if (!model.getDocumentState().hasContent()) {
            return;
        }
        writer.writeEntry(heading, Messages.get(labels[0]));
        if (EditionInfo.isStandardEdition()) {
            writeAttributes();
            if (probe == null) {
                return;
            }
        }
        writeHeaders();
    }

    /**
     * Builds the level table: a header row with a caption column plus one column per level, then
     * one row per selected plane through writeEntryValues.
     */
    private void writeHeaders() {
        int[] probe = Guard.guard();
        // The count is the levels plus one for the caption column; for example, three levels gives
        // 4.
        int index = columns.size() + 1;
        writer.setIndent(index);
        // endRegion opens a row and finishPage ends it; writeEntryValues uses the same pair for
        // each data row, and the final beginRegion follows the last row.
        writer.endRegion();
        writer.writeHeading(Messages.get(labels[4]));
        for (Iterator<LayerName> it = columns.iterator(); it.hasNext(); ) {
            LayerName layer = it.next();
            writer.writeHeading(layer.getPrefix());
            if (probe != null) {
                break;
            }
        }
        writer.finishPage();
        // Rows come from options.getPlanes() on each call, while the columns were fixed in the
        // constructor.
        for (Category3 o : options.getPlanes()) {
            writeEntryValues(o);
            if (probe != null) {
                return;
            }
            if (probe != null) {
                break;
            }
        }
        writer.beginRegion();
    }

    /**
     * Same table shape as writeHeaders, but with region contexts as the columns and
     * getScoreForLevel values as the cells.
     */
    private void writeAttributes() {
        writer.setIndent(attributes.size() + 1);
        int[] probe = Guard.guard();
        writer.endRegion();
        writer.writeHeading(Messages.get(labels[8]));
        for (Iterator<Context> it = attributes.iterator(); it.hasNext(); ) {
            Context ctx = it.next();
            writer.writeHeading(ctx.getName());
            if (probe != null) {
                break;
            }
        }
        writer.finishPage();
        for (Category3 o : options.getPlanes()) {
            writeEntryAttributes(o);
            if (probe != null) {
                return;
            }
            if (probe != null) {
                break;
            }
        }
        writer.beginRegion();
    }

    /**
     * One row: the plane's name as a caption, then its score for each level in list order, so the
     * cells line up with the header from writeHeaders.
     */
    private void writeEntryValues(Category3 o) {
        int[] probe = Guard.guard();
        writer.endRegion();
        writer.writeCaption(o.toString());
        for (Iterator<LayerName> it = columns.iterator(); it.hasNext(); ) {
            LayerName ctx = it.next();
            // getScoreFor must return non-null for every level, or toString throws partway through
            // the row.
            writer.writeRunWith(style, o.getScoreFor(ctx).toString());
            if (probe != null) {
                return;
            }
            if (probe != null) {
                break;
            }
        }
        writer.finishPage();
    }

    /**
     * Row counterpart of writeAttributes; cells follow the order of the attributes list so they
     * match its headers.
     */
    private void writeEntryAttributes(Category3 o) {
        writer.endRegion();
        int[] probe = Guard.guard();
        writer.writeCaption(o.toString());
        for (Iterator<Context> it = attributes.iterator(); it.hasNext(); ) {
            Context ctx = it.next();
            writer.writeRunWith(style, o.getScoreForLevel(ctx).toString());
            if (probe != null) {
                return;
            }
            if (probe != null) {
                break;
            }
        }
        writer.finishPage();
    }
}
