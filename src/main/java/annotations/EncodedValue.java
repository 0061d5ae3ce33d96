/*
 * Runtime-retained annotation pairing a required string value with an encoded flag defaulting
 * false.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedValue {

	boolean encoded() default false;

	String value();

}
