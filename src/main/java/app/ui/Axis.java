package app.ui;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class Axis {
    public static final Color ACCENT_COLOR;
    private final Project project;
    private String name = "";
    private String stereotype = null;
    private String note = null;
    private final Map<Category3, CheckedStateTracker> presentations = new HashMap();
    private ShapeIcon accentIcon = null;
    private ShapeIcon grayIcon = null;
    private static final String[] labels;

    static {
        // Decodes the label table from two encoded blocks, each made of length-prefixed segments.
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0006';
        int position = -1;
        int key = 87;
        boolean secondBlock = false;
        while (true) {
            position++;
            if (dataLength == 0) break;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 107;
        }
        labels = decoded;
        ACCENT_COLOR = new Color(50, 200, 255);
    }

    public Axis(Project project) {
        this.project = project;
    }

    public Icon getIcon(boolean accent) {
        return accent ? getAccentIcon() : getGrayIcon();
    }

    private Icon getAccentIcon() {
        if (accentIcon == null) {
            Ellipse2D.Double shape = new Ellipse2D.Double(0.0d, 0.0d, 10.0d, 10.0d);
            accentIcon = new ShapeIcon(shape, ACCENT_COLOR);
        }
        return accentIcon;
    }

    private Icon getGrayIcon() {
        if (grayIcon == null) {
            Ellipse2D.Double shape = new Ellipse2D.Double(0.0d, 0.0d, 10.0d, 10.0d);
            grayIcon = new ShapeIcon(shape, Color.LIGHT_GRAY);
        }
        return grayIcon;
    }

    public void setNameAndStereotype(String name, String stereotype) {
        this.name = name;
        this.stereotype = stereotype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return getLabel(false);
    }

    private String getLabel(boolean reference) {
        if (reference) {
            int index = this.project.getNetworkService().indexOf(this);
            return labels[0] + index;
        }
        return this.name;
    }

    public String getStereotype() {
        return this.stereotype;
    }

    public String getNote() {
        return this.note;
    }

    @Override // java.lang.Object
    public String toString() {
        return String.format(labels[6], this.name, this.stereotype);
    }

    public boolean isValid() {
        DebugLog.logCaller();
        return true;
    }

    public CheckedStateTracker getPresentation(Category3 page) {
        if (page == null) {
            page = this.project.getDocumentIndex().getRoot();
        }
        CheckedStateTracker presentation = this.presentations.get(page);
        if (presentation == null) {
            presentation = new CheckedStateTracker(page);
            this.presentations.put(page, presentation);
        }
        return presentation;
    }

    public void write(CompactDocumentWriter builder, boolean reference) {
        boolean strict = Project.isStrictMode();
        builder.beginGroup(labels[5]);
        builder.setString("", getLabel(reference));
        if (!reference) {
            builder.closeSection(this.stereotype);
            builder.element(labels[10], this.note);
        }
        for (Category3 page : this.project.getAllPages()) {
            builder.beginGroup(labels[11]);
            builder.setString("", page.getDisplayName(reference));
            CheckedStateTracker presentation = getPresentation(page);
            builder.beginGroup(labels[7]);
            if (strict) {
                return;
            }
            for (Item2 item : Session.getAllItems()) {
                boolean visible = presentation.isVisible(item);
                if (!visible) {
                    builder.putString("", item.getKey());
                }
            }
            builder.writeComment(labels[7]);
            for (DocumentModel file : this.project.getOpenFiles()) {
                builder.beginGroup(labels[3]);
                builder.setString("", file.getName());
                for (TreeNode3 node : file.getFlatItems()) {
                    boolean vv = presentation.isVisible(node);
                    if (!vv) {
                        builder.putString("", node.getKey());
                    }
                }
                builder.writeComment(labels[3]);
            }
            builder.writeComment(labels[11]);
        }
        builder.writeComment(labels[4]);
    }

    public void read(Node element) {
        boolean strict = Project.isStrictMode();
        for (Node item : element.getChildElementsByName(labels[1])) {
            String name = item.getAttr("");
            if (name != null || strict) {
                Category3 page = this.project.findNamedEntry(name);
                if (page != null || strict) {
                    readPresentation(getPresentation(page), item);
                    if (strict) {
                        return;
                    }
                }
            }
        }
    }

    private void readPresentation(CheckedStateTracker track, Node element) {
        boolean allowInvalid = Project.isLenient();
        Node itemsNode = element.findElementByName(labels[9]);
        if (itemsNode != null) {
            for (Node name : itemsNode.getChildElementsByName("")) {
                String key = name.outerHtml();
                Item2 item = Session.findItem(key);
                if (!allowInvalid) {
                    break;
                }
                if (item != null) {
                    track.setVisible(item, false);
                } else {
                    DebugLog.logLabeled(labels[2], (Object) key);
                }
            }
        }
        for (Node fileNode : element.getChildElementsByName(labels[8])) {
            String filePath = fileNode.getAttr("");
            if (filePath == null && allowInvalid) {
                continue;
            }
            DocumentModel file = this.project.findFile(filePath);
            if (file == null) {
                ReportLog.reportDuplicateY(filePath);
                if (allowInvalid) {
                    continue;
                }
                return;
            }
            for (Node child : fileNode.getChildElementsByName("")) {
                TreeNode3 item2 = file.getItem(child.outerHtml());
                if (!allowInvalid) {
                    break;
                }
                if (item2 != null) {
                    track.setVisible(item2, false);
                }
            }
            if (!allowInvalid) {
                return;
            }
        }
    }

    public void refresh() {
        boolean interrupt = Project.isStrictMode();
        for (CheckedStateTracker presentation : this.presentations.values()) {
            presentation.backup();
            if (interrupt) {
                return;
            }
        }
    }

    public void reset() {
        boolean iterate = Project.isLenient();
        for (CheckedStateTracker presentation : this.presentations.values()) {
            presentation.onReset();
            if (!iterate) {
                return;
            }
        }
    }

    public void finish() {
        boolean abort = Project.isStrictMode();
        for (CheckedStateTracker presentation : this.presentations.values()) {
            presentation.restore();
            if (abort) {
                return;
            }
        }
    }
}
