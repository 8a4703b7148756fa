package android.support.design.widget;

/**
 * Stand-in for the support library's AppBarLayout, which no registry here serves: the refresh
 * layout (io.github.scwang90:refresh-layout-kernel) is built against the support library. It is
 * material's AppBarLayout under the old name.
 */
public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public AppBarLayout(android.content.Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(listener);
    }

    public interface OnOffsetChangedListener extends com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener {
    }
}
