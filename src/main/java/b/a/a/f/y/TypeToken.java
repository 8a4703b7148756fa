package b.a.a.f.y;

import app.util.DeviceUtils;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type and its raw class. Equality depends only on type, and the hash is cached
 * from it.
 */
public class TypeToken<T> {

    public final Class<? super T> rawType;
    public final Type type;
    public final int hashCode;

    /**
     * Only works from a subclass that names its argument, e.g. new TypeToken<List<String>>(){}. A
     * plain new TypeToken() throws "Missing type parameter.".
     */
    public TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = type.hashCode();
    }

    public TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize(DeviceUtils.requireNonNullThrowing(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static Type getSuperclassTypeParameter(Class<?> subclass) {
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
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken) o).type);
    }


    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
