package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.HoldingList;

/**
 * Has two outcomes: addDisposable with a HoldingList, or onError with no details.
 */
public interface StatusCallback {

    void addDisposable(HoldingList holdingList);

    void onError();

}
