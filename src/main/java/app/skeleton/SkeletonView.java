package app.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The placeholder of a {@link SkeletonScreen}: it takes the target view's place in its parent
 * until hide() puts the target back.
 */
public class SkeletonView {

    private final View target;
    private final int layoutId;
    private View skeleton;

    SkeletonView(View target, int layoutId) {
        this.target = target;
        this.layoutId = layoutId;
    }

    void show() {
        ViewGroup parent = (ViewGroup) target.getParent();
        skeleton = LayoutInflater.from(target.getContext()).inflate(layoutId, parent, false);
        parent.addView(skeleton, parent.indexOfChild(target), target.getLayoutParams());
        target.setVisibility(View.GONE);
    }

    public void hide() {
        if (skeleton != null) {
            ((ViewGroup) skeleton.getParent()).removeView(skeleton);
            skeleton = null;
        }
        target.setVisibility(View.VISIBLE);
    }
}
