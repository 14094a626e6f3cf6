/*
 * Maps LayerType constants to switch keys: LOG 1, PHYS 2, TEMPEST 3. Other ordinals stay 0, and a
 * constant absent at run time is skipped.
 */
package app.ui;

class ModeOrdinals {
   static final int[] modeOrdinals = new int[LayerType.values().length];

   static {
      try {
         modeOrdinals[LayerType.LOG.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         modeOrdinals[LayerType.PHYS.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         modeOrdinals[LayerType.TEMPEST.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
