package com.obnonia.wealth.trade.stocktrade.vote.view;

import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;

import java.util.List;

/**
 * Lets a vote list view manage its own EventBus registration and receive the loaded list.
 */
public interface VoteListListener {
    void registerEventBus();
    void unregisterEventBus();
    void onVoteListLoaded(List<MarginOrderInfo> list);
}
