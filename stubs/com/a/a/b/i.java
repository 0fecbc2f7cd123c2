/* Stand-in for the app's shrunk copy of Gson: Primitives, handing on to Gson's. */
package com.a.a.b;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class i {
    public static boolean a(Type type) {
        return Primitives.isPrimitive(type);
    }
}
