package android.support.design.widget;

/**
 * Stand-in for the support library's CoordinatorLayout, which no registry here serves: the refresh
 * layout (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * androidx's CoordinatorLayout under the old name.
 */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(android.content.Context context) {
        super(context);
    }
}
