/*
 * Runtime-retained annotation whose only element, the encoded flag, defaults to false.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedFlag {

	boolean encoded() default false;

}
