/*
 * Runtime-retained annotation with one encoded flag that is false unless set.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedMarker {

	boolean encoded() default false;

}
