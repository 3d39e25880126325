/*
 * Defines a field annotation, kept at runtime so reflection can read it, holding a view id and a
 * click flag that defaults to false.
 */
package com.zenvibex.ogre.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {	
	/** view id */
	int id();
	/** view 点击触发 */
	boolean click() default false;
}
