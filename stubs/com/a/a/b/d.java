/* Stand-in for the app's shrunk copy of Gson: Excluder, with Gson's default exclusions. */
package com.a.a.b;

import com.google.gson.internal.Excluder;

import java.lang.reflect.Field;

public final class d {
    public boolean a(Class<?> clazz, boolean serialize) {
        return Excluder.DEFAULT.excludeClass(clazz, serialize);
    }

    public boolean a(Field field, boolean serialize) {
        return Excluder.DEFAULT.excludeField(field, serialize);
    }
}
