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
 * Applies adapter b to every type assignable to a. Types outside that hierarchy are declined with
 * null.
 */
public final class q implements TypeAdapterFactory {
    public final Class a;
    public final TypeAdapter b;

    @Override
    public <T> TypeAdapter<T> create(Gson converter, TypeToken<T> typeToken) {
        final Class<? super T> rawType = typeToken.getRawType();
        if (!this.a.isAssignableFrom(rawType)) {
            return null;
        }
        return new TypeAdapter() {

            @Override
            public Object read(JsonReader in) throws IOException {
                // The delegate may return an instance of another subtype, e.g. a Long when Integer
                // was requested under Number; such values are rejected. Null passes through.
                Object value = q.this.b.read(in);
                if (value != null && !rawType.isInstance(value)) {
                    throw new JsonSyntaxException("Expected a " + rawType.getName()
                            + " but was " + value.getClass().getName());
                }

                return value;
            }


            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                // No check here, because the value is already typed T.
                q.this.b.write(out, value);
            }
        };
    }

    public q(Class hierarchyType, TypeAdapter adapter) {
        this.a = hierarchyType;
        this.b = adapter;
    }

    @Override public String toString() {
        return "Factory[typeHierarchy=" + a.getName() + ",adapter=" + b + "]";
    }
}
