/*
 * Shows stored stock trading accounts in an expandable list and hands a chosen account id back to
 * the calling screen as an activity result. initViews reads the caller's page code, sets section
 * visibility and creates the group and child lists. onResume then rebuilds the stock list from
 * preferences each time the screen returns to the foreground. loadStockAccounts reads numbered
 * keys and passes each account to addAccount for filtering, then installs an adapter and a group
 * click handler that calls returnAccountResult. fromWhichPage is set once in showSectionsForPage
 * and is read by both the filter and the click handler.
 */
package com.obnonia.wealth.trade.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.trade.common.adapter.AccountExpandableAdapter;
import com.obnonia.wealth.trade.common.handler.Placeholder;
import com.obnonia.wealth.trade.common.helper.JsonPrefsHelper;
import com.obnonia.wealth.trade.common.bean.QueryCategory;
import com.obnonia.wealth.trade.common.bean.QueryOption;
import com.obnonia.wealth.trade.common.widget.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.newdongfang.hk.R;

public class AccountManageActivity
        extends BaseActivity implements View.OnClickListener {
    private static  final String TAG="AccountManageActivity";
    @BindView(R.id.elv_qq)
     CustomExpandableListView mElvOption;

    @BindView(R.id.elv_gp)
     CustomExpandableListView mElvStock;

    @BindView(R.id.elv_rzrq)
     CustomExpandableListView mElvRzrq;

    //调用本页面的来源页面
    private int fromWhichPage = -1;

    @BindView(R.id.iv_back)
    ImageView mTvBack;

    @BindView(R.id.layout_qq)
    LinearLayout mLlOption;

    @BindView(R.id.layout_gp)
    LinearLayout mLlStock;

    @BindView(R.id.layout_rzrq)
    LinearLayout mLlRzrq;

    @BindView(R.id.layout_qq_block)
    LinearLayout mLlOptionBlock;

    @BindView(R.id.layout_gp_block)
    LinearLayout mLlStockBlock;

    @BindView(R.id.layout_rzrq_block)
    LinearLayout mLlRzrqBlock;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Parser handed to JsonPrefsHelper.load to turn each stored entry into a QueryCategory.
     */
    public Gson gson = new Gson();
    /**
     * Set in initViews from PrefsHelper.getInstance and read by every JsonPrefsHelper.load call in
     * loadStockAccounts.
     */
    public PrefsHelper userStore;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.tv_account_add)
     TextView mTvOptionAccountAdd;

    @BindView(R.id.tv_account_delect)
     TextView mTvOptionAccountDelete;

    @BindView(R.id.tv_account_gp_add)
     TextView mTvStockAccountAdd;

    @BindView(R.id.tv_account_gp_delect)
   TextView mTvStockAccountDelete;

    @BindView(R.id.tv_account_rzrq_add)
    TextView mTvRzrqAccountAdd;

    @BindView(R.id.tv_account_rzrq_delect)
     TextView mTvRzrqAccountDelete;

    //第一层分组
    private List<QueryCategory> stockGroups;
    private List<QueryCategory> rzrqGroups;
    //第二层子项对应的数据
    private List<List<String>> stockChildren;
    private List<List<String>> rzrqChildren;
    //股票账户在本地存储中的key
     private List<String> accountKeys;

  /**
   * Holds the last account read by loadStockAccounts. It is overwritten for each stored key found.
   */
  QueryCategory currentAccount = new QueryCategory();

    private Placeholder accountSession = null;

     @Override
     protected int getLayoutId ( ) {
         return R.layout.ql_activity_account_manage;
     }


     @Override
     protected void onResume ( ) {
         super.onResume ( );
         // Rebuilding here rather than once in initViews means accounts saved by another screen
         // appear when the user comes back.
         loadStockAccounts();
     }


     /**
      * The four lists are created here. loadStockAccounts returns without loading anything while
      * they are still null.
      */
     @Override
     protected void initViews ( ) {
         initClickListeners();
         // This sets fromWhichPage, which addAccount and the group click handler read later, so it
         // has to run before the first load in onResume.
         showSectionsForPage();
         accountSession = new Placeholder();
         mTvTitle.setText( "账户选择" );
         rzrqGroups = new ArrayList<QueryCategory>();
         rzrqChildren = new ArrayList<List<String>>();
         stockGroups = new ArrayList<QueryCategory>();
         stockChildren = new ArrayList<List<String>>();
         // userStore must be set before loadStockAccounts runs, since every JsonPrefsHelper.load
         // call reads through it.
         userStore = PrefsHelper.getInstance( context );
     }


    // 从本地存储加载股票账户并刷新列表
    private void loadStockAccounts ( ) {
        if ( stockGroups == null || stockChildren == null ) {
            return;
        }
        // Clearing both lists together keeps stockGroups and stockChildren the same length and
        // aligned by index, because addAccount always adds to both at once.
        stockGroups.clear ( );
        stockChildren.clear ( );
        // A fresh list each load; it holds the key of every stored account found, including
        // accounts that addAccount then leaves out.
        accountKeys = new ArrayList<String>();

        // Keys are probed from GP_Account(COUNTGP+1) down to GP_Account0, so higher-numbered keys
        // come first in the list. With app.COUNTGP = 2 the loop checks GP_Account3, GP_Account2,
        // GP_Account1 and GP_Account0. A missing key is skipped, so gaps in the numbering are
        // allowed.
        for ( int i = app.COUNTGP + 1; i >= 0; i-- ) {
            // The entry is loaded once to test for presence and again to keep it, and a null
            // result moves on to the next key.
            if ( JsonPrefsHelper.load( gson, userStore, "GP_Account" + i ) != null ) {
                currentAccount = JsonPrefsHelper.load( gson, userStore, "GP_Account" + i );
                accountKeys.add( "GP_Account" + i );
            } else {
                continue;
            }
            if ( currentAccount != null ) {
                // Each option name becomes one child row under this account's group.
                List< String > child = new ArrayList<String>();
                for ( QueryOption option : currentAccount.options ) {
                    child.add( option.name );
                }

                // false routes the account into stockGroups and stockChildren.
                addAccount( currentAccount, child, false );
            }
        }
        // A new adapter is built on every load and receives the login flag as it stands at this
        // moment.
        mElvStock.setAdapter( new AccountExpandableAdapter( context, stockGroups, stockChildren, app.isTradeStockLogin,1 ) );
        mElvStock.setGroupIndicator( null );
        mElvStock.setDivider( null );
        // 已登录时默认展开第一个
        if ( app.isTradeStockLogin ) {
            mElvStock.expandGroup(0);
        }
        // Returning true consumes every group click, so tapping a group never expands or collapses
        // it; the tap only selects an account.
        mElvStock.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener ( ) {
            @Override
            public boolean onGroupClick ( ExpandableListView parent, View v, int groupPosition, long id ) {
                // 来源页面为11时不响应点击
                if ( fromWhichPage == 11 ) {
                    return true;
                }

                // With app.COUNTGP at 0 a tap does nothing more. Otherwise, while the login flag
                // is set, tapping group 1 returns stockGroups.get(1).id, but tapping group 0 only
                // shows a toast.
                if ( app.COUNTGP != 0 ) {
                    if ( groupPosition == 0 ) {
                        if ( app.isTradeStockLogin ) {
                            showToast("该账号已登录");
                        } else {
                            returnAccountResult( stockGroups.get( groupPosition ).id );
                        }
                    } else {
                        returnAccountResult( stockGroups.get( groupPosition ).id );
                    }
                }
                return true;
            }
        } );


    }

    /**
     * Ends this screen with result code 577. The caller receives the id under "account_gp_zjzh"
     * and page code 3 under "from_which_page".
     */
    private void returnAccountResult ( String accountId ) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra( "from_which_page", 3 );

        returnIntent.putExtra("account_gp_zjzh", accountId );
        setResult( 577, returnIntent );
        finish();
    }

    @Override
    protected void showToast(String message){
         // Overrides the BaseActivity version and shows a short system toast on context.
         Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
    /**
     * 加入账户
     */
    private void addAccount ( QueryCategory account, List< String > options, boolean isHKMarket ) {
        // Only when opened from page 11 is the list narrowed to the account whose id equals
        // app.optionAccountInfo.info.account. In every other case all accounts are added. account.id
        // must be non-null for that comparison.
        boolean canBeAdded = false;
        // When fromWhichPage is not 11, the equals call is short-circuited and never runs. For
        // example, on page 11 an account with id "A" is skipped when
        // optionAccountInfo.info.account is "B".
        if ( fromWhichPage == 11 && !account.id.equals( app.optionAccountInfo.info.account ) ) {
            canBeAdded = false;
        } else {
            canBeAdded = true;
        }

            if ( canBeAdded ) {
                // true routes into the rzrq lists. loadStockAccounts always passes false.
                if ( isHKMarket ) {
                    rzrqGroups.add( account );
                    rzrqChildren.add( options );
                } else {
                    stockGroups.add( account );
                    stockChildren.add( options );
                }
        }
    }

    // 根据来源页面设置各区块的显示
    private void showSectionsForPage ( ) {
        mTvBack.setVisibility( View.VISIBLE );
        // The page code comes from the "from_which_page_account" extra and is -1 when that extra
        // is absent.
        fromWhichPage = getIntent ( ).getIntExtra( "from_which_page_account", -1 );

        // Code 0 makes the three list sections visible and leaves the block views as the layout
        // sets them. Codes 13, 14 and 15 show mLlOptionBlock, mLlStockBlock or mLlRzrqBlock
        // respectively, and hide the other two blocks and all three list sections. Any other code,
        // including -1 and 11, changes nothing here.
        switch (fromWhichPage){
            case 0:
                mLlOption.setVisibility( View.VISIBLE );
                mLlStock.setVisibility( View.VISIBLE );
                mLlRzrq.setVisibility( View.VISIBLE );

                break;
            case 13:
                mLlOptionBlock.setVisibility( View.VISIBLE );
                mLlStockBlock.setVisibility( View.GONE );
                mLlRzrqBlock.setVisibility( View.GONE );
                mLlOption.setVisibility( View.GONE );
                mLlStock.setVisibility( View.GONE );
                mLlRzrq.setVisibility( View.GONE );
                break;
            case 14:
                mLlOptionBlock.setVisibility( View.GONE );
                mLlStockBlock.setVisibility( View.VISIBLE );
                mLlRzrqBlock.setVisibility( View.GONE );
                mLlOption.setVisibility( View.GONE );
                mLlStock.setVisibility( View.GONE );
                mLlRzrq.setVisibility( View.GONE );
                break;
            case 15:
                mLlOptionBlock.setVisibility( View.GONE );
                mLlStockBlock.setVisibility( View.GONE );
                mLlRzrqBlock.setVisibility( View.VISIBLE );
                mLlOption.setVisibility( View.GONE );
                mLlStock.setVisibility( View.GONE );
                mLlRzrq.setVisibility( View.GONE );
                break;
        }

    }


    private void initClickListeners (  ) {
        // All seven views share this activity as their listener, so onClick tells them apart by
        // view id.
        mTvBack.setOnClickListener( this );
        mTvOptionAccountAdd.setOnClickListener( this );
        mTvOptionAccountDelete.setOnClickListener( this );
        mTvStockAccountAdd.setOnClickListener( this );
        mTvStockAccountDelete.setOnClickListener( this );
        mTvRzrqAccountAdd.setOnClickListener( this );
        mTvRzrqAccountDelete.setOnClickListener( this );
    }

    @Override
    public void onClick(View view){
        int viewId = view.getId();
        // Only the back icon has a branch here.
        if(viewId == (R.id.iv_back)) {
            finish();
          }
   }
}
