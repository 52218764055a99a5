/*
 * Callback through which fetched about info is handed over for display.
 */
package com.tt.miniapp.about;

public interface IAboutView {
	void showTargetView(AboutInfo aboutView);
}
