package b.a.a.f.x.w;

import java.lang.reflect.AccessibleObject;

/**
 * Stand-in for the reflection accessor that Gson used on Java 9 and later; Gson keeps it private
 * and no longer ships it. It makes the member reachable the plain way.
 */
public final class c extends b_2 {

    @Override public void a(AccessibleObject o) {
        o.setAccessible(true);
    }
}
