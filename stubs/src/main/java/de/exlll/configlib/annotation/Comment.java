// Small working replacement for configlib (de.exlll.configlib): comment lines written above a configuration key.
package de.exlll.configlib.annotation;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(java.lang.annotation.ElementType.FIELD)
public @interface Comment {
    String[] value();
}
