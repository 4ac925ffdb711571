/*
 * Shows up to four fee-type entries in a row, each with an optional icon and a label, plus a fifth
 * "more" slot that opens a choice dialog listing every entry past the fourth. setItems stores the
 * list and decides which slots are visible and what they show. onClick maps a tapped slot back to
 * the item at the same index, or for the fifth slot to whatever the dialog reports, and forwards
 * it to the registered OnSecondaryClickListener. The background follows the skin manager's
 * day/night flag at construction time, and applyTheme can switch it and the slot backgrounds
 * later. The listener may be set before or after setItems, because a click reads both fields only
 * when it happens.
 */
package com.obnonia.wealth.tradenew.widget;

import com.obnonia.wealth.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.FeeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：二级页面交易类型
 */
public class SecondaryTansactionView extends LinearLayout implements View.OnClickListener{

    /**
     * Kept for the icon lookups and for building the overflow dialog.
     */
    private Context context;
    private LinearLayout rootLayout;
    private LinearLayout layoutOne;
    private ImageView iconOne;
    private TextView textOne;
    private LinearLayout layoutTwo;
    private ImageView iconTwo;
    private TextView textTwo;
    private LinearLayout layoutThree;
    private ImageView iconThree;
    private TextView textThree;
    private LinearLayout layoutFour;
    private ImageView iconFour;
    private TextView textFour;
    private LinearLayout layoutFive;
    private ImageView iconFive;
    /**
     * Last list passed to setItems; onClick reads it by index, so slot one maps to items.get(0)
     * through slot four mapping to items.get(3).
     */
    private List<FeeInfo> items;

    /**
     * Dialog for the overflow entries, rebuilt on each tap of the fifth slot and kept so it can be
     * dismissed later.
     */
    private EntryChoiceDialog morePopup;

    private OnSecondaryClickListener clickListener;

    /**
     * Entries from index 4 onward, filled only when more than four items are given.
     */
    private List<FeeInfo> extraItems;

    public SecondaryTansactionView(Context context) {
        this(context, null);
    }

    public SecondaryTansactionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondaryTansactionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // findViewById calls below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.secondary_tansaction_view, this, true);
        rootLayout = (LinearLayout) findViewById(R.id.father);
        layoutOne = (LinearLayout) findViewById(R.id.ll_one);
        iconOne = (ImageView) findViewById(R.id.iv_one);
        textOne = (TextView) findViewById(R.id.tv_one);
        layoutTwo = (LinearLayout) findViewById(R.id.ll_two);
        iconTwo = (ImageView) findViewById(R.id.iv_two);
        textTwo = (TextView) findViewById(R.id.tv_two);
        layoutThree = (LinearLayout) findViewById(R.id.ll_three);
        iconThree = (ImageView) findViewById(R.id.iv_three);
        textThree = (TextView) findViewById(R.id.tv_three);
        layoutFour = (LinearLayout) findViewById(R.id.ll_four);
        iconFour = (ImageView) findViewById(R.id.iv_four);
        textFour = (TextView) findViewById(R.id.tv_four);
        layoutFive = (LinearLayout) findViewById(R.id.ll_five);
        iconFive = (ImageView) findViewById(R.id.iv_five);
        // Must run after all five slot layouts are looked up, since it registers this view as the
        // click handler on each of them.
        bindClickListeners();
        // The initial background comes from the global skin state; a later skin change needs an
        // explicit applyTheme call.
        boolean isDay = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
        setFathBackGround(isDay);
    }

    private void setFathBackGround(boolean isDay){
            if (isDay) {
                rootLayout.setBackgroundResource(R.drawable.ql_secondary_entry_bg);
            }else {
                rootLayout.setBackgroundResource(R.drawable.ql_secondary_entry_bg_night);
            }
    }

    private void bindClickListeners() {
        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutThree.setOnClickListener(this);
        layoutFour.setOnClickListener(this);
        layoutFive.setOnClickListener(this);
    }

    /**
     * Turns an icon name into a mipmap resource id; setItems treats a result of 0 as "no icon".
     */
    private int getDrawableResId(String iconName) {
        return MipmapResolver.getMipmapId(context, iconName);
    }

    /**
     * Null or empty hides all five slots and returns. Otherwise the fifth slot is shown only when
     * there are more than four items, and the first four slots are filled in order up to the list
     * size while the rest are hidden. Example: six items fill slots one to four with items 0 to 3,
     * show slot five, and put items 4 and 5 into extraItems.
     */
    public void setItems(List<FeeInfo> items) {
        this.items = items;
        if (items == null || items.size() == 0) {
            layoutOne.setVisibility(GONE);
            layoutTwo.setVisibility(GONE);
            layoutThree.setVisibility(GONE);
            layoutFour.setVisibility(GONE);
            layoutFive.setVisibility(GONE);
            return;
        }
        // The overflow list is built fresh each time, copying the items at index 4 and above in
        // their original order.
        if (items.size() > 4) {
            layoutFive.setVisibility(VISIBLE);
            extraItems = new ArrayList<>();
            for (int i = 4; i < items.size(); i++) {
                extraItems.add(items.get(i));
            }
        } else {
            layoutFive.setVisibility(GONE);
        }
        if (items.size() == 1) {
            layoutTwo.setVisibility(GONE);
            layoutThree.setVisibility(GONE);
            layoutFour.setVisibility(GONE);
            layoutOne.setVisibility(VISIBLE);
            // An unknown icon name makes the icon INVISIBLE rather than GONE, so it still takes up
            // its space and the label keeps its position within the slot.
            if (getDrawableResId(items.get(0).iconName) != 0) {
                iconOne.setVisibility(VISIBLE);
                iconOne.setImageResource(getDrawableResId(items.get(0).iconName));
            } else {
                iconOne.setVisibility(INVISIBLE);
            }
            textOne.setText(items.get(0).name);
        } else if (items.size() == 2) {
            layoutThree.setVisibility(GONE);
            layoutFour.setVisibility(GONE);
            layoutOne.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(0).iconName) != 0) {
                iconOne.setVisibility(VISIBLE);
                iconOne.setImageResource(getDrawableResId(items.get(0).iconName));
            } else {
                iconOne.setVisibility(INVISIBLE);
            }
            textOne.setText(items.get(0).name);
            layoutTwo.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(1).iconName) != 0) {
                iconTwo.setVisibility(VISIBLE);
                iconTwo.setImageResource(getDrawableResId(items.get(1).iconName));
            } else {
                iconTwo.setVisibility(INVISIBLE);
            }
            textTwo.setText(items.get(1).name);
        } else if (items.size() == 3) {
            layoutFour.setVisibility(GONE);
            layoutOne.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(0).iconName) != 0) {
                iconOne.setVisibility(VISIBLE);
                iconOne.setImageResource(getDrawableResId(items.get(0).iconName));
            } else {
                iconOne.setVisibility(INVISIBLE);
            }
            textOne.setText(items.get(0).name);
            layoutTwo.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(1).iconName) != 0) {
                iconTwo.setVisibility(VISIBLE);
                iconTwo.setImageResource(getDrawableResId(items.get(1).iconName));
            } else {
                iconTwo.setVisibility(INVISIBLE);
            }
            textTwo.setText(items.get(1).name);
            layoutThree.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(2).iconName) != 0) {
                iconThree.setVisibility(VISIBLE);
                iconThree.setImageResource(getDrawableResId(items.get(2).iconName));
            } else {
                iconThree.setVisibility(INVISIBLE);
            }
            textThree.setText(items.get(2).name);
        } else if (items.size() >= 4) {
            layoutOne.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(0).iconName) != 0) {
                iconOne.setVisibility(VISIBLE);
                iconOne.setImageResource(getDrawableResId(items.get(0).iconName));
            } else {
                iconOne.setVisibility(INVISIBLE);
            }
            textOne.setText(items.get(0).name);
            layoutTwo.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(1).iconName) != 0) {
                iconTwo.setVisibility(VISIBLE);
                iconTwo.setImageResource(getDrawableResId(items.get(1).iconName));
            } else {
                iconTwo.setVisibility(INVISIBLE);
            }
            textTwo.setText(items.get(1).name);
            layoutThree.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(2).iconName) != 0) {
                iconThree.setVisibility(VISIBLE);
                iconThree.setImageResource(getDrawableResId(items.get(2).iconName));
            } else {
                iconThree.setVisibility(INVISIBLE);
            }
            textThree.setText(items.get(2).name);
            layoutFour.setVisibility(VISIBLE);
            if (getDrawableResId(items.get(3).iconName) != 0) {
                iconFour.setVisibility(VISIBLE);
                iconFour.setImageResource(getDrawableResId(items.get(3).iconName));
            } else {
                iconFour.setVisibility(INVISIBLE);
            }
            textFour.setText(items.get(3).name);
        }
    }

    @Override
    public void onClick(View v) {
        // Slots are told apart by view id; each size check guards against a click on a slot that
        // has no item behind it.
        int i = v.getId();
        if (i == R.id.ll_one){
            if (items!=null && items.size() >= 1 &&clickListener!=null){
                clickListener.onSecondaryItemClick(items.get(0));
            }

        }else if (i == R.id.ll_two){
            if (items!=null && items.size() >= 2 &&clickListener!=null){
                clickListener.onSecondaryItemClick(items.get(1));
            }

        }else if (i == R.id.ll_three){
            if (items!=null && items.size() >= 3 &&clickListener!=null){
                clickListener.onSecondaryItemClick(items.get(2));
            }

        }else if (i == R.id.ll_four){
            if (items!=null && items.size() >= 4&&clickListener!=null){
                clickListener.onSecondaryItemClick(items.get(3));
            }

        }else if (i == R.id.ll_five){
            // A previous dialog is dismissed before a new one is built, so only one overflow
            // dialog is on screen at a time.
            if (morePopup != null) {
                morePopup.dismiss();
                morePopup = null;
            }
            morePopup = new EntryChoiceDialog(context);
            // The dialog's view is created before its items are set, and the overflow entries are
            // handed over as they stand.
            morePopup.createView()
                    .setItems(extraItems);
            morePopup.setListener(new EntryChoiceDialog.ItemChoiceListener() {
                @Override
                public void onItemChosen(int which, FeeInfo item) {
                    if (clickListener != null) {
                        clickListener.onSecondaryItemClick(item);
                    }
                }
            });
            morePopup.show();
        }
    }

    /**
     * 应用白天/晚上主题
     */
    public void applyTheme(boolean isDay) {
        // Switches the container and each slot's press-state background between the day and night
        // drawables.
        setFathBackGround(isDay);
        layoutOne.setBackgroundResource(isDay ? R.drawable.ll_bg_white_selector : R.drawable.ll_bg_black_selector);
        layoutTwo.setBackgroundResource(isDay ? R.drawable.ll_bg_white_selector : R.drawable.ll_bg_black_selector);
        layoutThree.setBackgroundResource(isDay ? R.drawable.ll_bg_white_selector : R.drawable.ll_bg_black_selector);
        layoutFour.setBackgroundResource(isDay ? R.drawable.ll_bg_white_selector : R.drawable.ll_bg_black_selector);
        layoutFive.setBackgroundResource(isDay ? R.drawable.ll_bg_white_selector : R.drawable.ll_bg_black_selector);
        // The more icon is swapped only while the fifth slot is visible.
        if (layoutFive.getVisibility() == VISIBLE) {
            iconFive.setImageResource(isDay ? R.mipmap.more_icon_small : R.mipmap.more_icon_small_night);
        }
    }

    /**
     * Closes the overflow dialog if one was created; the field keeps its reference afterwards.
     */
    public void dismissMorePopup(){
        if(morePopup !=null){
            morePopup.dismiss();
        }
    }
    /**
     * Receives the FeeInfo behind whichever slot or overflow entry was tapped.
     */
    public interface OnSecondaryClickListener {
        void onSecondaryItemClick(FeeInfo item);
    }

    public void setOnSecondaryClickListener(OnSecondaryClickListener listener) {
        this.clickListener = listener;
    }
}
