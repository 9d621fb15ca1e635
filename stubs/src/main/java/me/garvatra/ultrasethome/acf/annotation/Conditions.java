// Stand-in for ACF's @Conditions annotation: the conditions checked before a handler runs ("a|b").
package me.garvatra.ultrasethome.acf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Conditions {
    String value();
}
