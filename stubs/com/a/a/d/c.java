/* Stand-in for the app's shrunk copy of Gson: JsonWriter, over Gson's. */
package com.a.a.d;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class c {
    public final JsonWriter writer;

    public c(JsonWriter writer) {
        this.writer = writer;
    }

    public void d() throws IOException {
        writer.beginObject();
    }

    public void e() throws IOException {
        writer.endObject();
    }

    public void f() throws IOException {
        writer.nullValue();
    }

    public void a(String name) throws IOException {
        writer.name(name);
    }
}
