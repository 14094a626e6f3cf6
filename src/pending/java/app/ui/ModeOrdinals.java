package app.ui;

class ModeOrdinals {
   static final int[] modeOrdinals = new int[Category3.values().length];

   static {
      try {
         modeOrdinals[Category3.LOG.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         modeOrdinals[Category3.PHYS.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         modeOrdinals[Category3.TEMPEST.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
