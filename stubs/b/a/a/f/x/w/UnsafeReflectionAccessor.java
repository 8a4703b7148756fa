package b.a.a.f.x.w;

import java.lang.reflect.AccessibleObject;

/**
 * Stand-in for the reflection accessor that Gson used on Java 9 and later; Gson keeps it private
 * and no longer ships it. It makes the member reachable the plain way.
 */
public final class UnsafeReflectionAccessor extends ReflectionAccessor {

    @Override public void makeAccessible(AccessibleObject o) {
        o.setAccessible(true);
    }
}
