/*
 * Runtime-visible annotation for types that names their class in the remote service; subclasses
 * inherit it through @Inherited.
 */
package app.leap;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteClass {
    /**
     * Class name in remote service
     */
    String className();
}
