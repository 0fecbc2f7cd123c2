package com.a.a.b.a;

import com.a.a.a.b;
import com.a.a.a.c;
import com.a.a.e;
import com.a.a.t;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Job 13: the app's Gson, com.a.a.e, and the rules of its adapter for plain classes, i. */
public class PlainClassAdapterTest {
    private final e gson = new e();

    static class Item {
        static int shared = 1;
        @c(a = "label", b = {"title", "name"})
        String text;
        int count = 7;
        transient String cache = "kept";
        Item next;
    }

    public static class Upper extends t<String> {
        @Override
        public void a(com.a.a.d.c out, String value) throws IOException {
            out.writer.value(value.toUpperCase());
        }

        @Override
        public String b(com.a.a.d.a in) {
            try {
                return in.reader.nextString().toLowerCase();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    static class Tagged {
        @b(a = Upper.class)
        String name;
    }

    static class Node {
        String name = "n";
        Object self;
    }

    static class Clash {
        @c(a = "id")
        String key;
        String id;
    }

    @Test
    public void selectedAppsListRoundTrips() {
        Type type = new com.a.a.c.a<ArrayList<String>>() {}.b();
        ArrayList<String> names = new ArrayList<>(Arrays.asList("com.example.B", "com.example.A"));
        String json = gson.a(names, type);
        assertEquals("[\"com.example.B\",\"com.example.A\"]", json);
        assertEquals(names, gson.a(json, type));
        assertNull(gson.a("", type));
    }

    @Test
    public void plainObjectRoundTripsUnderItsNamesLeavingStaticAndTransientOut() {
        Item item = new Item();
        item.text = "x";
        item.count = 3;
        item.cache = "changed";
        item.next = new Item();
        item.next.text = "y";
        String json = gson.a(item, Item.class);
        assertEquals("{\"label\":\"x\",\"count\":3,\"next\":{\"label\":\"y\",\"count\":7}}", json);

        Item back = gson.a("{\"label\":\"x\",\"count\":3,\"cache\":\"c\",\"shared\":5,\"next\":{\"label\":\"y\"}}", Item.class);
        assertEquals("x", back.text);
        assertEquals(3, back.count);
        assertEquals("kept", back.cache);
        assertEquals(1, Item.shared);
        assertEquals("y", back.next.text);
    }

    @Test
    public void readingTakesAlternatesSkipsUnknownNamesAndKeepsPrimitivesFromNull() {
        Item item = gson.a("{\"name\":\"n\",\"unknown\":{\"a\":[1,{}]},\"count\":null}", Item.class);
        assertEquals("n", item.text);
        assertEquals(7, item.count);
        assertEquals("t", ((Item) gson.a("{\"title\":\"t\"}", Item.class)).text);
        assertNull(gson.a("null", Item.class));
    }

    @Test
    public void annotationAdapterServesItsField() {
        Tagged tagged = new Tagged();
        tagged.name = "abc";
        assertEquals("{\"name\":\"ABC\"}", gson.a(tagged, Tagged.class));
        assertEquals("def", ((Tagged) gson.a("{\"name\":\"DEF\"}", Tagged.class)).name);
    }

    @Test
    public void fieldHoldingItsOwnObjectIsLeftOut() {
        Node node = new Node();
        node.self = node;
        assertEquals("{\"name\":\"n\"}", gson.a(node, Node.class));
    }

    @Test
    public void twoFieldsUnderOneNameFail() {
        try {
            gson.a(new Clash(), Clash.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("declares multiple JSON fields named id"));
        }
    }
}
