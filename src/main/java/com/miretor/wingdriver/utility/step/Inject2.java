package com.miretor.wingdriver.utility.step;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a registration step (utility.base.BaseFragment) that the steps share through
 * their RegistrationWizard: the step reads it from the wizard by field name when it is created and
 * hands it back before moving to another step. The same marker is declared in utility.base, .step,
 * .inject and .annotation, the packages its users import it from; the base and step ones are kept
 * at run time for that.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject2 {
}
