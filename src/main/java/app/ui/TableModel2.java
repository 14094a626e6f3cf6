package app.ui;

import java.util.ArrayList;
import java.util.List;

class TableModel2 {
    private final List<String> columns;
    final ReportBuilder report;
    private String[] headers;
    private String[] defaults;

    // Label texts, decoded once when the class is loaded.
    private static final String[] labels;

    static {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char length = '\u0002';
        int offset = -1;
        outer: while (true) {
            if (sourceLength == 0) { labels = decoded; break; }
            int key = 110;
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
                                    length = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            key = 121;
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
                                mask = 96;
                                break;
                            case 1:
                                mask = 59;
                                break;
                            case 2:
                                mask = 33;
                                break;
                            case 3:
                                mask = 75;
                                break;
                            case 4:
                                mask = 24;
                                break;
                            case 5:
                                mask = 66;
                                break;
                            default:
                                mask = 115;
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

    TableModel2(ReportBuilder report) {
        this.report = report;
        this.columns = new ArrayList();
        this.columns.add(Messages.text(labels[1]));

        if(ReportBuilder.getMode(report) == ReportMode.ALL) {
            this.columns.add(Messages.raw(labels[2]));
        }
        else {
            this.columns.add(Messages.text(labels[4]));
        }

        for (Page r : report.dataset.getColumns()) {
            this.columns.add(r.getPrefix());
        }

        this.headers = new String[]{labels[3], labels[0]};
        this.defaults = new String[]{"",""};
    }

    int columnCount() {
        return this.columns.size();
    }

    String header(int index) {
        try {
            return headers[index];
        } catch (Exception e) {
            return headers.length>0 ? headers[headers.length - 1] : "";
        }
    }

    String footer(int index) {
        try {
            return this.defaults[index];
        } catch (Exception e) {
            return this.defaults[this.defaults.length - 1];
        }
    }

    public String column(int col) {
        try {
            return this.columns.get(col);
        } catch (Exception e) {
            return this.columns.get(this.columns.size() - 1);
        }
    }

    Row createRow(int indentCount, Item2 item, PolicyEvaluator mo) {
        return new Row(this.report, indentCount, item, mo);
    }
}
