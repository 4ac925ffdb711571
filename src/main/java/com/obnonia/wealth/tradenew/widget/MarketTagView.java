/*
 * A horizontal strip of market tags with left and right arrow icons. The arrows show only when
 * there are more than 4 tags and more content lies off screen in that direction. A tap marks that
 * tag alone as enabled, redraws the strip, and reports the position and tag to
 * MarketTagClickListener. setTags loads the list and enables the first tag.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.adapter.MarketTagAdapter;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import java.util.ArrayList;
import java.util.List;

public class MarketTagView extends RelativeLayout {

    private RecyclerView recyclerView;
    private MarketTagAdapter tagAdapter;
    private MarketTagClickListener clickListener;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * The same value 20 goes to both SpaceItemDecoration and MarketTagAdapter.
     */
    private int pageSize = 20;
    /**
     * Shared with the adapter, so it is only cleared and refilled, never replaced.
     */
    private ArrayList<TradeConfig> tagList = new ArrayList<>();
    private int selectedIndex = 0; // 当前选中的Tag

    private Context context;

    public MarketTagView(Context context) {
        this(context, null);
    }

    public MarketTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.market_tag_view, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        leftIcon = findViewById(R.id.icon_left);
        rightIcon = findViewById(R.id.icon_right);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(pageSize));
        // At this point the list is still empty, so the left arrow always starts hidden.
        if (tagList.size() <= 4) {
            leftIcon.setVisibility(View.INVISIBLE);
        }

        tagAdapter = new MarketTagAdapter(this.context, tagList, pageSize);
        recyclerView.setAdapter(tagAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // The first-item test comes first, so when both ends are visible the left arrow is
                // hidden and the right one shown. With 4 or fewer tags the arrows are left as
                // setTags set them.
                if (tagList.size() > 4) {
                    if (firstVisibleItem == 0) {
                        leftIcon.setVisibility(View.INVISIBLE);
                        rightIcon.setVisibility(View.VISIBLE);
                    } else if (lastVisibleItem == totalItemCount - 1) {
                        leftIcon.setVisibility(View.VISIBLE);
                        rightIcon.setVisibility(View.INVISIBLE);
                    } else {
                        leftIcon.setVisibility(View.VISIBLE);
                        rightIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        tagAdapter.setListener(new MarketTagAdapter.OnTagClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position >= tagList.size()) {
                    return;
                }

                // The enabled flag on each TradeConfig is what marks the selection, so every other
                // tag is cleared before the chosen one is set.
                selectedIndex = position;
                for (TradeConfig item : tagList) {
                    item.enabled = false;
                }

                TradeConfig data = tagList.get(position);
                data.enabled = true;
                tagAdapter.notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onTagSelected(position, data);
                }
            }
        });
    }

    /**
     * 设置Tag列表
     */
    public void setTags(List<TradeConfig> tags) {
        // The list must hold at least one tag, because the first one is marked enabled. The left
        // arrow is always hidden since the strip starts at the beginning, and the right one is
        // shown only for more than 4 tags.
        tagList.clear();
        rightIcon.setVisibility(View.INVISIBLE);
        tagList.addAll(tags);
        tagList.get(0).enabled =true;
        if (tagList.size() <= 4) {
            leftIcon.setVisibility(View.INVISIBLE);
        } else {
            leftIcon.setVisibility(View.INVISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        }
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the arrow icons, and rebinds the tag rows so the adapter can redraw them.
     */
    public void setNightMode(boolean isNightMode) {
        leftIcon.setImageResource(isNightMode ? R.mipmap.left_icon_night : R.mipmap.left_icon);
        rightIcon.setImageResource(isNightMode ? R.mipmap.right_icon_night : R.mipmap.right_icon);
        tagAdapter.notifyDataSetChanged();
    }

    public void setOnMarketClickListener(MarketTagClickListener listener) {
        clickListener = listener;
    }

    public interface MarketTagClickListener {

        void onTagSelected(int position, TradeConfig tag);
    }
}
