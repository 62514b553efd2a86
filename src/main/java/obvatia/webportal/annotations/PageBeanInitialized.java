/*
 * Interceptor binding annotation for types only, kept at runtime and inherited by subclasses, so
 * interceptors bound to it also apply to derived classes.
 */
package obvatia.webportal.annotations;

import jakarta.interceptor.InterceptorBinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@InterceptorBinding
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PageBeanInitialized {

}
