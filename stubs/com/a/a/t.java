/* Stand-in for the app's shrunk copy of Gson: TypeAdapter. */
package com.a.a;

import java.io.IOException;

public abstract class t<T> {
    public abstract void a(com.a.a.d.c out, T value) throws IOException;

    public abstract T b(com.a.a.d.a in);
}
