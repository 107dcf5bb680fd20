package com.miretor.wingdriver.utility.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a screen field the screen keeps across recreation itself (onSaveInstanceState and the
 * restoring code). A marker only: it carries no behaviour. The same marker is declared in
 * utility.base, .step, .inject and .annotation, the packages its users import it from.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Inject2 {
}
