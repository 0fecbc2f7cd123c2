/* Stand-in for the app's shrunk copy of Gson: $Gson$Types, handing on to Gson's. */
package com.a.a.b;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class b {
    public static Type a(Type context, Class<?> raw, Type toResolve) {
        return $Gson$Types.resolve(context, raw, toResolve);
    }
}
