/* Stand-in for the app's shrunk copy of Gson: the runtime-type wrapper (TypeAdapterRuntimeTypeWrapper). */
package com.a.a.b.a;

import com.a.a.e;
import com.a.a.t;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class m<T> extends t<T> {
    private final e context;
    private final t<T> delegate;
    private final Type type;

    m(e context, t<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    /** A value of a class more specific than the declared one is written with that class's adapter. */
    @Override
    @SuppressWarnings("unchecked")
    public void a(com.a.a.d.c out, T value) throws IOException {
        t<T> chosen = delegate;
        if (value != null && value.getClass() != type
                && (type == Object.class || type instanceof TypeVariable || type instanceof Class)) {
            chosen = (t<T>) context.a(com.a.a.c.a.a(value.getClass()));
        }
        chosen.a(out, value);
    }

    @Override
    public T b(com.a.a.d.a in) {
        return delegate.b(in);
    }
}
