/*
 * Stand-in for the app's shrunk copy of Gson: its Gson class, handing on to com.google.gson.Gson.
 * Where Gson would build its own reflective adapter for a plain class, the project's adapter
 * factory com.a.a.b.a.i builds it instead; Gson's own adapters serve strings, numbers, lists, maps
 * and the rest.
 */
package com.a.a;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

public final class e {
    private final com.a.a.b.a.i plainClasses = new com.a.a.b.a.i(new com.a.a.b.c(), new d_2() {
        @Override
        public String a(Field f) {
            return FieldNamingPolicy.IDENTITY.translateName(f);
        }
    }, new com.a.a.b.d(), new com.a.a.b.a.d());

    /** Tells which types Gson leaves to its reflective adapter; it binds no fields, so it never fails. */
    private final Gson probe = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return true;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!(probe.getAdapter(type) instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                return null;
            }
            return new OnGson<>((t<T>) plainClasses.a(e.this, com.a.a.c.a.a(type.getType())));
        }
    }).create();

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String a(Object src, Type type) {
        return gson.toJson(src, type);
    }

    @SuppressWarnings("unchecked")
    public <T> t<T> a(com.a.a.c.a<T> type) {
        final TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type.b()));
        if (adapter instanceof OnGson) {
            return ((OnGson<T>) adapter).adapter;
        }
        return new t<T>() {
            @Override
            public void a(com.a.a.d.c out, T value) throws IOException {
                adapter.write(out.writer, value);
            }

            @Override
            public T b(com.a.a.d.a in) {
                try {
                    return adapter.read(in.reader);
                } catch (IOException e) {
                    throw new r(e);
                }
            }
        };
    }

    /** An adapter of this copy, as Gson calls it. */
    private static final class OnGson<T> extends TypeAdapter<T> {
        final t<T> adapter;

        OnGson(t<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            adapter.a(new com.a.a.d.c(out), value);
        }

        @Override
        public T read(JsonReader in) {
            return adapter.b(new com.a.a.d.a(in));
        }
    }
}
