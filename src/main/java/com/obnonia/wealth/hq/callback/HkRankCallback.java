/*
 * The implementer supplies a BoardRequest through getHKRankBean and is handed a BatchResult
 * through onHkRankUpdated.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BoardRequest;

public interface HkRankCallback {

    void onHkRankUpdated(BatchResult result);

    BoardRequest getHKRankBean();
}
