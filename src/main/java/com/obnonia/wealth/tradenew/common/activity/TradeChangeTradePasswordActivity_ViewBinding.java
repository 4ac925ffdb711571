/*
 * Binds the activity's view fields from the inflated layout. It attaches watchers that pass
 * afterTextChanged on to the three show*Iv methods, and routes clicks on the confirm button, the
 * three eye icons and the back arrow to the activity's onClick. The constructor does all of this
 * wiring, and unbind undoes it by nulling the fields and detaching the listeners. unbind may run
 * only once.
 */
package com.obnonia.wealth.tradenew.common.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.widget.AutoSplitTextView;

public class TradeChangeTradePasswordActivity_ViewBinding<T extends TradeChangeTradePasswordActivity> implements Unbinder {
    /**
     * unbind clears this; a null target when unbind is entered means the bindings were already
     * released, and it throws.
     */
    protected T target;
    /**
     * The views are kept so unbind can detach exactly the listeners attached here. ivBackView has
     * no matching field on the activity and is held only for that purpose.
     */
    private View etOriginalView, etNewPwd1View, etNewPwd2View, btnSureView,icon2View,icon3View,icon5View,ivBackView;
    /**
     * Each watcher instance is kept because removeTextChangedListener needs the same object that
     * was added.
     */
    private TextWatcher originalWatcher, newPwd1Watcher,newPwd2Watcher;
    public TradeChangeTradePasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // findRequiredView fails when the id is missing from the layout. The description string
        // names the field and method for that error.
        View view = Utils.findRequiredView(source, R.id.et_original, "field 'etOriginal' and method 'showOriPwdIv'");
        target.etOriginal = Utils.castView(view, R.id.et_original, "field 'etOriginal'", EditText.class);
        etOriginalView = view;
        // Only afterTextChanged does any work, matching the AFTER_TEXT_CHANGED callback declared
        // on the activity's methods; the other two callbacks are left empty.
        originalWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.showOriPwdIv(s);
            }
        };
        ((TextView) view).addTextChangedListener(originalWatcher);

        View view1 = Utils.findRequiredView(source, R.id.et_new1, "field 'etNewPwd1' and method 'showNewPwd1Iv'");
        target.etNewPwd1 = Utils.castView(view1, R.id.et_new1, "field 'etNewPwd1'", EditText.class);
        etNewPwd1View = view1;
        newPwd1Watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.showNewPwd1Iv(s);
            }
        };
        ((TextView) view1).addTextChangedListener(newPwd1Watcher);

        View view2 = Utils.findRequiredView(source, R.id.et_new2, "field 'etNewPwd2' and method 'showNewPwd2Iv'");
        target.etNewPwd2 = Utils.castView(view2, R.id.et_new2, "field 'etNewPwd2'", EditText.class);
        etNewPwd2View = view2;
        newPwd2Watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.showNewPwd2Iv(s);
            }
        };
        ((TextView) view2).addTextChangedListener(newPwd2Watcher);

        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.tvOldPass = Utils.findRequiredViewAsType(source, R.id.tv_oldpass, "field 'tvOldPass'", TextView.class);
        target.tvNewPass = Utils.findRequiredViewAsType(source, R.id.tv_newpass, "field 'tvNewPass'", TextView.class);
        target.tvNewPass2 = Utils.findRequiredViewAsType(source, R.id.tv_newpass2, "field 'tvNewPass2'", TextView.class);
        //确认按钮
        View view3 = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSuer' and method 'onClick'");
        target.btnSuer = Utils.castView(view3, R.id.btn_sure, "field 'btnSuer'", Button.class);

        btnSureView = view3;
        // Clicks go through DebouncingOnClickListener, so repeated taps in quick succession reach
        // onClick only once. A double tap on confirm cannot send two requests.
        btnSureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tvForgetHint = Utils.findRequiredViewAsType(source, R.id.tv_forget_hint, "field 'tvForgetHint'", AutoSplitTextView.class);
        // icon1, icon4 and icon6 only display state, so they are bound without any listener.
        target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon1'", ImageView.class);
        target.icon4 = Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icon4'", ImageView.class);
        target.icon6 = Utils.findRequiredViewAsType(source, R.id.icon6, "field 'icon6'", ImageView.class);
        View view4 = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
        target.icon2 = Utils.castView(view4, R.id.icon2, "field 'icon2'", ImageView.class);

        icon2View = view4;
        icon2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.icon3, "field 'icon3' and method 'onClick'");
        target.icon3 = Utils.castView(view5, R.id.icon3, "field 'icon3'", ImageView.class);

        icon3View = view5;
        icon3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.icon5, "field 'icon5' and method 'onClick'");
        target.icon5 = Utils.castView(view6, R.id.icon5, "field 'icon5'", ImageView.class);

        icon5View = view6;
        icon5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back arrow is looked up only to attach the click listener; onClick finishes the
        // activity for this id.
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here instead of dereferencing views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.etOriginal = null;
        target.etNewPwd1 = null;
        target.etNewPwd2 = null;
        target.tvError = null;
        target.tvOldPass = null;
        target.tvNewPass = null;
        target.tvNewPass2 = null;
        target.btnSuer = null;
        target.tvForgetHint = null;
        target.icon1 = null;
        target.icon4 = null;
        target.icon6 = null;
        target.icon2 = null;
        target.icon3 = null;
        target.icon5 = null;

        ((TextView) etOriginalView).removeTextChangedListener(originalWatcher);
        originalWatcher = null;
        etOriginalView = null;

        ((TextView) etNewPwd1View).removeTextChangedListener(newPwd1Watcher);
        newPwd1Watcher = null;
        etNewPwd1View = null;

        ((TextView) etNewPwd2View).removeTextChangedListener(newPwd2Watcher);
        newPwd2Watcher = null;
        etNewPwd2View = null;

        // Clearing each click listener drops its anonymous class's reference to target before the
        // view fields are nulled.
        btnSureView.setOnClickListener(null);
        btnSureView = null;
        icon2View.setOnClickListener(null);
        icon2View = null;
        icon3View.setOnClickListener(null);
        icon3View = null;
        icon5View.setOnClickListener(null);
        icon5View = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        // Set last, so that a later unbind call hits the check at the top and throws.
        this.target = null;
    }
}
