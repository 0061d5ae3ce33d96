/*
 * Runtime-retained annotation holding a required array of strings as its value.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Values {

    String[] value();

}
