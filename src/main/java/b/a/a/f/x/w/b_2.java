package b.a.a.f.x.w;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class b_2 {

    public static final b_2 a;

    public abstract void a(AccessibleObject accessibleObject);

    static {
        // Fixed once, at class initialisation: a_2 when the Java version is below 9, otherwise c.
        a = JavaVersion.getMajorJavaVersion() < 9 ? new a_2() : new c();
    }

    public static b_2 a() {
        return a;
    }

}
