package b.a.a.f.x.w;

import java.lang.reflect.AccessibleObject;

public final class a_2 extends b_2 {

    /**
     * Makes the member reachable despite Java access checks.
     */
    @Override public void a(AccessibleObject o) {
        o.setAccessible(true);
    }

}
