// Stand-in for ACF's @CommandCompletion annotation: the tab completions of a handler, one space-separated token per argument.
package me.garvatra.ultrasethome.acf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CommandCompletion {
    String value();
}
