/*
 * Maps each Rating2 ordinal to a case number (ALTA 1, MEDIA 2, BASICA 3, others 0), and each entry
 * is guarded so a missing constant skips only itself.
 */
package app.ui;

class SizeOrdinals {
    static final int[] sizeOrdinals;
    static {
        sizeOrdinals = new int[Rating2.values().length];
        try {
            sizeOrdinals[Rating2.ALTA.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            sizeOrdinals[Rating2.MEDIA.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            sizeOrdinals[Rating2.BASICA.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
