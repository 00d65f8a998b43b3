/*
 * Runtime-visible annotation that attaches a name string to a class; because of @Inherited,
 * subclasses report their superclass's value through reflection.
 */
package com.bravavo.zcloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZCloudClassName {

	String value();
}
