/* Stand-in for the app's shrunk copy of Gson: JsonToken, named as Gson's. */
package com.a.a.d;

public enum b {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
