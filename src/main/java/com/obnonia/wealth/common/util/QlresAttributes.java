/*
 * Reads custom layout attributes from one fixed attribute namespace out of an AttributeSet. Each
 * overload without a default delegates with 0, or with true for booleans. Colors are resolved in
 * two steps: the attribute's resource id is read, then the Context's resources turn that id into a
 * color value.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.util.AttributeSet;

public class QlresAttributes {

	public static String getString(AttributeSet attrs, String attributeName) {
		return attrs.getAttributeValue(
				"http://schemas.android.com/android/qlres", attributeName);
	}
	
	public static int getInt(AttributeSet attrs, String attributeName) {
		return QlresAttributes.getInt(attrs, attributeName, 0);
	}
	
	public static int getInt(AttributeSet attrs, String attributeName,int defValue) {
		return attrs.getAttributeIntValue(
				"http://schemas.android.com/android/qlres", attributeName,defValue);
	}
	
	public static float getFloat(AttributeSet attrs, String attributeName,float defValue) {
		return attrs.getAttributeFloatValue(
				"http://schemas.android.com/android/qlres", attributeName,defValue);
	}
	
	public static boolean getBoolean(AttributeSet attrs, String attributeName) {
		return QlresAttributes.getBoolean(attrs, attributeName, true);
	}
	
	public static boolean getBoolean(AttributeSet attrs, String attributeName,boolean defValue) {
		return attrs.getAttributeBooleanValue("http://schemas.android.com/android/qlres", attributeName,defValue);
	}
	
	/**
	 * 若找不到相关属性，则返回0
	 */
	public static int getColor(Context context, AttributeSet attrs, String attributeName){
		return QlresAttributes.getColor(context, attrs, attributeName,0);
	}
	
	//含有默认值
	public static int getColor(Context context, AttributeSet attrs, String attributeName,int defValue){
		int color = 0;
		try {
			int resId = attrs.getAttributeResourceValue("http://schemas.android.com/android/qlres",
					attributeName,defValue);
			if (resId != 0) {
				color = context.getResources().getColor(resId);
			}					
		}catch (Exception e) {
			DebugLog.logErrorWithTag("TAG", "Exception------->getColor:"+e.toString());
		}
		return color;
	}
	
	public static int getResourceId(AttributeSet attrs, String attributeName,int defValue){
		return attrs.getAttributeResourceValue("http://schemas.android.com/android/qlres",
				attributeName,defValue);
	}
	
	public static int getResourceId(AttributeSet attrs, String attributeName){
		return getResourceId(attrs, attributeName,0);
	}

}
