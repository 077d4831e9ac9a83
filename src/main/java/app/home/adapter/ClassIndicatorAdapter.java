package app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text tabs for a MagicIndicator: the selected title takes the selected colour and size, a tap
 * tells the OnItemClickListener2. leftPadding/rightPadding are each title's side paddings in dp.
 */
public class ClassIndicatorAdapter extends CommonNavigatorAdapter {

    private final List<String> titles = new ArrayList<>();
    private final int selectedColor;
    private final int normalColor;
    private final float selectedSize;
    private final float normalSize;
    public int leftPadding = 12;
    public int rightPadding = 12;
    /** Extra side padding of each title, in px. */
    public int indicatorPadding;
    /** Size (sp) of the titles not selected, when set; else normalSize. */
    public int titleSize;
    private boolean boldSelected;
    /** Top and bottom padding of each title, in dp. */
    public int paddingVertical;
    /** One text size (sp) for every title; 0 keeps the selected and normal sizes. */
    public int textSize;
    /** Smallest width of each title, in dp; 0 fits the text. */
    public int itemWidth;
    /** The line under the selected title: whether it shows, and its width and height in dp. */
    public boolean isShowIndicator;
    public int lineWidth;
    public int lineHeight;
    private OnItemClickListener2 onItemClickListener;

    public ClassIndicatorAdapter() {
        this(Color.parseColor("#FF333333"), Color.parseColor("#FF999999"), 16f, 14f);
    }

    public ClassIndicatorAdapter(int selectedColor, int normalColor, float selectedSize, float normalSize) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        this.selectedSize = selectedSize;
        this.normalSize = normalSize;
    }

    public void setTitles(List<String> list) {
        titles.clear();
        addData(list);
    }

    public void addData(List<String> list) {
        if (list != null) {
            titles.addAll(list);
        }
    }

    /** Both side paddings at once, in dp. */
    public void setPaddingHorizontal(int dp) {
        leftPadding = dp;
        rightPadding = dp;
    }

    public int getPaddingHorizontal() {
        return leftPadding;
    }

    public void clearData() {
        titles.clear();
    }

    public void setBoldSelected(boolean bold) {
        boldSelected = bold;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        TitleView titleView = new TitleView(context);
        titleView.setText(titles.get(index));
        float density = context.getResources().getDisplayMetrics().density;
        titleView.setPadding((int) (leftPadding * density), (int) (paddingVertical * density), (int) (rightPadding * density), (int) (paddingVertical * density));
        titleView.setMinWidth((int) (itemWidth * density));
        titleView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    private class TitleView extends AppCompatTextView implements IPagerTitleView {

        TitleView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            onDeselected(0, 0);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            setTextColor(selectedColor);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize > 0 ? textSize : selectedSize);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            setTextColor(normalColor);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize > 0 ? textSize : normalSize);
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        }
    }
}
