package app.ui;

/** Reads a layer's name as its group constant. */
final class LayerParser {

    private LayerParser() {
    }

    /** The group constant named {@code name}; null when none is. */
    static Category3 parseLayer(String name) {
        for (Category3 layer : Category3.values()) {
            if (layer.name().equalsIgnoreCase(name)) {
                return layer;
            }
        }
        return null;
    }
}
