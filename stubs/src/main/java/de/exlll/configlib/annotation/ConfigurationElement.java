// Small working replacement for configlib (de.exlll.configlib): marks a class stored as a nested map of its fields.
package de.exlll.configlib.annotation;

import java.lang.annotation.*;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(java.lang.annotation.ElementType.TYPE)
public @interface ConfigurationElement {
}
