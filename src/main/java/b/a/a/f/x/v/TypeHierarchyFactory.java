/*
 * A Gson TypeAdapterFactory that applies one adapter to every type assignable to a given base
 * type. For other types it returns null, so Gson tries its other factories. Values read by the
 * wrapped adapter are checked against the type that was actually requested. Writes pass straight
 * through to the wrapped adapter.
 */
package b.a.a.f.x.v;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Applies adapter to every type assignable to hierarchyType. Types outside that hierarchy are
 * declined with null.
 */
public final class TypeHierarchyFactory implements TypeAdapterFactory {
    public final Class hierarchyType;
    public final TypeAdapter adapter;

    @Override
    public <T> TypeAdapter<T> create(Gson converter, TypeToken<T> typeToken) {
        final Class<? super T> rawType = typeToken.getRawType();
        // Returning null tells Gson this factory declines the type.
        if (!this.hierarchyType.isAssignableFrom(rawType)) {
            return null;
        }
        return new TypeAdapter() {

            @Override
            public Object read(JsonReader in) throws IOException {
                Object value = TypeHierarchyFactory.this.adapter.read(in);
                // The shared adapter may yield a sibling subtype. For example, if A and B both
                // extend the base type, reading with A requested but getting a B throws
                // JsonSyntaxException. Null passes unchecked.
                if (value != null && !rawType.isInstance(value)) {
                    throw new JsonSyntaxException("Expected a " + rawType.getName()
                            + " but was " + value.getClass().getName());
                }

                return value;
            }


            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                // Writes are not type-checked; the wrapped adapter gets whatever value it is
                // given.
                TypeHierarchyFactory.this.adapter.write(out, value);
            }
        };
    }

    public TypeHierarchyFactory(Class hierarchyType, TypeAdapter adapter) {
        this.hierarchyType = hierarchyType;
        this.adapter = adapter;
    }

    /**
     * Names the base type and the wrapped adapter, which helps when debugging Gson's factory
     * chain.
     */
    @Override public String toString() {
        return "Factory[typeHierarchy=" + hierarchyType.getName() + ",adapter=" + adapter + "]";
    }
}
