/*
 * Callback for a vote query that gets either the returned FieldTable or an error message.
 */
package com.obnonia.wealth.trade.stocktrade.vote.view;

import com.obnonia.net.FieldTable;

public interface VoteResultListener {
    void onVoteQueried(FieldTable entry);
    void onVoteError(String message);
}
