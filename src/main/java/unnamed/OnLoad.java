package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the load method of a screen: an in-place LoadingDialog calls it again when the user taps
 * its error text to retry.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLoad {
    /** Order among the screen's load methods; the higher runs first on retry. */
    int priority() default 0;

    /** The name an in-place LoadingDialog's tag picks this method by, when a screen has several. */
    String identity() default "";
}
