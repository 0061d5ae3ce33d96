package app.callback;

import android.content.Context;

/**
 * Supplies a Context and takes an untyped result through deliver.
 */
public interface ContextHolder {
   Context getContext();

   void deliver(Object obj);
}
