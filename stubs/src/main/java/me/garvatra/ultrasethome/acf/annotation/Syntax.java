// Stand-in for ACF's @Syntax annotation: the argument syntax shown in the usage message.
package me.garvatra.ultrasethome.acf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Syntax {
    String value();
}
