package com.obnonia.wealth.trade.stocktrade.common.callback;

public interface LoadingCallback {
	/**
	 * Shows or hides loading; hideLoading is declared separately as well.
	 */
	void onSmsVerified(boolean show);

	void onConnected();

	void showError(String message);
}
