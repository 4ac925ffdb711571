/*
 * Builds and shows a centered dialog that lists trading accounts, marks the one whose name equals
 * a given trader id, and reports taps to an AccountChoiceListener. The calls must come in order:
 * the constructor captures the context and display, build() inflates the layout and wires the
 * add-account row, showAccounts() fills the list, and show() wraps the inflated view in a Dialog.
 * A tap on an account row or on the add row notifies the listener and then closes the dialog.
 * dismiss() drops the Dialog, so the next show() builds a new one around the same inflated view.
 */
package com.obnonia.wealth.tradenew.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;

import java.util.List;

public class AccountChoiceDialog {

  private Context context;
  /**
   * Null until show() creates it and set back to null by dismiss(), which is why every use checks
   * it first.
   */
  private Dialog dialog;

  private View rootView;
  /**
   * When true, build() makes the title row VISIBLE; when false, the row keeps whatever visibility
   * the layout gives it.
   */
  private boolean showTitle;
  private LinearLayout addAccountLayout;

  /**
   * Callbacks fire before the dialog closes; onAccountSelected receives the position and the
   * OrderInfo from the list passed to showAccounts.
   */
  public interface AccountChoiceListener {
    void onAccountSelected(int position, OrderInfo account);
    void onAddAccount();
  }

  private ListView listView;
  private Display display;
  private com.base.adapter.BaseAdapter2<OrderInfo> adapter;
  /**
   * Replaced on every showAccounts call, even with null or empty input, and read by the item click
   * handler to map a position back to an OrderInfo.
   */
  private List<OrderInfo> accounts;
  private AccountChoiceListener listener;
  private final QlMobileApp app;

  public AccountChoiceDialog(Context context, boolean showTitle) {
    this.context = context;
    this.showTitle = showTitle;
    // Kept so show() can size the dialog window from the display width.
    this.display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    app = QlMobileApp.getInstance();
  }

  public AccountChoiceDialog build() {
    // Inflated with no parent so show() can attach it to a Dialog later; build() must run before
    // showAccounts() and show() because it assigns listView and rootView.
    rootView = LayoutInflater.from(context).inflate(R.layout.ql_account_choice_dialog, null);
    LinearLayout ll_title = (LinearLayout)rootView.findViewById(R.id.ll_title);
    if (showTitle) {
      ll_title.setVisibility(View.VISIBLE);
    }
    listView = (ListView)rootView.findViewById(R.id.lv_chose);
    ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_add);
    // Only when app.qsdm equals 10024 is the add icon swapped; otherwise the icon from the layout
    // stays.
    if (app.qsdm==10024) {
      imageView.setImageResource(R.mipmap.jiayin_add);
    }
    addAccountLayout = (LinearLayout) rootView.findViewById(R.id.addAccount);
    addAccountLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(listener != null) {
          listener.onAddAccount();
        }
        if(dialog != null) {
          dialog.dismiss();
        }
      }
    });
    return this;
  }

  public void setListener(AccountChoiceListener listener) {
    this.listener = listener;
  }

  public void showAccounts(List<OrderInfo> accounts, String traderId) {
    this.accounts = accounts;
    // With a null or empty list the method returns right after storing it, so any adapter and
    // click listener set up by an earlier call stay in place.
    if(accounts == null || accounts.size() <= 0) {
      return;
    }
    // Five or more accounts cap the list at five 70dp rows and let it scroll; if 70dp converts to
    // 140px, the list is 700px tall. Fewer than five keep the layout's own height.
    if(accounts.size() >= 5){
      ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
      layoutParams.height = DensityUtils.dpToPx(context, 70.0F) * 5;
      listView.setLayoutParams(layoutParams);
    }

    // A new adapter is built on each call so convert() captures this call's traderId.
    adapter = new com.base.adapter.BaseAdapter2<OrderInfo>(context, new int[]{ R.layout.ql_account_choice_item}) {

      @Override
      protected void convert(com.base.adapter.ViewHolder holder, OrderInfo item) {
        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
        // An empty id leaves the layout's default icon; otherwise MipmapResolver maps the id to a
        // drawable resource.
        if (!TextUtils.isEmpty(item.id)) {
          iv_icon.setImageResource(MipmapResolver.getMipmapId(context, item.id));
        }
        TextView tv_qsname = (TextView) holder.getView(R.id.tv_qsname);
        tv_qsname.setText(item.remark);

        TextView tv_account = (TextView) holder.getView(R.id.tv_account);
        tv_account.setText("账号:"+item.name);

        ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);

        if(app.qsdm==10024)
        {
          iv_check.setImageResource(R.mipmap.jiayin_check);
        }

        // Only the row whose name equals traderId shows the check. INVISIBLE rather than GONE
        // keeps the row's layout the same for every row.
        if (item.name.equals(traderId)) {
          iv_check.setVisibility(View.VISIBLE);
        }else {
          iv_check.setVisibility(View.INVISIBLE);
        }
      }
    };
    // The adapter is attached before its data is set, so the list shows the accounts once setData
    // runs.
    listView.setAdapter(adapter);
    adapter.setData(accounts);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null) {
          // The position indexes the same list handed to the adapter, read through the field so it
          // follows the latest showAccounts call.
          listener.onAccountSelected(position, AccountChoiceDialog.this.accounts.get(position));
        }
        if(dialog!=null) {
          dialog.dismiss();
        }
      }
    });
  }

  public void show() {
    if (dialog == null) {
      // The Dialog is created only once per show cycle. The view is first removed from any earlier
      // parent because a view can belong to only one parent, and after dismiss() the same rootView
      // is attached to a new Dialog.
      dialog = new Dialog(context);
      if (rootView.getParent() instanceof ViewGroup) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
      }
      dialog.setContentView(rootView);

      Window dialogWindow = dialog.getWindow();
      dialogWindow.setGravity(Gravity.CENTER);
      // A transparent window background lets the layout's own background and corners show.
      dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // The window is three quarters of the display width; on a 1080px-wide display that is 810px.
      lp.width = display.getWidth() * 3 / 4;
      dialogWindow.setAttributes(lp);
    }
    dialog.show();
  }

  public void dismiss() {
    if (dialog != null) {
      // The dialog is cancelled and dismissed only while it is showing, but the field is cleared
      // either way so the next show() starts fresh.
      if (dialog.isShowing()) {
        dialog.cancel();
        dialog.dismiss();
      }
      dialog = null;
    }
  }
}
