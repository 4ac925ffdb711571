/*
 * Shows a list of net-vote query rows; tapping a row turns it into a MarginOrderInfo and opens
 * NetVoteOperateActivity with it.
 */
package com.obnonia.wealth.trade.stocktrade.vote.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.wealth.trade.stocktrade.vote.activity.NetVoteOperateActivity;

import java.util.List;

/**
 * 查询网络投票
 */
public class NetVoteFragment extends StockListBaseFragment {

    /**
     * Creates the fragment with the trade type and list id saved in its arguments under the keys
     * tradeType and list_id.
     */
    public static NetVoteFragment newInstance(int tradeType, int listId) {
        NetVoteFragment fragment = new NetVoteFragment();
        Bundle args = new Bundle();
        args.putInt("tradeType", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void syncListId() {
        // Copies the fragment's own listId into activeListId, so the active list is the one given
        // at creation.
        activeListId = this.listId;
    }

    @Override
    protected void onRowClicked(List<StockEntry> recordValues, int position) {
        //打开网络投票界面
        openVoteOperate(recordValues);
    }

    @Override
    protected void initPresenters() {
        // 取消键盘的弹出
    }

    /**
     * 打开网络投票界面
     */
    private void openVoteOperate(List<StockEntry> record) {
        // The row values are decoded together with queryResult.ids from the loaded query, and the
        // resulting bean travels to the activity as the voteBean extra.
        MarginOrderInfo bean = StockInfoDecoder.decodeMarginInfo(record, queryResult.ids);
        Intent intent = new Intent(context, NetVoteOperateActivity.class);
        intent.putExtra("voteBean", bean);
        startActivity(intent);
    }
}
