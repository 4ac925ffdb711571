package com.obnonia.wealth.common.widget.segmented;

import android.content.Context; import android.util.AttributeSet; import android.widget.RadioGroup;
public class SegmentedGroup extends RadioGroup { public SegmentedGroup(Context c, AttributeSet a){super(c,a);} }
