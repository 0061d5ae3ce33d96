/*
 * Runtime-retained annotation with a required method, an optional path and a hasBody flag
 * defaulting false.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Route {

	String path() default "";

	String method();

	boolean hasBody() default false;

}
