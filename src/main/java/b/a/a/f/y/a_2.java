package b.a.a.f.y;

import app.util.DeviceUtils;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type and its raw class. Equality depends only on b_4, and the hash is cached
 * from it.
 */
public class a_2<T> {

    public final Class<? super T> a;
    public final Type b_4;
    public final int c;

    /**
     * Only works from a subclass that names its argument, e.g. new a_2<List<String>>(){}. A plain
     * new a_2() throws "Missing type parameter.".
     */
    public a_2() {
        this.b_4 = a(getClass());
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_4);
        this.c = b_4.hashCode();
    }

    public a_2(Type type) {
        this.b_4 = $Gson$Types.canonicalize(DeviceUtils.requireNonNullThrowing(type));
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_4);
        this.c = this.b_4.hashCode();
    }

    public static Type a(Class<?> subclass) {
        Type superType = subclass.getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType sType = (ParameterizedType) superType;
        // Only the first type argument is used.
        return $Gson$Types.canonicalize(sType.getActualTypeArguments()[0]);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a_2 && $Gson$Types.equals(this.b_4, ((a_2) o).b_4);
    }


    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.b_4);
    }
}
