/*
 * Pairs two integer-keyed Page maps, each with an index starting at -1.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class PairedMaps {
    int firstIndex = -1;
    int secondIndex = -1;
    Map<Integer,Page> firstMap = new HashMap<>();
    Map<Integer, Page> secondMap = new HashMap<>();

    PairedMaps() { }

}
