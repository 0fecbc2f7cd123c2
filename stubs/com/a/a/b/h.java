/* Stand-in for the app's shrunk copy of Gson: ObjectConstructor. */
package com.a.a.b;

public interface h<T> {
    T a();
}
