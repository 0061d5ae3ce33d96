/*
 * Runtime-retained annotation carrying one optional string value, available at run time.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Title {

	String value() default "";

}
