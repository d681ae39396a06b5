/*
 * Opens the activity centre through JallatroInterface and checks the page URL that the WebView
 * loads, including the mac, cid and vid query. The back button closes the dialog. Offline, only a
 * toast appears.
 */
package com.jallatro.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.drasano.AppRun;
import com.drasano.JallatroInterface;
import com.drasano.fishepic.HelloCpp;
import com.jallatro.utils.PubUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WebViewDialogTest extends AppRun {
	@Test
	public void activityCenterShowsTheActivityPage() {
		HelloCpp game = startGame();
		JallatroInterface.activityCenter();
		idle();
		WebViewDialog d = (WebViewDialog) ShadowDialog.getLatestDialog();
		WebView web = d.findViewById(PubUtils.getIdentifier(game, "web", "id"));
		assertEquals(backend.base() + "/fish/huodong/index.jsp?mac=860000000000001&cid=1003&vid=1", shadowOf(web).getLastLoadedUrl());
		d.findViewById(PubUtils.getIdentifier(game, "login_back", "id")).performClick();
		assertFalse(d.isShowing());

		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		JallatroInterface.activityCenter();
		idle();
		assertEquals("网络异常,请检查网络连接!", ShadowToast.getTextOfLatestToast());
		// The count stays at 1: the offline call adds no WebViewDialog, and the first one stays in
		// the shown list.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof WebViewDialog).count());
	}
}
