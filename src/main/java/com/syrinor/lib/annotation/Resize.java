package com.syrinor.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field for LayoutUtils.reSize: id is the view to bind, enable scales its size,
 * textEnable scales its text size, onClick makes the owner its click listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Resize {
	int id();

	boolean enable() default false;

	boolean textEnable() default false;

	boolean onClick() default false;
}
