/*
 * Builds three translated labels from a decoded string table when the class loads and picks a
 * label list by an Environment.checkDate result. It also keeps a static name set and an instance
 * map, which start empty. The item methods only call the DocumentModel versions.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StaticTopic extends DocumentModel  {

    private static final String first;
    private static final String second;
    private static final String third;
    private static String[] labelList;
    private static final Set<String> registeredNames;
    private static final Map<String, StaticTopic> instances;

    static {
        int size = 3;

        String[] _data = new String[size];
        java.util.Arrays.fill(_data, "");

        int _ind = 0;

        String _chars = "";
        int _length = _chars.length();
        char _split = 6;
        int _start = -1;

        // decode the packed string table
        s: while (true) {
            _start += 1;
            if (_length == 0) break;
            char[] _c = _chars.substring(_start, _start + _split).toCharArray();
            int _pos = 0;
            do {
                int _key = switch (_pos % 7) {
                    case 0 -> 33;
                    case 1 -> 115;
                    case 2 -> 78;
                    case 3 -> 25;
                    case 4 -> 9;
                    case 5 -> 2;
                    default -> 16;
                };
                _c[_pos] = (char) (_c[_pos] ^ (89 ^ _key));
                _pos += 1;
            } while (_pos < _c.length);

            String _value = new String(_c).intern();

            _data[_ind++] = _value;
            _start += _split;
            if (_start >= _length) {
                break s;
            }
            _split = _chars.charAt(_start);
        }

        // Table slots are used out of order: slot 1 becomes first, slot 0 second and slot 2 third.
        first = Messages.translate(_data[1]);
        second = Messages.translate(_data[0]);
        third = Messages.translate(_data[2]);

        // first is in the list only when the date check passes; otherwise the list holds just
        // second and third.
        if (Environment.checkDate(2021, 2)) {
            labelList = new String[]{first, second, third};
        } else {
            labelList = new String[]{second, third};
        }

        registeredNames = new HashSet<>();
        instances = new HashMap<>();
    }

    @Override
    public TreeNode3 getItem(String name) {
        return super.getItem(name);
    }

    @Override
    public TreeNode3 getOrAddItem(String name) {
        return super.getOrAddItem(name);
    }

    @Override
    public TreeNode3 createItem(String name, DocTagKind kind) {
        return super.createItem(name, kind);
    }
}
