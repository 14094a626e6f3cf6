package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class ReportBuilder3 extends Guard{
    private final Catalog resolver;
    private NotesWriter summary;
    private RelatedListWriter groups;
    private Cache cache;
    private int version;
    private int limit = 1000;

    // Label texts, decoded once when the class is loaded.
    private static final String[] labels;

    static {
        String[] decoded = new String[15];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char length = '\t';
        int offset = -1;
        outer: while (true) {
            if (sourceLength == 0) { labels = decoded; break; }
            int key = 108;
            offset++;
            String part = source.substring(offset, offset + length);
            int pass = -1;
            while (true) {
                int mode = pass;
                char[] buffer = part.toCharArray();
                int size = buffer.length;
                int index = 0;
                int seed = key;
                int check;
                if (size <= 1) {
                    check = 0;
                } else {
                    check = 1;
                }
                while (true) {
                    if (check != 0) {
                        if (size <= index) {
                            String text = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += length) < sourceLength) {
                                        length = source.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += length) < sourceLength) {
                                        length = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    length = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 33;
                            offset++;
                            part = source.substring(offset, offset + length);
                            pass = 0;
                            break;
                        }
                        check = 0;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        char current = buffer[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 83;
                                break;
                            case 1:
                                mask = 64;
                                break;
                            case 2:
                                mask = 107;
                                break;
                            case 3:
                                mask = 84;
                                break;
                            case 4:
                                mask = 27;
                                break;
                            case 5:
                                mask = 96;
                                break;
                            default:
                                mask = 103;
                                break;
                        }
                        buffer[position] = (char) (current ^ (seed ^ mask));
                        index++;
                        if (seed != 0) {
                            check = 1;
                            break;
                        }
                        position = seed;
                    }
                }
            }
        }
    }

    public ReportBuilder3(Project mainContext, GraphicsConfiguration gc) {
        super(mainContext, labels[6]);
        this.resolver = mainContext.getMonitor();
        if(isInvalid()){
            return;
        }
        PrintWriter printWriter = null;
        OptionsPanel2 op;

        try {
            op = askOptions(EnumSet.of(AskOption.ASK_SOURCES, AskOption.ASK_EXPERTISE, AskOption.ASK_PHASES, AskOption.ASK_ZONES, AskOption.ASK_CAS), gc);
            if(op == null){
                return;
            }

            printWriter = openWriter(op, gc);
            if(printWriter == null){
                return;
            }

            textWriter = createTextWriter(op, printWriter);
            if(textWriter == null){
                return;
            }

            modelBinder = new ModelBinder(mainContext, op, context);
            summary = new NotesWriter(textWriter, mainContext, dataset);
            groups = new RelatedListWriter(textWriter, mainContext, dataset);
            version = op.getTypeIndex();
            if(version >=3){
                cache = mainContext.getBookmarks().lookup(op.getTypeValue());
            }
            else
                cache = null;

            writeAll();
            textWriter.flush();
            finish();
        } catch (Exception e) {
            DialogReporter.reportError(owner, e);
        }
        finally {
            if(printWriter!=null) printWriter.close();
        }
    }

    public void writeAll(){
        this.begin();
        this.end();

        writeSummaryBody();
        writeQuestionsBody();
    }

    private void writeQuestionsBody() {
        List<Component2> items = dataset.getZones();
        for(Component2 oi : items){
            writeItem(oi);
        }

        LayerType[] categories = LayerType.values();
        int count = categories.length;

        for(int index = 0; index < count; ++index) {
            LayerType l = categories[index];
            this.writeGroup(l, dataset.getZones());
        }

    }

    private void writeItem(Component2 oi) {
        String qtext = String.format(labels[13], Messages.format(Component2.layerTitle(oi.layer), TextStyle.Sentence), oi);
        this.textWriter.writeEntry(1, qtext);

        String note = oi.getNote();
        if (note != null && note.length() > 0) {
            textWriter.writeText(note);
        }

        NodeList attachments = oi.getAttributes();
        if (attachments.size() > 0) {
            textWriter.writeIndented(3, String.format(labels[9], Messages.format(labels[12], TextStyle.Sentence)));
            this.textWriter.writeWithWidth(3.0D, String.format(labels[1], Messages.format(labels[0], TextStyle.Sentence)));
            this.textWriter.endParagraph();
            this.textWriter.beginGroup(1);

            for (Iterator it = attachments.iterator(); it.hasNext();) {
                ResourceNode attach = (ResourceNode) it.next();
                this.textWriter.writeText(attach.toString());
            }

            this.textWriter.endGroup();
            this.textWriter.beginParagraph();
        }

        CardSet measures = oi.getProperties();
        if (measures.size() > 0) {
            textWriter.writeIndented(3, String.format(labels[1], Messages.format(labels[8], TextStyle.Sentence)));
            this.textWriter.endParagraph();
            this.textWriter.beginGroup(1);

            for (Iterator it = measures.iterator(); it.hasNext();) {
                Card mi = (Card) it.next();
                this.textWriter.writeText(mi.toString());
            }

            this.textWriter.endGroup();
            this.textWriter.beginParagraph();
        }
    }

    private void writeGroup(LayerType layer, List<Component2> infos) {
        if (!session.hasChannel(layer)) {
            return;
        }

        LinkRegistry relationClass = session.getSideChannelAlt(layer);
        if ((relationClass.getLinks().isEmpty())) {
            return;
        }
        List<Component2> linkInfos = session.getModeLayer(layer).entries();

        int a;
        int b;
        for(a = 0; a < linkInfos.size(); ++a) {
            Component2 ia = linkInfos.get(a);

            for(b = a + 1; b < linkInfos.size(); ++b) {
                Component2 ib = linkInfos.get(b);
                boolean contains2 = infos.contains(ia);
                if(contains2 || infos.contains(ib)){
                    this.writePair(relationClass, ia, ib);
                }
            }
        }
    }

    private void writePair(LinkRegistry relClazz, Component2 ia, Component2 ib) {
        ChannelPair rel = relClazz.findLink(ia, ib);
        if (rel == null) {
            return;
        } else {
            List<ModelNode> filtered = new ArrayList();

            for(Iterator it = session.getFileName().getNodes().iterator(); it.hasNext();) {
                ModelNode mi = (ModelNode)it.next();
                if (rel.getLinks().contains(mi)) {
                    filtered.add(mi);
                }
            }

            if (filtered.isEmpty()) {
                return;
            }

            this.textWriter.writeEntry(1, String.format(labels[11], Messages.format(labels[7], TextStyle.Sentence), ia.getName(), ib.getName()));
            this.textWriter.writeIndented(3, String.format(labels[1], Messages.format(labels[3], TextStyle.Sentence)));
            this.textWriter.endParagraph();
            this.textWriter.beginGroup(1);
            this.textWriter.writeText(ia.getName());
            this.textWriter.writeText(ib.getName());
            this.textWriter.endGroup();
            this.textWriter.beginParagraph();
            this.textWriter.writeIndented(3, String.format(labels[1], Messages.format(labels[4], TextStyle.Sentence)));
            this.textWriter.endParagraph();
            this.textWriter.beginGroup(1);

            for (Iterator it = filtered.iterator(); it.hasNext();) {
                ModelNode mi = (ModelNode) it.next();
                textWriter.writeText(mi.toString());
            }

            this.textWriter.endGroup();
            this.textWriter.beginParagraph();

            for (Iterator it = filtered.iterator(); it.hasNext();) {
                ModelNode mi = (ModelNode) it.next();
                writeEntry(mi, ia.getLayer());
            }

        }
    }

    private void writeEntry(ModelNode mi, LayerType layer) {
        ParameterRegistry catalog;
        PolicyEvaluator mo;
        List<String> headers;
        this.textWriter.writeIndented(3, mi.toString());
        Axis targetClazz = session.getPrimaryCatalog().getRootClass();
        Category3 leveled = mi.getFeature();

        catalog = Session.getCatalogFor(layer);
        mo = new PolicyEvaluator(leveled, catalog);
        headers = new ArrayList();

        headers.add(Messages.text(labels[14]));
        headers.add(targetClazz.getName());
        headers.add(Messages.text(labels[2]));

        for (Iterator it = dataset.getColumns().iterator(); it.hasNext();) {
            Page r = (Page) it.next();
            headers.add(r.getName());
        }

        List<Item2> levels = new ArrayList(catalog.getFlatEntries());
        Catalog ct = session.getMonitor();
        TreeCollector builder = new TreeCollector(this.textWriter);
        this.textWriter.setIndent(headers.size());
        this.textWriter.endRegion();

        for (Iterator it = headers.iterator(); it.hasNext();) {
            String junit = (String) it.next();
            this.textWriter.writeRunWith(Align.HEADER, junit);
        }

        this.textWriter.finishPage();

        Item2 level;
        for (Iterator levelIt = levels.iterator(); levelIt.hasNext();) {
            level = (Item2) levelIt.next();
            this.textWriter.endRegion();
            this.textWriter.writeRunWith(Align.TEXT, level.hasLabel() ? "" : "");
            this.textWriter.writeRunWith(Align.TEXT, level.toString());
            Answer matterial = mo.resolveState(level, targetClazz);
            this.textWriter.writeRunWith(Align.TEXT, matterial.getText());

            for (Iterator columnIt = dataset.getColumns().iterator(); columnIt.hasNext();) {
                Page ri = (Page) columnIt.next();
                Holder2 measure = mo.computeResult(level, ri);
                this.textWriter.writeRunWith(Align.VALUE, measure.getText());
            }

            this.textWriter.finishPage();
            builder.addKeyedText(this.chainOf(level), ct.resolve(leveled, dataset.getColumns(), level));
        }

        this.textWriter.beginRegion();
        builder.flush();
    }

    private List<TreeItem4> chainOf(Item2 rootItem) {
        List<TreeItem4> result = new ArrayList();
        for(Item2 current = rootItem; current != null; current = current.getParent()) {
            result.add(0, current);
        }
        return result;
    }

    private void writeSummaryBody() {
        for (LayerType l : LayerType.values()) {
            groups.writeRelated(l);
        }

        summary.writeNotes();

        if (session.getPrimaryCatalog().size() > 1) {
            textWriter.writeIndented(3, Messages.format(labels[10], TextStyle.Sentence) + labels[5] + session.getPrimaryCatalog().getRootClass());
        }
    }
}
