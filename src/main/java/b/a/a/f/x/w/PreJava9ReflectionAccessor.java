/*
 * Makes reflected members accessible by calling setAccessible(true) on them directly.
 */
package b.a.a.f.x.w;

import java.lang.reflect.AccessibleObject;

public final class PreJava9ReflectionAccessor extends ReflectionAccessor {

    @Override public void makeAccessible(AccessibleObject o) {
        o.setAccessible(true);
    }

}
