/*
 * Lifecycle hook that switches a host ModelNode's link when started or stopped: start applies the
 * confirm command and stop applies the cancel command, and an unset command makes the host unlink
 * the target instead. Commands may be set or replaced before each call.
 */
package app.ui;

public class PairedAction implements Lifecycle
{
   private final ModelNode host;
   private final ModelNode target;
   private Annotation confirmCommand;
   private Annotation cancelCommand;
   
   public PairedAction(final ModelNode host, final ModelNode target) {
      this.host = host;
      this.target = target;
   }
   
   public void setConfirmCommand(final Annotation confirmCommand) {
      this.confirmCommand = confirmCommand;
   }
   
   public void setCancelCommand(final Annotation cancelCommand) {
      this.cancelCommand = cancelCommand;
   }
   
   @Override
   public void start() {
      if (this.confirmCommand == null) {
         this.host.unlink(this.target);
      }
      else {
         this.host.setLink(this.confirmCommand);
      }
   }
   
   @Override
   public void stop() {
      if (this.cancelCommand == null) {
         this.host.unlink(this.target);
      }
      else {
         this.host.setLink(this.cancelCommand);
      }
   }
}
