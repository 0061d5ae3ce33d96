package app.delay;

import app.action.Action;

public final class DelayedAction extends Job {
   final Action action;
   final boolean daemon;
   final String name;

   public DelayedAction(String name, boolean daemon, Action action) {
      super(name, daemon);
      this.name = name;
      this.daemon = daemon;
      this.action = action;
   }

   @Override
   public long getDelay() {
      // Runs the action each time the delay is asked for, then always returns -1.
      this.action.invoke();
      return -1L;
   }
}
