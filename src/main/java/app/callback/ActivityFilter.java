package app.callback;

import com.brirodor.base.BaseSubActivity;

/**
 * Two separate checks; accepts and rejects need not be opposites.
 */
public interface ActivityFilter {
   boolean accepts(BaseSubActivity subActivity);

   boolean rejects(BaseSubActivity subActivity);
}
