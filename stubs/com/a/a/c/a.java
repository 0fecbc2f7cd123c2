/* Stand-in for the app's shrunk copy of Gson: TypeToken, handing on to Gson's. */
package com.a.a.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a<T> {
    private final TypeToken<?> token;

    /** Takes T from the anonymous subclass, as in {@code new a<List<String>>() {}}. */
    protected a() {
        token = TypeToken.get(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    private a(Type type) {
        token = TypeToken.get(type);
    }

    @SuppressWarnings("unchecked")
    public final Class<? super T> a() {
        return (Class<? super T>) token.getRawType();
    }

    public final Type b() {
        return token.getType();
    }

    public static a<?> a(Type type) {
        return new a<Object>(type);
    }
}
