package b.a.a.f.x.v;

import b.a.a.f.TypeAdapter;
import b.a.a.f.TypeAdapterFactory;
import b.a.a.f.e;
import b.a.a.f.r;
import app.json.type.a_2;

import com.valmeren.boxsdk.gson.stream.JsonReader;
import com.valmeren.boxsdk.gson.stream.JsonWriter;

/**
 * Applies adapter b to every type assignable to a. Types outside that hierarchy are declined with
 * null.
 */
public final class q implements TypeAdapterFactory {
    public final Class a;
    public final TypeAdapter b;

    @Override
    public <T> TypeAdapter<T> create(e converter, a_2<T> typeToken) {
        final Class<? super T> rawType = typeToken.a;
        if (!this.a.isAssignableFrom(rawType)) {
            return null;
        }
        return new TypeAdapter() {

            @Override
            public Object read(JsonReader in) {
                // The delegate may return an instance of another subtype, e.g. a Long when Integer
                // was requested under Number; such values are rejected. Null passes through.
                Object value = q.this.b.read(in);
                if (value != null && !rawType.isInstance(value)) {
                    throw new r("Expected a " + rawType.getName()
                            + " but was " + value.getClass().getName());
                }

                return value;
            }


            @Override
            public void write(JsonWriter out, Object value) {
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
