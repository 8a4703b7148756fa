package b.a.a.f.y;

import app.util.DeviceUtils;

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
        this.a = (Class<? super T>) b.a.a.f.x.a_2.c(this.b_4);
        this.c = b_4.hashCode();
    }

    public a_2(Type type) {
        this.b_4 = b.a.a.f.x.a_2.a(DeviceUtils.requireNonNullThrowing(type));
        this.a = (Class<? super T>) b.a.a.f.x.a_2.c(this.b_4);
        this.c = this.b_4.hashCode();
    }

    public static Type a(Class<?> subclass) {
        Type superType = subclass.getGenericSuperclass();
        if (superType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType sType = (ParameterizedType) superType;
        // Only the first type argument is used.
        return b.a.a.f.x.a_2.a(sType.getActualTypeArguments()[0]);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a_2 && b.a.a.f.x.a_2.a(this.b_4, ((a_2) o).b_4);
    }


    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return b.a.a.f.x.a_2.d(this.b_4);
    }
}
