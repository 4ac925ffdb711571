/*
 * Display text with optional sub text and content; color holds a resource id that defaults to
 * R.color.qlColorTextBlue.
 */
package com.obnonia.wealth.hq.bean;

import com.obnonia.wealth.R;

public class TextItem {
	public String text;
	public String subText;
	public int color = R.color.qlColorTextBlue;
	public String content;
	
	public TextItem(String text) {
		this.text = text;
	}
	
	public TextItem(String text, String subText) {
		this.text = text;
		this.subText = subText;
	}
}
