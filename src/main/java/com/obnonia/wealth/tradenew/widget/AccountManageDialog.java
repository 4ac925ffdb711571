/*
 * Dialog subclass that lists logged-in accounts through AccountListAdapter; each row can be
 * selected or deleted, and a footer row adds an account. It copies the passed list, so deletions
 * change only its own copy, highlights currentAccount, and reports actions through
 * AccountManageListener. A delete goes through a ConfirmDialog, removes the account from
 * LoginStore and from the local list, and resizes the list. It then either reports that the last
 * account is gone and closes, or moves the highlight to the first remaining account. When qsdm is
 * nonzero, the add row also opens NewTradeLoginActivity with a trade server file name built from
 * qsdm.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.adapter.AccountListAdapter;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录账号列表弹窗，可切换、删除或添加账号
 */
public class AccountManageDialog extends Dialog {

  private Context context;
  private List<OrderInfo> accounts;
  private AccountManageListener listener;

  /**
   * Name of the highlighted account; after a delete it is reassigned to the first remaining
   * account.
   */
  private String currentAccount;
  private LinearLayout contentLayout;
  private RecyclerView recyclerView;
  private LinearLayout addAccountLayout;
  private AccountListAdapter adapter;
  private ImageView addIcon;
  /**
   * Passed on only as the "needsend" extra when the login activity is started.
   */
  private int position;
  /**
   * Assigned in onCreate, so it is usable only once the dialog has been created by showing it.
   */
  private QlMobileApp app;


  /**
   * onLastAccountRemoved gets true only when app.qsdm is 0; onAccountRemoved gets the index the
   * account had before it was removed.
   */
  public interface AccountManageListener {
    void onLastAccountRemoved(boolean removeAll);
    void onAccountSelected(int index);
    void onAccountRemoved(int index);
    void onAddAccount();
  }

  public AccountManageDialog(Context context, List<OrderInfo> accounts, String currentAccount, int position) {
    super(context);
    // The no-title feature must be requested before setContentView; the constructor runs before
    // onCreate, so that holds.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // A new ArrayList lets removals here leave the caller's list unchanged.
    this.accounts = new ArrayList<>(accounts);
    this.context = context;
    this.currentAccount = currentAccount;
    this.position=position;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ql_activity_logined_list);
    this.app= QlMobileApp.getInstance();
    initViews();
  }

  private void initViews() {
    contentLayout = (LinearLayout) findViewById(R.id.father);
    // The content is three quarters of the screen width, matching the confirm dialog built in
    // confirmDelete.
    contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(context) * 3 / 4;

    LinearLayoutManager llm = new LinearLayoutManager(context);
    llm.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView = (RecyclerView) findViewById(R.id.rv);
    addAccountLayout = (LinearLayout)findViewById(R.id.addAccount);
    addIcon=(ImageView)findViewById(R.id.iv_add);
    if(app.qsdm==10024)
      addIcon.setImageResource(R.mipmap.jiayin_add);
    addAccountLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With a nonzero qsdm the login activity is started with a server file name; for example,
        // qsdm 10024 gives "trade_server10024.json". The listener is notified and the dialog
        // closed whether or not the activity starts.
        if(app.qsdm!=0){
          // Removing the sticky CodeEvent means any subscriber that registers afterwards does not
          // receive the last one posted.
          EventBus.getDefault().removeStickyEvent(CodeEvent.class);
          Intent intent = new Intent(context, NewTradeLoginActivity.class);
          intent.putExtra("title_type",1);
          intent.putExtra("cfgfile","");
          intent.putExtra("needsend",position);
          intent.putExtra("tradefile","trade_server"+app.qsdm+".json");
          context.startActivity(intent);
        }
        if(listener != null) {
        listener.onAddAccount();
        }
        AccountManageDialog.this.dismiss();

      }
    });
    recyclerView.setLayoutManager(llm);
    adapter = new AccountListAdapter(context);
    adapter.setListener(new AccountListAdapter.AccountActionListener() {
      @Override
      public void onDelete(int index) {
        confirmDelete(index);
      }

      @Override
      public void onSelect(int index) {
        if(listener != null) {
          listener.onAccountSelected(index);
        }
        // Closes after reporting, so each selection ends the dialog.
        dismiss();
      }
    });
    recyclerView.setAdapter(adapter);

    adapter.setAccounts(accounts);
    adapter.setSelectedAccountId(currentAccount);

    // The list height is set from the account count before the adapter is told to refresh.
    updateListHeight();
    adapter.notifyDataSetChanged();
  }

  /**
   * Each account takes a 70dp row, up to five rows: 3 accounts give 210dp, 0 accounts give 0, and
   * 8 accounts give 350dp. The cast requires the RecyclerView's parent to be a LinearLayout.
   */
  private void updateListHeight() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();
    if(accounts.size() < 5) {
      layoutParams.height = accounts.size() * DensityUtils.dpToPx(context, 70.0F);
    }else {
      layoutParams.height = DensityUtils.dpToPx(context, 70.0F) * 5;
    }
    recyclerView.setLayoutParams(layoutParams);
  }

  private void confirmDelete(final int index) {
    // index comes from the adapter and must be within accounts; the account is read to build the
    // confirmation message.
    OrderInfo account = accounts.get(index);
    int width = ScreenUtils.getScreenWidth(context) * 3 / 4;
    final ConfirmDialog confirmDialog = new ConfirmDialog(context, width, 0, false);
    confirmDialog.setMessage("确定要删除 " +account.remark + " 的账号:\n" + account.name + "?");
    confirmDialog.setButtonData("删除", "取消", new ConfirmDialog.DialogButtonListener() {
      @Override
      public void onYesClick() {

        // The account is deleted from the stored logins by name before it is dropped from the
        // local list, both using the same captured index.
        LoginStore.deleteAccount(app, accounts.get(index).name);
        accounts.remove(index);
        updateListHeight();
        // When the list is now empty, the listener is told and the dialog closes. Otherwise the
        // highlight moves to the first account whatever was deleted; deleting index 2 of 3
        // highlights the account at index 0.
        if (accounts.size() == 0) {
          if(listener != null) {
            listener.onLastAccountRemoved(app.qsdm==0?true:false);
          }
          AccountManageDialog.this.dismiss();
        } else if (accounts.size() > 0) {
          if(listener != null) {
            listener.onAccountRemoved(index);
          }
          currentAccount = accounts.get(0).name;
          adapter.setSelectedAccountId(currentAccount);
          adapter.notifyDataSetChanged();
        }
        // The confirm dialog is closed last, after this dialog may already have been dismissed.
        confirmDialog.dismiss();
      }

      @Override
      public void onNoClick() {
        confirmDialog.dismiss();
      }
    });
    confirmDialog.show();
  }

  public void setListener(AccountManageListener listener) {
    this.listener = listener;
  }
}
