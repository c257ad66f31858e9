/*
 * Runtime method annotation naming a method's input and output parameters, with an optional
 * description that defaults to empty.
 */
package com.fenbetor.cbp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceDesc {
    String[] inputParams();

    String[] outputParams();

    String desc() default "";
}
