/*
 * Checks how a default Gson writes plain objects and a string list as JSON and reads them back.
 * Each test passes values through the shared gson and compares the exact JSON text or the fields
 * read back, so the expected strings also fix field order, which follows declaration order.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's Gson, and the rules of its adapter for plain classes, ReflectiveTypeAdapterFactory. */
public class PlainClassAdapterTest {
    private final Gson gson = new Gson();

    /**
     * Reading accepts label, title or name for text; shared (static) and cache (transient) are
     * never written or read, and count starts at 7, which stays when the JSON gives no number.
     */
    static class Item {
        static int shared = 1;
        @SerializedName(value = "label", alternate = {"title", "name"})
        String text;
        int count = 7;
        transient String cache = "kept";
        Item next;
    }

    public static class Upper extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value.toUpperCase());
        }

        @Override
        public String read(JsonReader in) throws IOException {
            return in.nextString().toLowerCase();
        }
    }

    static class Tagged {
        @JsonAdapter(Upper.class)
        String name;
    }

    /**
     * self is typed Object, so the value it holds at runtime decides how it is written.
     */
    static class Node {
        String name = "n";
        Object self;
    }

    /**
     * key is renamed to id, the same JSON name as the field id, so no adapter can be built for
     * this class.
     */
    static class Clash {
        @SerializedName("id")
        String key;
        String id;
    }

    @Test
    public void selectedAppsListRoundTrips() {
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> names = new ArrayList<>(Arrays.asList("com.example.B", "com.example.A"));
        String json = gson.toJson(names, type);
        assertEquals("[\"com.example.B\",\"com.example.A\"]", json);
        assertEquals(names, gson.fromJson(json, type));
        // An empty string holds no JSON value, and Gson returns null for it instead of throwing.
        assertNull(gson.fromJson("", type));
    }

    @Test
    public void plainObjectRoundTripsUnderItsNamesLeavingStaticAndTransientOut() {
        Item item = new Item();
        item.text = "x";
        item.count = 3;
        item.cache = "changed";
        item.next = new Item();
        item.next.text = "y";
        String json = gson.toJson(item, Item.class);
        // The inner next is null and the default Gson leaves nulls out; the inner count keeps its
        // initial 7.
        assertEquals("{\"label\":\"x\",\"count\":3,\"next\":{\"label\":\"y\",\"count\":7}}", json);

        Item back = gson.fromJson("{\"label\":\"x\",\"count\":3,\"cache\":\"c\",\"shared\":5,\"next\":{\"label\":\"y\"}}", Item.class);
        assertEquals("x", back.text);
        assertEquals(3, back.count);
        // cache and shared in the input are ignored, so the initializer value and the static 1
        // remain.
        assertEquals("kept", back.cache);
        assertEquals(1, Item.shared);
        assertEquals("y", back.next.text);
    }

    @Test
    public void readingTakesAlternatesSkipsUnknownNamesAndKeepsPrimitivesFromNull() {
        Item item = gson.fromJson("{\"name\":\"n\",\"unknown\":{\"a\":[1,{}]},\"count\":null}", Item.class);
        assertEquals("n", item.text);
        // A JSON null cannot go into an int, so count keeps the 7 set at construction.
        assertEquals(7, item.count);
        assertEquals("t", gson.fromJson("{\"title\":\"t\"}", Item.class).text);
        assertNull(gson.fromJson("null", Item.class));
    }

    @Test
    public void annotationAdapterServesItsField() {
        Tagged tagged = new Tagged();
        tagged.name = "abc";
        assertEquals("{\"name\":\"ABC\"}", gson.toJson(tagged, Tagged.class));
        assertEquals("def", gson.fromJson("{\"name\":\"DEF\"}", Tagged.class).name);
    }

    @Test
    public void fieldHoldingItsOwnObjectIsLeftOut() {
        Node node = new Node();
        node.self = node;
        // Gson skips a field whose value is the object being written, so self is left out instead
        // of recursing without end.
        assertEquals("{\"name\":\"n\"}", gson.toJson(node, Node.class));
    }

    @Test
    public void twoFieldsUnderOneNameFail() {
        try {
            gson.toJson(new Clash(), Clash.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("declares multiple JSON fields named id"));
        }
    }
}
