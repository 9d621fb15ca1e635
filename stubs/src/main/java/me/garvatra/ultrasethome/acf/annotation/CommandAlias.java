// Stand-in for ACF's @CommandAlias annotation: the aliases of a command class or of its default handler ("a|b").
package me.garvatra.ultrasethome.acf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CommandAlias {
    String value();
}
