// Small working replacement for configlib (de.exlll.configlib): element type (enum or configuration element) of a list, set or map field.
package de.exlll.configlib.annotation;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(java.lang.annotation.ElementType.FIELD)
public @interface ElementType {
    Class<?> value();
}
