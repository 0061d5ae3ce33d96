/*
 * Runtime-retained annotation whose encoding element defaults to the string "binary".
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Encoding {

	String encoding() default "binary";

}
