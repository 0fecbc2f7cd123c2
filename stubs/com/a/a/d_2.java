/* Stand-in for the app's shrunk copy of Gson: FieldNamingStrategy. */
package com.a.a;

import java.lang.reflect.Field;

public interface d_2 {
    String a(Field f);
}
