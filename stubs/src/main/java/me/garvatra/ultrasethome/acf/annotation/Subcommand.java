// Stand-in for ACF's @Subcommand annotation: a handler's subcommand name(s) ("a|b").
package me.garvatra.ultrasethome.acf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Subcommand {
    String value();
}
