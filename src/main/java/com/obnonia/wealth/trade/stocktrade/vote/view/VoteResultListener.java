package com.obnonia.wealth.trade.stocktrade.vote.view;

import com.obnonia.data.DataEntry;

/**
 * Callback for one vote query: either the result entry or an error message.
 */
public interface VoteResultListener {
    void onVoteQueried(DataEntry entry);
    void onVoteError(String message);
}
