package obvatia.webportal.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the page (path without the .xhtml suffix) that a controller class opens.
 * Inherited, so container subclasses of the controller still carry it.
 */
@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AbsMainPage {

	// Compared exactly with the session's accessible pages, so the value must match the text
	// stored there; no suffix is added.
	String value();
}
