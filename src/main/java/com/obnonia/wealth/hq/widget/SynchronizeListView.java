/*
 * Keeps a group of list views scrolled to the same row and pixel offset. Each list listens to its
 * own scroll and, only while marked active, pins every sibling to its first visible row and that
 * row's top offset. A touch down marks the touched list active and clears the flag on its
 * siblings, so sibling scrolls caused by this pinning do not echo back.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class SynchronizeListView extends ListView implements
		AbsListView.OnScrollListener {
	
	private List<SynchronizeListView> siblings;
	private String className = SynchronizeListView.class.getSimpleName();
	
	public SynchronizeListView (Context context) {
		super (context); 
		initScrollSync(); 
	} 
	
	public SynchronizeListView (Context context, AttributeSet attrs) {
		super (context, attrs); 
		initScrollSync(); 
	} 
	
	public SynchronizeListView (Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle); 
		initScrollSync(); 
	}
	
	private void initScrollSync() {
		setOnScrollListener(this); 
	} 
	
	//同步其他的list
	public void setSynchronizationListViews(List<SynchronizeListView> siblings){
		this.siblings = siblings; 
	} 

	public boolean active = false; 
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (siblings == null || !active)
			return; 
		
		int top=0;
        if (view.getChildAt(0) != null){
            // The first child's top is negative when that row is partly scrolled off; with row 5
            // first and top -20, each sibling shows row 5 shifted up 20px.
            top = view.getChildAt(0).getTop(); 
        }
   
		// Scroll all siblings to offset the (potentially) new position of this list
        for (SynchronizeListView hl : siblings) {
            // The siblings list may include this list, which is skipped.
            if (hl != view) {
                hl.setSelectionFromTop(firstVisibleItem, top); 
            }
        } 

	}
	
	//手指滑动判断是滑动那个ListView
	 @Override
	 public boolean onTouchEvent(MotionEvent ev) { 
	    // The flag stays set after the gesture ends and is cleared only when another list is
	    // touched.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN && !active) { 
	        active = true; 
	        if (siblings != null){
	        	for (SynchronizeListView sibling : siblings) { 
	        		if (sibling == this)
	        			continue; 
	        		sibling.active = false; 
	        	} 
	        } 
	    } 
	    // A cancel with no history is treated like a fresh touch.
	    if (ev.getAction() == MotionEvent.ACTION_CANCEL && ev.getHistorySize() == 0 && !active) { 
	        active = true; 
	        if (siblings != null){
	        	for (SynchronizeListView sibling : siblings) { 
	        		if (sibling == this)
	        			continue; 
	        		sibling.active = false; 
	        	} 
	        } 
	    } 
	    return super.onTouchEvent(ev); 
	} 
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
    } 
}
