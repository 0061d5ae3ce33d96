/*
 * Runtime-retained annotation whose single encoded flag defaults to false when omitted.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedOption {

	boolean encoded() default false;

}
