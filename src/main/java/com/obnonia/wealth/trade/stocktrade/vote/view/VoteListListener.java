package com.obnonia.wealth.trade.stocktrade.vote.view;

import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;

import java.util.List;

/**
 * Lets a vote list view show and hide its loading dialog and receive the loaded list.
 */
public interface VoteListListener {
    void showProgress();
    void hideProgress();
    void onVoteListLoaded(List<MarginOrderInfo> list);
}
