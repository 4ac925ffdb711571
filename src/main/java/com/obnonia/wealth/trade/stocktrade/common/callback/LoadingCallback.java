package com.obnonia.wealth.trade.stocktrade.common.callback;

public interface LoadingCallback {
	/**
	 * Tells whether the typed SMS code matches the one the server sent.
	 */
	void onSmsVerified(boolean matched);

	void onConnected();

	void showError(String message);
}
