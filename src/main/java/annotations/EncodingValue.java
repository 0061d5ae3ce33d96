/*
 * Runtime-retained annotation with an encoding defaulting to "binary" and an optional string
 * value.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodingValue {

	String encoding() default "binary";

	String value() default "";

}
