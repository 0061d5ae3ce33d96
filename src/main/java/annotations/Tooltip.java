/*
 * Runtime-retained annotation with one optional string value, visible through reflection.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Tooltip {

    String value() default "";

}
