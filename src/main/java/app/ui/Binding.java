package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

public class Binding implements Comparable<Binding>
{
    private final ModelNode owner;
    private final CacheEntry type;
    private final Project settings;
    private final BitSet loaded;
    private final GroupColumn[] entries;

    public Binding(ModelNode owner, CacheEntry type)
    {
        this.owner = owner;
        this.type = type;
        this.settings = owner.context;
        int count = CatalogRegistry.countEntries();
        loaded = new BitSet();
        entries = new GroupColumn[count];
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Binding val = (Binding) o;
        return owner.equals(val.owner) &&
               type.equals(val.type);
    }

    public int hashCode()
    {
        return 31 * owner.hashCode() + type.hashCode();
    }

    public int compareTo(Binding o)
    {
        return this.type.compareTo(o.type);
    }

    public String toString()
    {
        return type.getName();
    }

    public ModelNode getOwner()
    {
        return owner;
    }

    public CacheEntry getType()
    {
        return type;
    }

    void setKind(Mode kind)
    {
        if (kind != null)
        {
            try
            {
                loaded.clear();
                type.getPrimary().setKind(kind);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setStyle(Status2 style)
    {
        if (style != null)
        {
            try
            {
                loaded.clear();
                type.getPrimary().setStyle(style);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    public void setAlignment(Alignment val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear();
                type.getPrimary().setAlignment(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setTone(Level val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear(CatalogRegistry.getThirdEntry().getIndex());
                type.getPrimary().setTone(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setBackground(Level val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear(CatalogRegistry.getSecondEntry().getIndex());
                type.getPrimary().setBackground(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    public void setForeground(Level val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear(CatalogRegistry.getFirstEntry().getIndex());
                type.getPrimary().setForeground(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setShape(Shape2 val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear();
                type.getPrimary().setShape(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setBorder(Border2 val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear();
                type.getPrimary().setBorder(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setFill(Fill val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear();
                type.getPrimary().setFill(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setLayout(Layout layout)
    {
        if (layout != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setLayout(layout);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setLayer(Layer pos)
    {
        if (pos != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setLayer(pos);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setSizing(Sizing size)
    {
        if (size != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setSizing(size);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setPadding(Padding padding)
    {
        if (padding != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setPadding(padding);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setSpacing(Spacing spacing)
    {
        if (spacing != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setSpacing(spacing);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setEmphasis(Emphasis val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear(CatalogRegistry.getThirdEntry().getIndex());
                type.getSecondary().setEmphasis(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setBackgroundEmphasis(Emphasis val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear(CatalogRegistry.getSecondEntry().getIndex());
                type.getSecondary().setBackgroundEmphasis(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setForegroundEmphasis(Emphasis val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear(CatalogRegistry.getFirstEntry().getIndex());
                type.getSecondary().setForegroundEmphasis(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setFrame(Frame2 val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setFrame(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setBrush(Brush val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setBrush(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    void setPattern(Pattern2 val)
    {
        if (val != null)
        {
            try
            {
                loaded.clear();
                type.getSecondary().setPattern(val);
            }
            catch (Exception e)
            {
                // ignored
            }
        }
    }

    public double getLevel()
    {
        if (type.getSecondary() != null)
        {
            return type.getSecondary().getWeight();
        }
        if (type.getPrimary() != null)
        {
            return type.getPrimary().getWeight();
        }
        return Scale.DEFAULT.getValue();
    }

    public int valueFor(LayerName col)
    {
        if (type.getSecondary() != null)
        {
            return type.getSecondary().valueFor(col);
        }
        if (type.getPrimary() != null)
        {
            return type.getPrimary().valueFor(col);
        }
        return 0;
    }

    public GroupColumn getEntry(LayerName col)
    {
        this.loaded.clear();

        int i = col.getIndex();
        if (this.loaded.get(i))
        {
            return this.entries[i];
        }

        this.entries[i] = null;
        if (this.getLevel() > 0 && valueFor(col) > 0)
        {
            this.entries[i] = new GroupColumn(this, col, valueFor(col));
        }
        this.loaded.set(i);

        return this.entries[i];
    }

    public Collection<GroupColumn> getEntries()
    {
        Messages[] fallbackMessages = fallbacks;
        List<GroupColumn> arr = new ArrayList<>();
        for (LayerName col : CatalogRegistry.getEntries())
        {
            int i = col.getIndex();
            if (!this.loaded.get(i))
            {
                this.entries[i] = null;
                if (this.getLevel() > 0 && valueFor(col) > 0)
                {
                    this.entries[i] = new GroupColumn(this, col, valueFor(col));
                }
                this.loaded.set(i);
            }

            if (this.entries[i] != null) arr.add(this.entries[i]);
            if (fallbackMessages == null) break;
        }

        return arr;
    }

    void writeTo(CompactDocumentWriter doc, boolean keyOnly)
    {
        if (owner == null || !settings.isVisibleFor(owner)) return;
        doc.beginGroup(stringTable[28]);
        doc.setString("", owner.getDisplayTitle(keyOnly));
        doc.setString("", type.getName());
        doc.endGroup();
    }

    static Binding read(Project settings, Node chain)
    {
        LayerName color0 = CatalogRegistry.getFirstEntry();
        LayerName color1 = CatalogRegistry.getSecondEntry();
        LayerName color2 = CatalogRegistry.getThirdEntry();

        String id = chain.getAttr("", null);
        if (id == null) return null;

        ModelNode elem = Destinations.findNode(settings, id);
        if (elem == null) return null;

        id = chain.getAttr("", null);
        if (id == null) return null;

        CacheEntry typ = settings.getPluginHost().getEntry(id);
        if (typ == null) return null;

        Binding row = new Binding(elem, typ);
        if (chain.hasAttr(stringTable[19]))
        {
            row.setKind(Mode.fromCode(chain.getIntAttr(stringTable[26], 0)));
        }

        if (chain.hasAttr(stringTable[18]))
        {
            row.setStyle(Status2.fromCode(chain.getIntAttr(stringTable[27], 0)));
        }

        if (chain.hasAttr(stringTable[4]))
        {
            row.setAlignment(Alignment.fromCode(chain.getIntAttr(stringTable[2], 0)));
        }

        if (chain.hasAttr(stringTable[0]) && color2 != null)
        {
            row.setTone(Level.fromCode(chain.getIntAttr(stringTable[16], 0)));
        }

        if (chain.hasAttr(stringTable[22]) && color1 != null)
        {
            row.setBackground(Level.fromCode(chain.getIntAttr(stringTable[25], 0)));
        }

        if (chain.hasAttr(stringTable[7]) && color0 != null)
        {
            row.setForeground(Level.fromCode(chain.getIntAttr(stringTable[9], 0)));
        }

        if (chain.hasAttr(stringTable[12]))
        {
            row.setShape(Shape2.fromCode(chain.getIntAttr(stringTable[23], 0)));
        }

        if (chain.hasAttr(stringTable[14]))
        {
            row.setBorder(Border2.fromCode(chain.getIntAttr(stringTable[30], 0)));
        }

        if (chain.hasAttr(stringTable[10]))
        {
            row.setFill(Fill.fromCode(chain.getIntAttr(stringTable[20], 0)));
        }

        return row;
    }

    static List<Binding> readAll(Project settings, Node chain)
    {
        List<ModelNode> idList = new ArrayList<>();
        Messages[] fallbackMessages = fallbacks;

        String typeId;
        readType:
        {
            for (String id : TextSplitter.splitWords(chain.getAttr(stringTable[11], "")))
            {
                ModelNode elem = Destinations.findNode(settings, id);
                if (fallbackMessages == null)
                {
                    typeId = id;
                    break readType;
                }
                if (elem != null) idList.add(elem);
                if (fallbackMessages != null) continue;
                break;
            }

            if (idList.isEmpty()) return null;

            typeId = chain.getAttr(stringTable[5], null);
        }
        if (typeId == null) return null;

        CacheEntry typ = CacheEntry.load(settings, typeId);

        List<Binding> rows = new ArrayList<>();
        for (ModelNode elem : idList)
        {
            Binding row = new Binding(elem, typ);
            if (chain.hasAttr(stringTable[26]))
            {
                row.setKind(Mode.fromCode(chain.getAttr(stringTable[26])));
            }

            if (chain.hasAttr(stringTable[27]))
            {
                row.setStyle(Status2.fromCode(chain.getAttr(stringTable[27])));
            }

            if (chain.hasAttr(stringTable[2]))
            {
                row.setAlignment(Alignment.fromCode(chain.getAttr(stringTable[2])));
            }

            if (chain.hasAttr(stringTable[9]))
            {
                row.setForeground(Level.fromCode(chain.getAttr(stringTable[9])));
            }

            if (chain.hasAttr(stringTable[16]))
            {
                row.setTone(Level.fromCode(chain.getAttr(stringTable[16])));
            }

            if (chain.hasAttr(stringTable[25]))
            {
                row.setBackground(Level.fromCode(chain.getAttr(stringTable[25])));
            }

            if (chain.hasAttr(stringTable[23]))
            {
                row.setShape(Shape2.fromCode(chain.getAttr(stringTable[23])));
            }

            if (chain.hasAttr(stringTable[30]))
            {
                row.setBorder(Border2.fromCode(chain.getAttr(stringTable[30])));
            }

            if (chain.hasAttr(stringTable[20]))
            {
                row.setFill(Fill.fromCode(chain.getAttr(stringTable[20])));
            }

            String rendered = chain.outerHtml();
            if (rendered != null)
            {
                row.setLabel(rendered);
            }

            rows.add(row);
            if (fallbackMessages == null) return rows;
        }

        return rows;
    }

    void save(BatchStatement args) throws SQLException
    {
        if (this.owner == null || !settings.isVisibleFor(this.owner)) return;
        if (this.type == null) return;
        args.setString(stringTable[11], this.owner.getName());
        args.setString(stringTable[29], this.type.getName());
        args.queueBatch();
    }

    static Binding fromRow(Project settings, ResultSet rs, Table root) throws SQLException
    {
        Messages[] fallbackMessages = fallbacks;
        String elem = root.readString(rs, stringTable[11]);
        ModelNode el = Destinations.findNode(settings, elem);
        if (el == null) return null;

        String typ = root.readString(rs, stringTable[29]);
        CacheEntry type = settings.getPluginHost().getEntry(typ);
        if (type == null) return null;

        Binding row = new Binding(el, type);
        elem = root.readString(rs, stringTable[13]);
        modes:
        {
            for (Mode val : Mode.values())
            {
                if (fallbackMessages == null) break modes;
                if (elem.equalsIgnoreCase(val.name()))
                {
                    row.setKind(val);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[15]);
        }

        styles:
        {
            for (Status2 style : Status2.values())
            {
                if (fallbackMessages == null) break styles;
                if (elem.equalsIgnoreCase(style.name()))
                {
                    row.setStyle(style);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[17]);
        }

        alignments:
        {
            for (Alignment justify : Alignment.values())
            {
                if (fallbackMessages == null) break alignments;
                if (elem.equalsIgnoreCase(justify.name()))
                {
                    row.setAlignment(justify);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[3]);
        }

        tones:
        {
            for (Level lvl : Level.values())
            {
                if (fallbackMessages == null) break tones;
                if (elem.equalsIgnoreCase(lvl.name()))
                {
                    row.setTone(lvl);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[24]);
        }

        backgrounds:
        {
            for (Level lvl : Level.values())
            {
                if (fallbackMessages == null) break backgrounds;
                if (elem.equalsIgnoreCase(lvl.name()))
                {
                    row.setBackground(lvl);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[21]);
        }

        foregrounds:
        {
            for (Level lvl : Level.values())
            {
                if (fallbackMessages == null) break foregrounds;
                if (elem.equalsIgnoreCase(lvl.name()))
                {
                    row.setForeground(lvl);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[31]);
        }

        shapes:
        {
            for (Shape2 sh : Shape2.values())
            {
                if (fallbackMessages == null) break shapes;
                if (elem.equalsIgnoreCase(sh.name()))
                {
                    row.setShape(sh);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[32]);
        }

        borders:
        {
            for (Border2 bo : Border2.values())
            {
                if (fallbackMessages == null) break borders;
                if (elem.equalsIgnoreCase(bo.name()))
                {
                    row.setBorder(bo);
                }

                if (fallbackMessages != null) continue;
                break;
            }

            elem = root.readString(rs, stringTable[8]);
        }

        for (Fill f : Fill.values())
        {
            if (elem.equalsIgnoreCase(f.name()))
            {
                row.setFill(f);
            }

            if (fallbackMessages == null) break;
        }

        return row;
    }

    static Binding fromRowBasic(Project settings, ResultSet rs, Table root) throws SQLException
    {
        String val = root.readString(rs, stringTable[1]);
        ModelNode n = Destinations.findNode(settings, val);
        if (n == null) return null;

        val = root.readString(rs, stringTable[6]);
        CacheEntry t = settings.getPluginHost().getEntry(val);
        if (t == null) return null;

        return new Binding(n, t);
    }

    public boolean isActive()
    {
        Messages[] fallbackMessages = fallbacks;
        if (getLevel() <= 0) return false;

        for (LayerName plane : CatalogRegistry.getEntries())
        {
            int value = valueFor(plane);
            if (fallbackMessages == null) return (value & 1) != 0;
            if (value > 0) return true;
            if (fallbackMessages == null) break;
        }

        return (0 & 1) != 0;
    }

    public void setLabel(String text)
    {
        this.type.setLabel(text);
    }

    float getWeight()
    {
        if (this.type.getSecondary() != null)
        {
            return (float) this.type.getSecondary().getOverride().getValue();
        }
        if (this.type.getPrimary() != null)
        {
            return (float) this.type.getPrimary().getBase().getValue();
        }
        return 1.0f;
    }

    private static final String[] stringTable;
    private static Messages[] fallbacks;

    // Decodes the obfuscated string table; the length of the next segment follows each segment.
    static
    {
        String[] table = new String[33];
        java.util.Arrays.fill(table, "");
        Messages[] initialFallbacks = new Messages[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0003';
        setFallbacks(initialFallbacks);
        int pos = -1;
        int key = 119;
        boolean lastPart = false;
        while (true)
        {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);

            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength)
            {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) break;

            packed = "";
            packedLength = packed.length();
            segmentLength = '\u000e';
            pos = -1;
            key = 62;
            lastPart = true;
        }
        stringTable = table;
    }

    public static void setFallbacks(Messages[] val)
    {
        fallbacks = val;
    }

    public static Messages[] getFallbacks()
    {
        return fallbacks;
    }
}
