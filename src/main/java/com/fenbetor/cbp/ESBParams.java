/*
 * Runtime-retained method annotation listing a method's input and output parameter names, both
 * required.
 */
package com.fenbetor.cbp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ESBParams {
	String[] inputParams();

	String[] outputParams();
}
