/*
 * Binds FundOpenAccountFragment's view fields to views found by id and routes five clickable views
 * to its onClick. The constructor looks up each required view, casts it to the field's type and
 * adds a debouncing click listener where a method is bound. unbind clears the fields and listeners
 * and can run only once. The fragment's fields must keep these names and types for the assignments
 * to compile.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.wealth.R;

public class FundOpenAccountFragment_ViewBinding<T extends FundOpenAccountFragment> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners; the commit and reject
   * buttons have no field in the fragment.
   */
  private View viewFundCompany;

  private View viewFlag;

  private View viewSex;

  private View viewCommit;

  private View viewReject;

  public FundOpenAccountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails on a missing id with the field and method named in the message, and
    // castView checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_fund_company, "field 'mTvCompany' and method 'onClick'");
    target.mTvCompany = Utils.castView(view, R.id.tv_fund_company, "field 'mTvCompany'", TextView.class);
    viewFundCompany = view;
    // DebouncingOnClickListener drops clicks that follow too closely, then passes the view on to
    // onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_flag, "field 'mTvFlag' and method 'onClick'");
    target.mTvFlag = Utils.castView(view, R.id.tv_flag, "field 'mTvFlag'", TextView.class);
    viewFlag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'mTvSex' and method 'onClick'");
    target.mTvSex = Utils.castView(view, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields without a click handler are looked up and cast in one step.
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'mTvAccountName'", TextView.class);
    target.mTvDocumments = Utils.findRequiredViewAsType(source, R.id.tv_documents, "field 'mTvDocumments'", TextView.class);
    target.mTvDocumentNumber = Utils.findRequiredViewAsType(source, R.id.tv_document_number, "field 'mTvDocumentNumber'", TextView.class);
    target.mTvFundAccount = Utils.findRequiredViewAsType(source, R.id.tv_fund_account, "field 'mTvFundAccount'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    // tv_email is cast to EditText to match mEtEamil's type, so a plain TextView at that id fails
    // here.
    target.mEtEamil = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mEtEamil'", EditText.class);
    target.mTvPostalCode = Utils.findRequiredViewAsType(source, R.id.tv_postal_code, "field 'mTvPostalCode'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
    target.mLlRiskText = Utils.findRequiredViewAsType(source, R.id.ll_risk_text, "field 'mLlRiskText'", RelativeLayout.class);
    target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sl_content, "field 'mSvContent'", ScrollView.class);
    // Views that have only a click handler are found but not stored in any fragment field.
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reject, "method 'onClick'");
    viewReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCompany = null;
    target.mTvFlag = null;
    target.mTvSex = null;
    target.mTvAccount = null;
    target.mTvAccountName = null;
    target.mTvDocumments = null;
    target.mTvDocumentNumber = null;
    target.mTvFundAccount = null;
    target.mTvAddress = null;
    target.mEtEamil = null;
    target.mTvPostalCode = null;
    target.mTvMobile = null;
    target.mTvPhoneNumber = null;
    target.mLlRiskText = null;
    target.mSvContent = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the fragment.
    viewFundCompany.setOnClickListener(null);
    viewFundCompany = null;
    viewFlag.setOnClickListener(null);
    viewFlag = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewReject.setOnClickListener(null);
    viewReject = null;

    this.target = null;
  }
}
