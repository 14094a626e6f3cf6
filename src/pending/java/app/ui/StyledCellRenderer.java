package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * 値と状態に応じてセルを描画するテーブルセルレンダラー。
 */
public class StyledCellRenderer extends JLabel implements TableCellRenderer {

    StyledCellRenderer(boolean highlighted) {
        this.highlighted = highlighted;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public StyledCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    private boolean highlighted = false;

    private static final Color neutralBackground = new Color(240, 240, 240);

    /** 暗号化された文字列表。クラス読み込み時に一度だけ復号する。 */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 4;
        int key = 106;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            if (packedLength == 0) break;
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                packed = "";
                packedLength = "".length();
                partLength = 22;
                key = 24;
                offset = -1;
            }
        }
        STRINGS = decoded;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        setBackground(Messages.rowColors[row & 0x01]);
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        setText("");
        if (value == null) {
            return this;
        }
        if (value instanceof String) {
            setText((String) value);
            return this;
        }

        /* コンテンツに従って再描画する処理 */
        column = table.convertColumnIndexToModel(column);
        PolicyEvaluator info = null;
        Page settings = null;
        Object rowItem = null;
        if (table.getModel() instanceof TreeTableModel7) {
            TreeTableModel7 m = (TreeTableModel7) table.getModel();
            info = m.getRenderer(column);
            rowItem = m.getRowItem(row);
            settings = null;

        } else if (table.getModel() instanceof RowModel) {
            RowModel m = (RowModel) table.getModel();
            info = m.getCanvas();
            rowItem = m.getRowItem(row);
            settings = m.getColumn(column);

        } else if (table.getModel() instanceof TreeTableModel8) {
            TreeTableModel8 m = (TreeTableModel8) table.getModel();
            info = m.getHandler(column);
            rowItem = m.getRowObject(row);
            settings = m.getSettings();

        } else if (table.getModel() instanceof SimpleTableModel) {
            SimpleTableModel m = (SimpleTableModel) table.getModel();
            info = m.getRenderer(row);
            rowItem = m.getItems();
            settings = m.getColumn(column);
        }

//回答の描画を始める
        if (value instanceof Answer) {
            Answer r = (Answer) value;
            if (r == Answer.YES) {
                setText("");
            } else {
                setText(r.getLabel());
            }
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            return this;
        }

//Style 指定の処理
        if (value instanceof Holder2) {
            applyStyle(info, settings, rowItem, true, (Holder2) value);
            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            return this;
        }

        if (value instanceof Rating) {
            setText(((Rating) value).getLabel());
            return this;
        }

//行アイテムから計算したスタイル、なければ既定のスタイルで描画する。

        try {
            boolean apply = true;
            Holder2 style = null;
            if (rowItem instanceof Item2) {
                style = info.computeResult((Item2) rowItem, settings);
                apply = true;
            }
            if (style == null) {
                style = Holder2.DEFAULT;
            }
            applyStyle(info, settings, rowItem, apply, style);

        } catch (ClassCastException e) {
            ReportLog.logWithMenuUpdate(LogLevel.WARNING, String.format(STRINGS[3], e));
        } catch (Exception e) {
            DialogReporter.reportError(STRINGS[2], (Throwable) e);
        }

        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        return this;
    }

    private void applyStyle(SeriesBase assigner, Page settings, Object rowItem, boolean apply, Holder2 style) {
        boolean dimmed = false;
        if (rowItem instanceof Item2) {
            Item2 rowItem2 = (Item2) rowItem;

            // 分類 0 以外: 1 でタグのない設定なら NS を灰色で表示して終わり、1 以外は淡色表示にする。
            int layer = assigner.getLayer().classifyElement(rowItem2, settings);
            if (layer != 0) {
                boolean single = layer == 1;
                dimmed = !single;
                if (!settings.hasTags() && single) {
                    setForeground(Color.GRAY);
                    setText(Rating.NS.getLabel());
                    return;
                }
            }
        }
        // スタイルのレベルごとに色と文字を設定する。
        switch (style.getLevel()) {
            case 0:
                setForeground(Color.BLACK);
                if (!apply) {
                    setBackground(neutralBackground);
                }
                setCellText(style.getText(), dimmed);
                break;

            case 1:
                setForeground(Color.BLACK);
                setBackground(Color.YELLOW);
                setCellText(style.getText(), dimmed);
                break;

            case 2:
                if (highlighted) {
                    setForeground(Color.BLACK);
                    setBackground(Color.PINK);
                    setCellText(style.getText(), dimmed);
                } else {
                    setCellText("", dimmed);
                }
                break;

            case 3:
                setForeground(Color.RED);
                if (!apply) {
                    setBackground(neutralBackground);
                }
                setCellText(style.getText(), dimmed);
                break;

            default:
                break;
        }
    }

    private void setCellText(String str, boolean dimmed) {

        if (dimmed) {
            super.setText(String.format(STRINGS[1], str));
        } else {
            super.setText(str);
        }
    }

    //レンダラーでは再検証と再描画の処理を省くため、以下は何もしない。
    @Override
    public void invalidate() {
    }

    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    @Override
    public void repaint() {
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(STRINGS[0])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }
}
