package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.HoldingList;

/**
 * Has two outcomes: onCqInfoLoaded with a HoldingList, or onError with no details.
 */
public interface StatusCallback {

    void onCqInfoLoaded(HoldingList holdingList);

    void onError();

}
