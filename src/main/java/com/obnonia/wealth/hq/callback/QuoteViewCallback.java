/*
 * View-side contract: onFieldsLoaded takes a SparseArray of strings with a list of Integer fields,
 * onQuotesLoaded takes a QuoteCache, plus showLoading, hideLoading and onSelected.
 */
package com.obnonia.wealth.hq.callback;

import android.util.SparseArray;

import com.obnonia.wealth.hq.bean.QuoteCache;

import java.util.List;

public interface QuoteViewCallback {
    void onFieldsLoaded(SparseArray<String> tickFields, List<Integer> positiveValueFields);

    void showLoading();

    void onQuotesLoaded(QuoteCache set);

    void hideLoading();

    void onSelected(int position);
}
