/*
 * Acts as a short-lived screen between the game and the store. onCreate launches the buy flow, and
 * however the flow ends, the activity passes a result to the GooglePlayService held by PurchaseKit
 * and then finishes itself.
 */
package jp.co.gu3.purchasekit.services.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.PurchaseKit;

/**
 * Shows the Play Store's buy flow from the "pendingIntent" extra and hands its result to the
 * service.
 */
public class InAppBillingActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GooglePlayService service = (GooglePlayService) PurchaseKit.getService();
		PendingIntent pendingIntent = getIntent().getParcelableExtra("pendingIntent");
		try
		{
			// The request code is taken from the service, which gets it back in
			// handleActivityResult together with the store's result.
			startIntentSenderForResult(pendingIntent.getIntentSender(), service.getRequestCode(), new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			Delegate.log(1, "java.InAppBillingActivity.onCreate", e.getMessage());
			// When the flow cannot start, the service still gets RESULT_ERROR with no data so that
			// the purchase is answered, and finish() closes the empty screen.
			service.handleActivityResultImpl(GooglePlayService.RESULT_ERROR, null, null);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		((GooglePlayService) PurchaseKit.getService()).handleActivityResult(requestCode, resultCode, data);
		finish();
	}
}
