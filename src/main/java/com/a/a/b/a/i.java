package com.a.a.b.a;

import com.a.a.d_2;
import com.a.a.r;
import com.a.a.t;
import com.a.a.u;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an adapter for a class from its own and inherited instance fields, kept by the excluder c
 * and named by b_3 or by a com.a.a.a.c annotation.
 */
public final class i implements u
{
    private final com.a.a.b.c a_3;
    private final d_2 b_3;
    private final com.a.a.b.d c;
    private final d d;

    public i(com.a.a.b.c constructorConstructor, d_2 fieldNamingPolicy, com.a.a.b.d excluder, d annotationAdapterFactory)
    {
        this.a_3 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
        this.d = annotationAdapterFactory;
    }

    /**
     * Binds one field under one name. Both adapters are fixed here, once per name; an adapter from
     * a com.a.a.a.b annotation takes precedence over context.a.
     */
    private b a(final com.a.a.e context, final Field field, String name, com.a.a.c.a<?> fieldType, final boolean serialize, final boolean deserialize)
    {
        final boolean isPrimitive = com.a.a.b.i.a(fieldType.a());

        com.a.a.a.b annotation = field.getAnnotation(com.a.a.a.b.class);
        t<?> mapped = null;

        if (annotation != null)
            mapped = d.a(a_3, context, fieldType, annotation);

        boolean jsonAdapterPresent = mapped != null;

        if (mapped == null)
            mapped = context.a(fieldType);

        final boolean useAnnotationAdapter = jsonAdapterPresent;
        final t<?> adapter = mapped;
        final com.a.a.e context1 = context;
        final com.a.a.c.a<?> fieldType1 = fieldType;

        return new b(name, serialize, deserialize)
        {
            @Override
            void a(com.a.a.d.c writer, Object value)
                    throws IOException, IllegalAccessException
            {
                Object fieldValue = field.get(value);
                // An annotation adapter is used as is; otherwise a new m wrapping adapter and
                // fieldType1.b() is built on every write.
                t t = (useAnnotationAdapter) ? adapter : new m(context1, adapter, fieldType1.b());

                t.a(writer, fieldValue);
            }

            @Override
            void a(com.a.a.d.a reader, Object value)
                    throws IllegalAccessException
            {
                Object fieldValue = adapter.b(reader);
                // A null is never stored into a primitive field, where Field.set would throw
                // IllegalArgumentException; the field keeps its current value.
                if ((fieldValue != null) || (!isPrimitive))
                    field.set(value, fieldValue);
            }

            @Override
            public boolean a(Object value)
                    throws IllegalAccessException
            {
                // A field that holds the owning object itself is left out.
                return (i) && (field.get(value) != value);
            }
        };
    }

    /**
     * Primary name first. Without the annotation the naming policy gives one name; with it,
     * annotation.a() then each of annotation.b() in order, e.g. "id" with {"ID","_id"} gives [id,
     * ID, _id].
     */
    private List<String> a(Field f)
    {
        com.a.a.a.c annotation = f.getAnnotation(com.a.a.a.c.class);

        if (annotation == null)
            return Collections.singletonList(b_3.a(f));

        String value = annotation.a();
        String[] alternates = annotation.b();

        if (alternates.length == 0)
            return Collections.singletonList(value);

        List fieldNames = new ArrayList<>(alternates.length + 1);
        ((List<String>) fieldNames).add(value);

        for (String alternate : alternates)
            ((List<String>) fieldNames).add(alternate);

        return fieldNames;
    }

    /**
     * LinkedHashMap keeps declaration order, subclass fields before superclass ones, which is also
     * the write order. Interfaces and Object give an empty map.
     */
    private Map<String, b> a(com.a.a.e context, com.a.a.c.a<?> type, Class<?> raw)
    {
        Map<String, b> result = new LinkedHashMap<>();

        if (raw.isInterface())
            return result;

        Type declaredType = type.b();

        // raw comes from the resolved supertype each round, so superclass type variables are bound
        // to the subclass's arguments.
        for (; raw != Object.class; raw = type.a())
        {
            for (Field field : raw.getDeclaredFields())
            {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);

                if ((!serialize) && (!deserialize))
                    continue;

                // Needed so get/set below never throw IllegalAccessException, which the adapter
                // turns into an AssertionError.
                field.setAccessible(true);
                // A field of type T in Box<String> resolves to String here.
                Type fieldType = com.a.a.b.b.a(type.b(), raw, field.getGenericType());

                List fieldNames = a(field);

                b previous = null;
                for (int i = 0; i < fieldNames.size(); ++i)
                {
                    String name = (String)fieldNames.get(i);

                    // Only the primary name is used when writing
                    if (i != 0) serialize = false;

                    b boundField = a(context, field, name, com.a.a.c.a.a(fieldType), serialize, deserialize);
                    b replaced = result.put(name, boundField);

                    if (previous == null) previous = replaced;
                }

                // Any displaced name throws, whether taken by an earlier field in the walk or
                // repeated within this field's own names.
                if (previous != null) {
                    throw new IllegalArgumentException((declaredType + " declares multiple JSON fields named " + previous.h));
                }
            }
            type = com.a.a.c.a.a(com.a.a.b.b.a(type.b(), raw, raw.getGenericSuperclass()));
        }
        return result;
    }

    /**
     * Kept for a direction only if the excluder rejects neither the declared type nor the field.
     */
    static boolean a(Field field, boolean serialize, com.a.a.b.d excluder)
    {
        return (!excluder.a(field.getType(), serialize)) && (!excluder.a(field, serialize));
    }

    @Override
    public <T> t<T> a(com.a.a.e context, com.a.a.c.a<T> type)
    {
        Class raw = type.a();

        // Primitive classes are not assignable to Object, so they get null.
        if (!Object.class.isAssignableFrom(raw)) return null;

        com.a.a.b.h constructor = a_3.a(type);

        return new a(constructor, a(context, type, raw));
    }

    public boolean a(Field f, boolean serialize)
    {
        return a(f, serialize, c);
    }

    /**
     * h is the name, i marks it written, j marks it read.
     */
    abstract static class b
    {
        final String h;
        final boolean i;
        final boolean j;

        protected b(String name, boolean serialized, boolean deserialized)
        {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }

        abstract void a(com.a.a.d.c writer, Object value)
                throws IOException, IllegalAccessException;

        abstract void a(com.a.a.d.a reader, Object value)
                throws IllegalAccessException;

        abstract boolean a(Object value)
                throws IllegalAccessException;
    }

    public static final class a<T> extends t<T>
    {
        private final com.a.a.b.h<T> a;
        private final Map<String, b> b_3;

        a(com.a.a.b.h<T> objectConstructor, Map<String, b> boundFields)
        {
            this.a = objectConstructor;
            this.b_3 = boundFields;
        }

        @Override
        public void a(com.a.a.d.c out, T value)
                throws IOException
        {
            if (value == null) {
                out.f();
                return;
            }

            out.d();
            try
            {
                for (b boundField : b_3.values())
                {
                    if (!boundField.a(value)) continue;
                    out.a(boundField.h);
                    boundField.a(out, value);
                }
            }
            catch (IllegalAccessException e)
            {
                throw new AssertionError(e);
            }
            out.e();
        }

        @Override
        public T b(com.a.a.d.a in)
        {
            Object instance = null;

            // A NULL token goes to in.j() and no instance is constructed.
            if (in.f() == com.a.a.d.b.NULL)
            {
                in.j();
                return null;
            }

            // Created before reading, so fields absent from the input keep what the constructor
            // left.
            instance = a.a();
            try
            {
                in.c();

                while (in.e())
                {
                    String name = in.g();
                    b field = (b) b_3.get(name);

                    // Unknown and write-only names go to in.n(); a name seen twice sets the field
                    // twice, last wins.
                    if ((field == null) || (!field.j))
                    {
                        in.n();
                        continue;
                    }

                    field.a(in, instance);
                }
            }
            catch (IllegalStateException e)
            {
                throw new r(e);
            }
            catch (IllegalAccessException e)
            {
                throw new AssertionError(e);
            }
            in.d();

            return (T) instance;
        }
    }
}
