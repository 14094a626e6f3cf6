package app.ui;

/** Reads a layer's name as its group constant. */
final class LayerParser {

    private LayerParser() {
    }

    /** The group constant named {@code name}; null when none is. */
    static LayerType parseLayer(String name) {
        for (LayerType layer : LayerType.values()) {
            // Matches regardless of case; a null name matches no constant.
            if (layer.name().equalsIgnoreCase(name)) {
                return layer;
            }
        }
        return null;
    }
}
