/*
 * Recolors a KeyAction's button when an exit notification arrives, ignoring the status, depending
 * on whether the edit frame's model holds action-state values for that action's key.
 */
package app.ui;

class ButtonColorUpdater implements ExitListener {
   private ButtonColorUpdater(KeyAction owner) {
      this.owner = owner;
   }

   @Override
   public void onExit(int status) {
      String[] defaults = Strings.getDefaults();
      java.util.Map<String, String> state = EditFrame.accessModel(this.owner.editFrame).getActionStates().get(KeyAction.accessKey(this.owner));
      if (HelpViewer.hasNoValues(state)) {
         KeyAction.accessButton(this.owner).setBackground(HelpViewer.GRAY);
         // With null defaults the gray is overwritten by the green below, so gray only stays when
         // defaults exist.
         if (defaults != null) {
            return;
         }
      }

      KeyAction.accessButton(this.owner).setBackground(HelpViewer.HIGHLIGHT_GREEN);
   }

   ButtonColorUpdater(KeyAction owner, ConstructorToken token) {
      this(owner);
   }

   final KeyAction owner;
}
