/*
 * Sets compound drawables on a TextView from resource ids, where 0 means no drawable. On API 17
 * and later the relative start/end variant is used, so left and right follow layout direction.
 * Older devices load each drawable and size it to its minimum dimensions before setting it.
 * setSortIcon builds on this, choosing a light or dark sort arrow from the skin manager's
 * isWhiteSkin and placing it on the right.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.obnonia.wealth.R;

public class TextViewDrawables {
	
	public static void setDrawables(Context context, TextView textView, int left, int top, int right, int bottom){
	    if (textView ==null){
	        return;
	    }
	    // Below API 17 the absolute left/right setter is used instead.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left,top,right,bottom);
	    } else {
	        Drawable l= left ==0 ? null : ContextCompat.getDrawable(context, left);
	        Drawable t= top ==0 ? null : ContextCompat.getDrawable(context, top);
	        Drawable r= right ==0 ? null : ContextCompat.getDrawable(context, right);
	        Drawable b= bottom ==0 ? null : ContextCompat.getDrawable(context, bottom);
	        if (l != null){
	            setBounds(l);
	        }
	        if (t != null){
	        	setBounds(t);
	        }
	        if (r != null){
	        	setBounds(r);
	        }
	        if (b != null){
	        	setBounds(b);
	        }
	        textView.setCompoundDrawables(l,t,r,b);
	    }
	}
	
	public static void setDrawableRight(Context context, TextView textView, int right) {
		if (textView ==null){
			return;
		}
		setDrawables(context, textView, 0, 0, right, 0);
	}
	
	/**
	 * 排序按钮的图标切换
	 * @param sortType 0,无序；1升序；2降序
	 * */
	public static void setSortIcon(Context context, TextView textView, int sortType) {
		if (textView ==null){
			return;
		}
		boolean isDay = cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin();
		// Sort types other than 0, 1 and 2 leave the current drawable unchanged.
		if (sortType==0) {
			setDrawableRight(context, textView, isDay ? R.mipmap.list_sort_normal : R.mipmap.list_sort_normal_black);
		}else if (sortType==1) {
			setDrawableRight(context, textView, isDay ? R.mipmap.list_sort_up : R.mipmap.list_sort_up_black);
		}else if (sortType==2) {
			setDrawableRight(context, textView, isDay ? R.mipmap.list_sort_down : R.mipmap.list_sort_down_black);
		}
	}
	
	private static void setBounds(Drawable drawable){
	    // setCompoundDrawables uses whatever bounds a drawable already has, so each one needs
	    // explicit bounds to show at its natural size.
	    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
	}
	
}
