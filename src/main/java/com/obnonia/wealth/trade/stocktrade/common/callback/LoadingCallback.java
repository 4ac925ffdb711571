package com.obnonia.wealth.trade.stocktrade.common.callback;

public interface LoadingCallback {
	/**
	 * Shows or hides loading; hideLoading is declared separately as well.
	 */
	void setLoading(boolean show);

	void hideLoading();

	void showMessage(String message);
}
