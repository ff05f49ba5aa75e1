package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that is to be kept as it is, though nothing in the code calls it by name. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface KeepMethod {
}
