/*
 * Shows one intro image as a full page. newInstance stores the drawable resource id in the
 * fragment arguments, and onCreateView sets it as the background of a plain ImageView. Keeping the
 * id in the arguments lets the system recreate the fragment with the same image.
 */
package com.obnonia.wealth.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class IntroImageFragment extends Fragment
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
        newFrag.setArguments(bundle);
        return newFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Relies on the arguments set by newInstance; getArguments is null for an instance made
        // with the bare constructor.
        imageView.setBackgroundResource(getArguments().getInt("hq_child"));
        return imageView;
    }

}
