/*
 * Connects PurchaseKit's Service interface to the platform in-app billing service (API version 3),
 * which it binds through the IInAppBillingService AIDL interface. init first checks that the
 * billing service intent resolves, then binds through connect, and sets enabled only when
 * isBillingSupported returns 0. Every later request goes through execute, which reuses the bound
 * mService or binds again. buy hands the returned buy PendingIntent to InAppBillingActivity; the
 * result comes back through handleActivityResult, which checks the stored developerPayload before
 * reporting to PurchaseKit.buyResponseListener. consume queues purchases on mConsumeStack, and one
 * background worker at a time drains it, guarded by mConsuming, which also keeps disconnect from
 * unbinding during a drain.
 */
package jp.co.gu3.purchasekit.services.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;

import org.json.JSONException;

public class GooglePlayService implements Service
{
	/**
	 * Billing API version passed to every remote call in this class; isBillingSupported must
	 * accept it for init to enable the service.
	 */
	static final int API_VERSION = 3;

	/**
	 * Response codes as the billing service returns them in RESPONSE_CODE. They differ from the
	 * codes handed to PurchaseKit listeners (0, 1, 16, 17).
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Request code matched in handleActivityResult; stays 10001 unless the app defines the integer
	 * resource purchasekit_request_code.
	 */
	int REQUEST_CODE = 10001;

	Context mContext;
	/**
	 * Null until onServiceConnected and again after disconnect; execute uses null to decide
	 * whether it must bind first.
	 */
	IInAppBillingService mService = null;
	ServiceConnection mServiceConnection = null;
	
	/**
	 * Set true only after a successful isBillingSupported check; while false, execute fails each
	 * request without binding.
	 */
	boolean enabled = false;

	/**
	 * Random UUID made for each buy; a returned purchase is accepted only if its payload equals
	 * this value, so a second buy before the first returns replaces it.
	 */
	String developerPayload = null;

	/**
	 * True while a consume worker is running or being started; every read and write happens under
	 * the mConsumeStack lock.
	 */
	boolean mConsuming = false;
	/**
	 * Purchases waiting to be consumed, also used as the lock for mConsuming; stack order consumes
	 * the most recently queued purchase first.
	 */
	Stack<Purchase> mConsumeStack = new Stack<Purchase>();
	
	public GooglePlayService(Context context)
	{
		// Binding and resource lookups use the application context, so no activity is retained.
		mContext = context.getApplicationContext();
		
		// set request code
		try
		{
			Resources res = mContext.getResources();
			// getIdentifier returns 0 for a missing resource and getInteger(0) throws
			// NotFoundException, which leaves the default code.
			int reqCodeResId = res.getIdentifier("purchasekit_request_code", "integer", mContext.getPackageName());
			REQUEST_CODE = res.getInteger(reqCodeResId);
		}
		catch (Resources.NotFoundException e)
		{}
	}

	/**
	 * Maps a billing response code to log text; unlisted codes such as -1 give "Unknown Error.".
	 */
	static String getResponseDescription(int response)
	{
		String description;
		switch(response)
		{
			case RESULT_OK:
				description = "OK.";
				break;
			case RESULT_USER_CANCELED:
				description = "User Canceled.";
				break;
			case RESULT_BILLING_UNAVAILABLE:
				description = "Billing Unavailable.";
				break;
			case RESULT_SERVICE_UNAVAILABLE:
				description = "Service Unavailable.";
				break;
			case RESULT_ITEM_UNAVAILABLE:
				description = "Item Unavailable.";
				break;
			case RESULT_DEVELOPER_ERROR:
				description = "Developer Error.";
				break;
			case RESULT_ERROR:
				description = "Error.";
				break;
			case RESULT_ITEM_ALREADY_OWNED:
				description = "Item Already Owned.";
				break;
			case RESULT_ITEM_NOT_OWNED:
				description = "Item Not Owned.";
				break;
			default:
				description = "Unknown Error.";
				break;
		}
		return description;
	}

	/**
	 * Restricting the intent to the com.android.vending package means queryIntentServices and
	 * bindService match only that app's billing service.
	 */
	static Intent getServiceIntent()
	{
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		return serviceIntent;
	}
	
	public int getRequestCode()
	{
		return REQUEST_CODE;
	}

	@Override
	public void init(final InitializationListener listener)
	{
		// Cleared first so that a failed re-init makes later calls fail fast through execute.
		enabled = false;
		// check service intent
		List<ResolveInfo> serviceInfos = mContext.getPackageManager().queryIntentServices(getServiceIntent(), 0);
		// An empty result means there is nothing to bind, so init reports service unavailable
		// without binding.
		if (serviceInfos.isEmpty())
		{
			// service intent not found
			Delegate.log(1, "java.GooglePlayService.init", "Billing service unavailable on device.");
			listener.onResult(RESULT_SERVICE_UNAVAILABLE);
			return;
		}

		connect(new ConnectionListener()
		{
			@Override
			public void onConnected() throws RemoteException
			{
				// A non-zero answer means version 3 in-app billing is unsupported; the binding
				// stays in place but enabled stays false.
				if (mService.isBillingSupported(API_VERSION, mContext.getPackageName(), "inapp") != 0)
				{
					Delegate.log(1, "java.GooglePlayService.init", "Error checking for billing v3 support.");
					listener.onResult(RESULT_SERVICE_UNAVAILABLE);
				}
				else
				{
					enabled = true;
					listener.onResult(RESULT_OK);
				}
			}

			@Override
			public void onConnectFailed()
			{
				// A RemoteException from isBillingSupported arrives here through connect and is
				// reported as RESULT_USER_CANCELED.
				listener.onResult(RESULT_USER_CANCELED);
			}
		});
	}
	
	/**
	 * Binds asynchronously: the listener runs on the main thread once onServiceConnected delivers
	 * the binder. Each call replaces mServiceConnection.
	 */
	void connect(final ConnectionListener listener)
	{
		mServiceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// A dropped connection clears the binding state so the next execute binds again,
				// unless a consume worker is still running.
				disconnect();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				mService = IInAppBillingService.Stub.asInterface(service);
				try
				{
					listener.onConnected();
				}
				catch (RemoteException e)
				{
					Delegate.log(1, "java.GooglePlayService.connect", e.getMessage());
					// mService keeps the new binder even when the listener's call fails.
					listener.onConnectFailed();
				}
			}
		};
		
		mContext.bindService(getServiceIntent(), mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void disconnect()
	{
		synchronized (mConsumeStack)
		{
			// A running consume worker keeps the binding and disconnects once it has drained.
			if (mConsuming) return;
		}
		// A second disconnect finds mServiceConnection null and skips unbindService.
		if (mServiceConnection != null)
		{
			mContext.unbindService(mServiceConnection);
		}
		
		mService = null;
		mServiceConnection = null;
	}
	
	/**
	 * Runs the listener at once if bound, binds first if not, and fails without binding while init
	 * has not enabled billing. A RemoteException from onConnected becomes onConnectFailed.
	 */
	void execute(ConnectionListener listener)
	{
		if (!enabled)
		{
			// call callback directly
			listener.onConnectFailed();
		}
		else
		{
			if (mService != null)
			{
				try
				{
					listener.onConnected();
				}
				catch (RemoteException e)
				{
					Delegate.log(1, "java.GooglePlayService.execute", e.getMessage());
					listener.onConnectFailed();
				}
			}
			else
			{
				connect(listener);
			}
		}
	}

	public interface ConnectionListener
	{
		void onConnected() throws RemoteException;
		void onConnectFailed();
	}

	@Override
	public void getSkuDetails(final String[] skuList, final OnSkuDetailsResponseListener listener)
	{
		// The array is copied into an ArrayList because the query Bundle stores the IDs with
		// putStringArrayList.
		final ArrayList<String> skus = new ArrayList<String>();
		Collections.addAll(skus, skuList);
		execute(new ConnectionListener()
		{
			@Override
			public void onConnected()
			{
				// The remote query runs on a new thread, so the blocking call stays off the thread
				// that delivered onConnected.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Bundle query = new Bundle();
						query.putStringArrayList("ITEM_ID_LIST", skus);
						try
						{
							Bundle results = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), "inapp", query);
							int response = results.getInt("RESPONSE_CODE");
							if (response == RESULT_OK)
							{
								try
								{
									ArrayList<String> responses = results.getStringArrayList("DETAILS_LIST");
									// Success reports code 0 with the parsed products; parse
									// errors, bad responses and remote failures all report code 1
									// with no data.
									listener.onResult(0, null, GoogleProductData.toData(responses));
								}
								catch (JSONException e)
								{
									Delegate.log(1, "java.GooglePlayService.getSkuDetails", e.getMessage());
									listener.onResult(1, null, null);
								}
							}
							else
							{
								Delegate.log(1, "java.GooglePlayService.getSkuDetails", "getSkuDetails() failed: " + getResponseDescription(response));
								listener.onResult(1, null, null);
							}
						}
						catch (RemoteException e)
						{
							Delegate.log(1, "java.GooglePlayService.getSkuDetails", e.getMessage());
							// Calls the enclosing listener's onConnectFailed, so a remote failure
							// reports code 1 just like a failed connection.
							onConnectFailed();
						}
					}
				}).start();
			}
			
			@Override
			public void onConnectFailed()
			{
				listener.onResult(1, null, null);
			}
		});
	}

	@Override
	public void buy(final String sku)
	{
		Delegate.log(0, "java.GooglePlayService.buy", "enter: sku: " + sku);
		// A fresh payload for each purchase lets handleActivityResultImpl reject results that do
		// not match this buy.
		developerPayload = UUID.randomUUID().toString();
		execute(new ConnectionListener()
		{
			@Override
			public void onConnected() throws RemoteException
			{
				Bundle results = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, "inapp", developerPayload);
				int response = results.getInt("RESPONSE_CODE");
				if (response == RESULT_OK)
				{
					final PendingIntent pendingIntent = results.getParcelable("BUY_INTENT");
					// The purchase UI starts from PurchaseKit's current activity on its UI thread,
					// with the PendingIntent passed as the pendingIntent extra.
					final Activity activity = PurchaseKit.getCurrentActivity();
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Intent intent = new Intent(activity, InAppBillingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							intent.putExtra("pendingIntent", pendingIntent);
							activity.startActivity(intent);
						}
					});
				}
				else
				{
					// Errors from getBuyIntent, such as RESULT_ITEM_ALREADY_OWNED, are reported
					// the same way as an activity result.
					handleActivityResultImpl(response, null, null);
				}
			}
			
			@Override
			public void onConnectFailed()
			{
				handleActivityResultImpl(RESULT_SERVICE_UNAVAILABLE, null, null);
			}
		});
	}

	/**
	 * Returns false for other request codes so the caller can route them elsewhere. For its own
	 * code, Activity.RESULT_CANCELED maps to user canceled, RESULT_OK with data maps to the
	 * billing response inside it, and anything else maps to RESULT_ERROR.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean result = true;
		if (requestCode == REQUEST_CODE)
		{
			if (resultCode == Activity.RESULT_CANCELED)
			{
				handleActivityResultImpl(RESULT_USER_CANCELED, null, null);
			}
			else if (resultCode == Activity.RESULT_OK && data != null)
			{
				int response = data.getExtras().getInt("RESPONSE_CODE");
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				handleActivityResultImpl(response, purchaseData, signature);
			}
			else
			{
				handleActivityResultImpl(RESULT_ERROR, null, null);
			}

		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Turns a billing response into PurchaseKit codes: 0 with the purchase on a verified success,
	 * 16 for user cancel, 17 for already owned, and 1 otherwise. For example, RESULT_OK with a
	 * payload other than the stored one is logged and reported as 1.
	 */
	void handleActivityResultImpl(int response, String purchaseData, String signature)
	{
		Delegate.log(0, "java.GooglePlayService.handleActivityResult", "response: " + getResponseDescription(response));
		switch (response)
		{
			case GooglePlayService.RESULT_OK:
			{
				try
				{
					// Any exception from parsing or from the payload comparison is logged and
					// falls through to code 1.
					Purchase purchase = GooglePurchaseData.toData(purchaseData, signature);

					if (((GooglePurchaseData)purchase).developerPayload.equals(developerPayload))
					{
						Delegate.log(0, "java.GooglePlayService.handleActivityResult",  "product_id: " + purchase.productId + ", order_id: " + purchase.id);
						PurchaseKit.buyResponseListener.onResult(0, null, new Purchase[] { purchase } );
						return;
					}
					else
					{
						Delegate.log(1, "java.GooglePlayService.handleActivityResult", "Error: Invalid developerPayload.");
					}
				}
				catch (Exception e)
				{
					Delegate.log(1, "java.GooglePlayService.handleActivityResult", e.getMessage());
				}
				PurchaseKit.buyResponseListener.onResult(1, null, null);
				break;
			}
			case GooglePlayService.RESULT_USER_CANCELED:
			{
				PurchaseKit.buyResponseListener.onResult(16, null, null);
				break;
			}
			case GooglePlayService.RESULT_ITEM_ALREADY_OWNED:
			{
				PurchaseKit.buyResponseListener.onResult(17, null, null);
				break;
			}
			default:
			{
				Delegate.log(1, "java.GooglePlayService.handleActivityResult", "Error: " + getResponseDescription(response));
				PurchaseKit.buyResponseListener.onResult(1, null, null);
				break;
			}
		}
	}

	@Override
	public void getPurchases()
	{
		execute(new ConnectionListener()
		{
			@Override
			public void onConnected() throws RemoteException
			{
				// Fetches owned items page by page; each page returns a continuation token, and a
				// null token ends the loop. Lists from all pages are joined before parsing.
				String continuationToken = null;
				ArrayList<String> purchaseDataList = new ArrayList<String>();
				ArrayList<String> signatureList = new ArrayList<String>();
				do
				{
					Bundle results = mService.getPurchases(API_VERSION, mContext.getPackageName(), "inapp", continuationToken);
					if (results.getInt("RESPONSE_CODE") != 0)
					{
						// A non-zero response discards any pages already fetched and makes no
						// callback.
						return;
					}
					purchaseDataList.addAll(results.getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
					signatureList.addAll(results.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"));
					continuationToken = results.getString("INAPP_CONTINUATION_TOKEN");
				}
				while (continuationToken != null);
				// Owned purchases are reported through the buy listener with code 0, the same
				// channel a completed buy uses; with none owned, no callback is made.
				if (purchaseDataList.size() > 0)
				{
					try
					{
						PurchaseKit.buyResponseListener.onResult(0, null, GooglePurchaseData.toData(purchaseDataList, signatureList));
					}
					catch (Exception e)
					{
						Delegate.log(1, "java.GooglePlayService.getPurchases", e.getMessage());
					}
				}
			}
			
			@Override
			public void onConnectFailed() {}
		});
	}

	@Override
	public void consume(final Purchase purchase)
	{
		Delegate.log(0, "java.GooglePlayService.consume", "enter: purcahse.id: " + purchase.id);
		// Pushing and checking mConsuming under one lock means a worker starts only when none is
		// running; other calls just add to the stack the running worker drains.
		synchronized (mConsumeStack)
		{
			try
			{
				mConsumeStack.push(purchase);
				if (!mConsuming)
				{
					mConsuming = true;
					execute(consumeInternal);
				}
			}
			catch (Exception e)
			{
				Delegate.log(1, "java.GooglePlayService.consume", e.getMessage());
			}
		}
	}

	/**
	 * mConsuming is cleared only here: by the worker once the stack is empty, or by
	 * onConnectFailed.
	 */
	ConnectionListener consumeInternal = new ConnectionListener()
	{
		@Override
		public void onConnected()
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					while (true)
					{
						GooglePurchaseData purchase;
						synchronized (mConsumeStack)
						{
							try
							{
								// Each purchase is popped under the lock, while the remote consume
								// runs outside it, so consume callers are not blocked by the
								// remote call.
								purchase = (GooglePurchaseData)mConsumeStack.pop();
							}
							catch (EmptyStackException e)
							{
								// The flag is cleared and the binding released under the same lock
								// as the empty pop. A concurrent consume therefore either pushes
								// before the pop and is drained, or sees false and binds again.
								mConsuming = false;
								disconnect();
								return;
							}
						}
						try
						{
							// Result 0 means consumed and the listener is notified; any other
							// result is dropped and the purchase is not queued again.
							int result = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.token);
							if (result == 0)
							{
								PurchaseKit.consumeFinishedListener.onFinished(purchase);
							}
						}
						catch (NullPointerException e)
						{
							Delegate.log(1, "java.GooglePlayService.consumeInternal", e.getMessage());
						}
						catch (RemoteException e)
						{
							Delegate.log(1, "java.GooglePlayService.consumeInternal", e.getMessage());
						}
					}

				}
			}).start();
		}
		
		@Override
		public void onConnectFailed()
		{
			// Clearing the flag lets the next consume call try to bind again; purchases already on
			// the stack stay queued until then.
			synchronized (mConsumeStack)
			{
				mConsuming = false;
			}
		}
	};
}
