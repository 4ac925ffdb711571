package com.obnonia.wealth.intro;

import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Intro page that shows a single drawable, passed as a resource id in the arguments.
 */
public class IntroImageFragment extends h
{
    /**
     * 获取IntroImageFragment实例
     *
     * @param childFrag 背景图片资源id
     */
    public static IntroImageFragment newInstance(int childFrag)
    {
        IntroImageFragment newFrag = new IntroImageFragment();
        Bundle bundle = new Bundle();
        // 记录图片资源id
        bundle.putInt("hq_child", childFrag);
        newFrag.g(bundle);
        return newFrag;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView imageView = new ImageView(n());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Set as the background, so the picture stretches to the view's full bounds.
        imageView.setBackgroundResource(j().getInt("hq_child"));
        return imageView;
    }

}
