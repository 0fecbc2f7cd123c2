/* Stand-in for the app's shrunk copy of Gson: JsonAdapterAnnotationTypeAdapterFactory. */
package com.a.a.b.a;

import com.a.a.e;
import com.a.a.t;
import com.a.a.u;

public final class d {
    /** The adapter that the annotation's class makes: the class is a t, or a u asked for the type. */
    public t<?> a(com.a.a.b.c constructors, e gson, com.a.a.c.a<?> type, com.a.a.a.b annotation) {
        Object instance = constructors.a(com.a.a.c.a.a(annotation.a())).a();
        if (instance instanceof t) {
            return (t<?>) instance;
        }
        if (instance instanceof u) {
            return ((u) instance).a(gson, type);
        }
        throw new IllegalArgumentException(annotation.a().getName() + " is neither a t nor a u");
    }
}
