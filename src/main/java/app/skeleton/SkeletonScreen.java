package app.skeleton;

import android.view.View;

/**
 * Shows a placeholder layout in place of a view while its content loads:
 * {@code SkeletonScreen.attach(view).layout(R.layout.x).show()}, then {@link SkeletonView#hide()}.
 */
public class SkeletonScreen {

    private final View target;
    private int layoutId;

    private SkeletonScreen(View target) {
        this.target = target;
    }

    public static SkeletonScreen attach(View target) {
        return new SkeletonScreen(target);
    }

    public SkeletonScreen layout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SkeletonView show() {
        SkeletonView skeletonView = new SkeletonView(target, layoutId);
        skeletonView.show();
        return skeletonView;
    }
}
