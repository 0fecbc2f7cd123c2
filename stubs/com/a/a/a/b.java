/* Stand-in for the app's shrunk copy of Gson: @JsonAdapter, naming a t or a u for a field. */
package com.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
    Class<?> a();
}
