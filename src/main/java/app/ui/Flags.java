/*
 * Declares a named key type whose title, label and rest default to its name. It also holds static
 * switch getters that read mutable static fields of the nested Switches class. Each getter returns
 * either Switches.set or Switches.clear, read at call time, so changing one of those fields
 * changes every getter that returns it.
 */
package app.ui;

/**
 * Something named that rule and style tables are keyed on (a category, a binding mode, a cache entry, a layer).
 * Also holds the switches the code reads at the start of many methods; each gives the value of the normal path.
 */
public interface Flags {

    String getName();

    default String getTitle() {
        return getName();
    }

    default String getLabel() {
        return getName();
    }

    default String getRest() {
        return getName();
    }

    /**
     * With the defaults, the getters returning clear give 0 and those returning set give 1.
     */
    static int checkOne() {
        return Switches.clear;
    }

    static int checkTwo() {
        return Switches.set;
    }

    static int current() {
        return Switches.set;
    }

    static int first() {
        return Switches.clear;
    }

    static int second() {
        return Switches.set;
    }

    static int flagB() {
        return Switches.clear;
    }

    static int flagC() {
        return Switches.set;
    }

    static int getFlagB() {
        return Switches.clear;
    }

    static int getFlagC() {
        return Switches.set;
    }

    static int getAltLimit() {
        return Switches.clear;
    }

    static int getLimit() {
        return Switches.set;
    }

    static int getExitFlag() {
        return Switches.clear;
    }

    static int getGuardFlag() {
        return Switches.set;
    }

    static int getFlag() {
        return Switches.clear;
    }

    static int getInvertedFlag() {
        return Switches.set;
    }

    static int getMode() {
        return Switches.set;
    }

    static int getPolicy() {
        return Switches.clear;
    }

    static int pending() {
        return Switches.clear;
    }

    static int snapshot() {
        return Switches.set;
    }

    static int primary() {
        return Switches.set;
    }

    static int secondary() {
        return Switches.clear;
    }

    static int primaryFlag() {
        return Switches.clear;
    }

    static int secondaryFlag() {
        return Switches.set;
    }

    /**
     * This is true only if Switches.clear has been changed from its default of 0.
     */
    static boolean isEnabled() {
        return Switches.clear != 0;
    }

    static boolean isEnabled(String key) {
        return FeatureFlags.isEnabled(key);
    }

    /**
     * The bits field is separate from set and clear; it starts at 0 and changes only through
     * setFlagBits.
     */
    static int flagOn() {
        return Switches.bits;
    }

    static void setFlagBits(int bits) {
        Switches.bits = bits;
    }

    /** The switch values. */
    final class Switches {
        /**
         * These fields are not final, so any code in the package can change the values all the
         * switch getters return.
         */
        static int set = 1;
        static int clear;
        static int bits;

        private Switches() {
        }
    }
}
