/*
 * A Gson factory that serializes any Collection type as a JSON array. create resolves the element
 * type from the generic collection type, looks up that element's adapter, and gets a constructor
 * for the concrete collection class. It then wraps all three in CollectionTypeAdapter. On read,
 * the adapter builds a new collection and fills it element by element. On write, it emits each
 * element in iteration order.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Adapt a homogeneous collection of objects.
 */
public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Returning null tells Gson this factory does not handle the type, so another factory is
        // tried.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }

        // For example, TypeToken<ArrayList<Integer>> gives rawType ArrayList and elementType
        // Integer. The Integer adapter and an ArrayList constructor are then obtained.
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        // The raw, unchecked construction is needed because elementTypeAdapter is TypeAdapter<?>
        // and cannot be matched to T at compile time.
        @SuppressWarnings( {"unchecked", "rawtypes"})
        TypeAdapter<T> result = new CollectionTypeAdapter(
                gson, elementType, elementTypeAdapter, constructor);
        return result;
    }

    public static final class CollectionTypeAdapter<E> extends TypeAdapter<Collection<E>> {
        public final TypeAdapter<E> elementTypeAdapter;
        public final ObjectConstructor<? extends Collection<E>> collectionConstructor;

        public CollectionTypeAdapter(Gson gson, Type elementType,
                                     TypeAdapter<E> elementTypeAdapter,
                                     ObjectConstructor<? extends Collection<E>> collectionConstructor) {
            // The runtime-type wrapper lets writing pick an adapter from an element's actual class
            // rather than only the declared element type.
            this.elementTypeAdapter =
                    new TypeAdapterRuntimeTypeWrapper<>(gson, elementTypeAdapter, elementType);
            this.collectionConstructor = collectionConstructor;
        }

        @Override
        public Collection<E> read(JsonReader in) throws IOException {
            // A JSON null yields a null collection, not an empty one.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // A new collection is built on every read. For example, "[1,2]" becomes a collection
            // holding 1 then 2, in array order.
            Collection<E> collection = collectionConstructor.construct();
            in.beginArray();
            while (in.hasNext()) {
                E instance = elementTypeAdapter.read(in);
                collection.add(instance);
            }
            in.endArray();
            return collection;
        }

        @Override
        public void write(JsonWriter out, Collection<E> collection) throws IOException {
            // A null collection is written as JSON null, which mirrors read.
            if (collection == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (E element : collection) {
                elementTypeAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
