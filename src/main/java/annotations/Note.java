/*
 * Runtime-retained annotation carrying one optional string value, visible through reflection.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Note {

    String value() default "";

}
