/* Stand-in for the app's shrunk copy of Gson: JsonSyntaxException, a JsonParseException as Gson's is. */
package com.a.a;

import com.google.gson.JsonParseException;

public final class r extends JsonParseException {
    public r(Throwable cause) {
        super(cause);
    }
}
