/*
 * Turns a class's instance fields into a JSON object adapter by reflection. create checks that the
 * type is an object type, gets an ObjectConstructor, and calls getBoundFields. getBoundFields
 * walks from the class up to Object, asks excludeField whether each field is kept for writing and
 * for reading, resolves its generic type, and calls createBoundField once for each name from
 * getFieldNames. The resulting name-to-BoundField map keeps insertion order and is handed to
 * Adapter, which writes fields in that order and looks names up in it when reading. The map is
 * built once per create call and only read afterwards.
 */
package com.google.gson.internal.bind;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an adapter for a class from its own and inherited instance fields, kept by the excluder
 * and named by fieldNamingPolicy or by a SerializedName annotation.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory
{
    /**
     * Supplies the ObjectConstructor in create and is passed along when a JsonAdapter annotation
     * is resolved.
     */
    private final ConstructorConstructor constructorConstructor;
    /**
     * Gives the JSON name of any field that has no SerializedName annotation.
     */
    private final FieldNamingStrategy fieldNamingPolicy;
    private final Excluder excluder;
    /**
     * Resolves a field's JsonAdapter annotation to an adapter; a null result makes
     * createBoundField fall back to context.getAdapter.
     */
    private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingPolicy, Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory annotationAdapterFactory)
    {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.jsonAdapterFactory = annotationAdapterFactory;
    }

    /**
     * Binds one field under one name. Both adapters are fixed here, once per name; an adapter from
     * a JsonAdapter annotation takes precedence over context.getAdapter.
     */
    private BoundField createBoundField(final Gson context, final Field field, String name, TypeToken<?> fieldType, final boolean serialize, final boolean deserialize)
    {
        // Taken from the resolved field type, so an int field counts as primitive while an Integer
        // field, or a T bound to Integer, does not.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());

        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter<?> mapped = null;

        if (annotation != null)
            mapped = jsonAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldType, annotation);

        // Remembered so that write knows where adapter came from; it is false both when the
        // annotation is absent and when its factory returned null.
        boolean jsonAdapterPresent = mapped != null;

        if (mapped == null)
            mapped = context.getAdapter(fieldType);

        final TypeAdapter<?> adapter = mapped;

        return new BoundField(name, serialize, deserialize)
        {
            @Override
            void write(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException
            {
                // value is the owning object, and the field is read from it directly.
                Object fieldValue = field.get(value);
                // An annotation adapter is used as is; otherwise a new TypeAdapterRuntimeTypeWrapper
                // wrapping adapter and fieldType.getType() is built on every write.
                TypeAdapter t = (jsonAdapterPresent) ? adapter : new TypeAdapterRuntimeTypeWrapper(context, adapter, fieldType.getType());

                t.write(writer, fieldValue);
            }

            @Override
            void read(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException
            {
                // Reads with the field's own adapter only; no runtime-type wrapper is used on this
                // side.
                Object fieldValue = adapter.read(reader);
                // A null is never stored into a primitive field, where Field.set would throw
                // IllegalArgumentException; the field keeps its current value.
                if ((fieldValue != null) || (!isPrimitive))
                    field.set(value, fieldValue);
            }

            // Alias bindings are created with serialize false, so only the primary name's binding
            // can return true here; when this is false, Adapter.write skips both the name and the
            // value.
            @Override
            public boolean writeField(Object value)
                    throws IllegalAccessException
            {
                // A field that holds the owning object itself is left out.
                return (serialized) && (field.get(value) != value);
            }
        };
    }

    /**
     * Primary name first. Without the annotation the naming policy gives one name; with it,
     * annotation.value() then each of annotation.alternate() in order, e.g. "id" with {"ID","_id"}
     * gives [id, ID, _id].
     */
    private List<String> getFieldNames(Field f)
    {
        SerializedName annotation = f.getAnnotation(SerializedName.class);

        if (annotation == null)
            return Collections.singletonList(fieldNamingPolicy.translateName(f));

        String value = annotation.value();
        String[] alternates = annotation.alternate();

        if (alternates.length == 0)
            return Collections.singletonList(value);

        // Sized for the primary name plus every alternate; repeats are kept as given, so
        // getBoundFields sees them too.
        List<String> fieldNames = new ArrayList<>(alternates.length + 1);
        fieldNames.add(value);

        for (String alternate : alternates)
            fieldNames.add(alternate);

        return fieldNames;
    }

    /**
     * LinkedHashMap keeps declaration order, subclass fields before superclass ones, which is also
     * the write order. Interfaces and Object give an empty map.
     */
    private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw)
    {
        Map<String, BoundField> result = new LinkedHashMap<>();

        if (raw.isInterface())
            return result;

        // Captured before the walk replaces type, so the duplicate-name message always names the
        // type that create was asked for.
        Type declaredType = type.getType();

        // raw comes from the resolved supertype each round, so superclass type variables are bound
        // to the subclass's arguments.
        for (; raw != Object.class; raw = type.getRawType())
        {
            for (Field field : raw.getDeclaredFields())
            {
                // excludeField returns true when the field is kept, so serialize and deserialize
                // mean kept for writing and kept for reading.
                boolean serialize = excludeField(field, true);
                boolean deserialize = excludeField(field, false);

                // A field rejected in both directions gets no binding and claims no name.
                if ((!serialize) && (!deserialize))
                    continue;

                // Needed so get/set below never throw IllegalAccessException, which the adapter
                // turns into an AssertionError.
                field.setAccessible(true);
                // A field of type T in Box<String> resolves to String here.
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());

                List<String> fieldNames = getFieldNames(field);

                BoundField previous = null;
                for (int i = 0; i < fieldNames.size(); ++i)
                {
                    String name = fieldNames.get(i);

                    // Only the primary name is used when writing
                    if (i != 0) serialize = false;

                    // Every name gets its own BoundField over the same Field; aliases differ only
                    // in having serialize false, while deserialize stays as the excluder decided.
                    BoundField boundField = createBoundField(context, field, name, TypeToken.get(fieldType), serialize, deserialize);
                    // put returns the binding the name had before, either from this field's own
                    // names or from a field met earlier, which is a subclass field because the
                    // walk goes upward.
                    BoundField replaced = result.put(name, boundField);

                    // Only the first displaced binding is kept, so the message names the first
                    // clash; e.g. names [id, ID] with ID already taken reports ID.
                    if (previous == null) previous = replaced;
                }

                // Any displaced name throws, whether taken by an earlier field in the walk or
                // repeated within this field's own names.
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Moves to the superclass with its type arguments resolved against the current type,
            // e.g. Sub extends Base<String> gives Base<String>; the loop header then takes raw
            // from it.
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
        }
        return result;
    }

    /**
     * Kept for a direction only if the excluder rejects neither the declared type nor the field.
     */
    static boolean excludeField(Field field, boolean serialize, Excluder excluder)
    {
        return (!excluder.excludeClass(field.getType(), serialize)) && (!excluder.excludeField(field, serialize));
    }

    @Override
    public <T> TypeAdapter<T> create(Gson context, TypeToken<T> type)
    {
        // Raw class of the requested token, e.g. Box for Box<String>.
        Class raw = type.getRawType();

        // Primitive classes are not assignable to Object, so they get null.
        if (!Object.class.isAssignableFrom(raw)) return null;

        // The constructor is looked up before the fields are bound; both stay fixed for the life
        // of the returned adapter.
        ObjectConstructor constructor = constructorConstructor.get(type);

        return new Adapter(constructor, getBoundFields(context, type, raw));
    }

    /**
     * Instance form of the static check, using this factory's excluder; true means the field is
     * kept for that direction.
     */
    public boolean excludeField(Field f, boolean serialize)
    {
        return excludeField(f, serialize, excluder);
    }

    /**
     * One JSON name bound to one field: name is the key written and looked up, and serialized and
     * deserialized say whether this binding takes part in each direction.
     */
    abstract static class BoundField
    {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized)
        {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        abstract void write(JsonWriter writer, Object value)
                throws IOException, IllegalAccessException;

        abstract void read(JsonReader reader, Object value)
                throws IOException, IllegalAccessException;

        abstract boolean writeField(Object value)
                throws IllegalAccessException;
    }

    public static final class Adapter<T> extends TypeAdapter<T>
    {
        private final ObjectConstructor<T> constructor;
        /**
         * Keyed by every name, alternates included, in the order getBoundFields inserted them.
         */
        private final Map<String, BoundField> boundFields;

        Adapter(ObjectConstructor<T> objectConstructor, Map<String, BoundField> boundFields)
        {
            this.constructor = objectConstructor;
            this.boundFields = boundFields;
        }

        @Override
        public void write(JsonWriter out, T value)
                throws IOException
        {
            // A null object is written as JSON null rather than as an empty object.
            if (value == null) {
                out.nullValue();
                return;
            }

            out.beginObject();
            try
            {
                // Runs in insertion order, subclass fields first; alternate-name bindings are
                // passed over because their writeField is always false.
                for (BoundField boundField : boundFields.values())
                {
                    if (!boundField.writeField(value)) continue;
                    out.name(boundField.name);
                    boundField.write(out, value);
                }
            }
            catch (IllegalAccessException e)
            {
                // getBoundFields made every bound field accessible, so this exception is treated
                // as impossible and rethrown unchecked.
                throw new AssertionError(e);
            }
            out.endObject();
        }

        @Override
        public T read(JsonReader in)
                throws IOException
        {
            // A NULL token goes to in.nextNull() and no instance is constructed.
            if (in.peek() == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }

            // Created before reading, so fields absent from the input keep what the constructor
            // left.
            T instance = constructor.construct();
            try
            {
                // Throws IllegalStateException on anything but an object start, which the catch
                // below turns into JsonSyntaxException.
                in.beginObject();

                while (in.hasNext())
                {
                    String name = in.nextName();
                    // The lookup also matches alternate names, so "ID" and "_id" set the same
                    // field as "id".
                    BoundField field = boundFields.get(name);

                    // Unknown and write-only names go to in.skipValue(); a name seen twice sets the
                    // field twice, last wins.
                    if ((field == null) || (!field.deserialized))
                    {
                        in.skipValue();
                        continue;
                    }

                    // The field's adapter consumes the whole value, including nested objects and
                    // arrays.
                    field.read(in, instance);
                }
            }
            catch (IllegalStateException e)
            {
                throw new JsonSyntaxException(e);
            }
            catch (IllegalAccessException e)
            {
                throw new AssertionError(e);
            }
            // Consumes the closing brace once every name has been handled.
            in.endObject();

            return instance;
        }
    }
}
