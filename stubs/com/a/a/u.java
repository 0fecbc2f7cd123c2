/* Stand-in for the app's shrunk copy of Gson: TypeAdapterFactory. */
package com.a.a;

public interface u {
    <T> t<T> a(e gson, com.a.a.c.a<T> type);
}
