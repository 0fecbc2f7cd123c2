/* Stand-in for the app's shrunk copy of Gson: JsonReader, over Gson's; an IOException surfaces as r. */
package com.a.a.d;

import com.a.a.r;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public final class a {
    public final JsonReader reader;

    public a(JsonReader reader) {
        this.reader = reader;
    }

    public void c() {
        try { reader.beginObject(); } catch (IOException e) { throw new r(e); }
    }

    public void d() {
        try { reader.endObject(); } catch (IOException e) { throw new r(e); }
    }

    public boolean e() {
        try { return reader.hasNext(); } catch (IOException e) { throw new r(e); }
    }

    public b f() {
        try { return b.valueOf(reader.peek().name()); } catch (IOException e) { throw new r(e); }
    }

    public String g() {
        try { return reader.nextName(); } catch (IOException e) { throw new r(e); }
    }

    public void j() {
        try { reader.nextNull(); } catch (IOException e) { throw new r(e); }
    }

    public void n() {
        try { reader.skipValue(); } catch (IOException e) { throw new r(e); }
    }
}
