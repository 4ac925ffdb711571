/*
 * Dialog showing risk text in an EditText, with a close icon, sized to nine tenths of the screen
 * width. setText() must come before the first show(), since the text is copied into the view only
 * in onCreate.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.ScreenUtils;

import cn.feng.skin.manager.loader.SkinManager;

public class RiskInfoDialog extends Dialog {

	Context context;

	ImageView  closeButton;
	EditText inputView;
	String text;
	RelativeLayout container;

	public RiskInfoDialog(Context context) {
		super(context,R.style.MyDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riskinfo_dialog);
		// Touching outside does not close it; the close icon does.
		setCanceledOnTouchOutside(false);
		initViews();
		updateViews();
	}

	private void initViews(){
		container = (RelativeLayout)findViewById(R.id.father);
		ViewGroup.LayoutParams params = container.getLayoutParams();
		// Integer arithmetic: a 1080px-wide screen gives 972px.
		params.width = ScreenUtils.getScreenWidth(context) * 9 /10;
		container.setLayoutParams(params);
		inputView = (EditText)findViewById(R.id.message);
		closeButton = (ImageView)findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setText(String text){
		this.text = text;
	}

	private void updateViews(){
		// The close icon follows the current skin, white or night.
		closeButton.setImageResource(SkinManager.getInstance().isWhiteSkin() ?
				R.mipmap.x : R.mipmap.x_night);
		// A null text leaves whatever the layout holds.
		if(text != null)
			inputView.setText(text);
	}
}
