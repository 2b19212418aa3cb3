package com.sp.sdk;

/**
 * What the game does for the exit dialogs' buttons. The game hands its own implementation in.
 */
public interface RateAndExitInf {
	void showExitDlg();
	void exitGame();
	void rateGame();
}
