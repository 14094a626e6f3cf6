/*
 * Builds a lookup table once, when the class loads, that gives each listed NodeKind constant a
 * fixed number from 1 to 12, read by that constant's ordinal; kinds not listed read as 0.
 */
package app.ui;

class GraphKindMap {

    /**
     * Sized by NodeKind.values().length, so every ordinal is a valid index; unset slots keep
     * Java's default 0.
     */
    static final int[] ordinalMap = new int[NodeKind.values().length];
    static {
        // Each entry has its own try, so a constant missing at run time (NoSuchFieldError) skips
        // only its own entry and the later ones are still filled.
        try { ordinalMap[NodeKind.ASSET_TREE.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.THREAT_TREE.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.LP_TYPE.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.LPD.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.LAYER.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.G_BY_ASSET.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.G_BY_THREAT.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.ASSET.ordinal()] = 8; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.THREAT.ordinal()] = 9; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.AZ.ordinal()] = 10; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.AV.ordinal()] = 11; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[NodeKind.AVT.ordinal()] = 12; } catch (NoSuchFieldError ignored) {}
    }
}
