/*
 * Hosts the Cocos2d-x game activity and connects the native game code to Android services. Native
 * code calls the static methods here to open URLs, show or hide a bottom banner, request icon ads,
 * and start or check in-app purchases, and Java reports results back through the native callbacks.
 * onCreate stores the activity in a static field that the static methods use to reach the context
 * and the UI thread. It also binds the billing service and initializes the icon-ad controller. A
 * purchase runs from purchaseForItemId through the billing dialog to onActivityResult, and ends in
 * onSuccess or onCancel.
 */
package net.velridor.games.hero;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ad_stir.AdstirView;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.AdcConversionSendWatchdog;
import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class hero extends Cocos2dxActivity implements AdcXMLRequestListener {
    static {
        // Loads the native game library when the class loads, before any native method here is
        // called.
        System.loadLibrary("game");
    }
	/**
	 * Shared reference to the running activity, set in onCreate; the static methods use it for the
	 * context and runOnUiThread.
	 */
	private static Activity me = null;
	private static AdstirView  adView = null;
    /**
     * Number of icon ads still to forward: set by getIconAds and decremented once per ad forwarded
     * in onAdcXMLRequestSucceful.
     */
    private static int requiredIconAdsNum;
    private static ArrayList<AdcAdData> adcDataList = null;
    /**
     * Set when the billing service connects and cleared when it disconnects; the purchase methods
     * call through it.
     */
    private static IInAppBillingService billingService = null;
    private static ServiceConnection serviceConnection = null;

    /**
     * Billing response codes. purchaseForItemId treats OK and ITEM_ALREADY_OWNED specially and
     * reports every other value as a cancel.
     */
    public static final Integer BILLING_RESPONSE_RESULT_OK = 0;
    public static final Integer BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final Integer BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final Integer BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final Integer BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final Integer BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final Integer BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final Integer BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;


    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		me = this;

        // Binding is asynchronous, so billingService stays null until onServiceConnected runs.
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
            }

            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the bind intent explicit, so only com.android.vending can
        // answer it.
        intent.setPackage("com.android.vending");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Initialization errors are ignored here; isInstance then guards the later calls to the
        // controller.
        try {
            AdcController.initialize(me);
        } catch(AdcSecurityException e){

        }

        if( AdcController.isInstance() ){
            try {
                AdcController.setActivity(me);
            } catch(AdcInitNotReachableNextworkExcepsion e){

            }
        }
	}

    @Override
    public void onDestroy() {
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The conversion watchdog runs only while the activity is paused and is stopped again on
        // resume.
        AdcConversionSendWatchdog.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdcConversionSendWatchdog.stop();
    }

	public static void launchUrl( String url ){
		// Opens the URL in whichever app handles ACTION_VIEW for it; this depends on onCreate
		// having set me.
		Intent i = new Intent( Intent.ACTION_VIEW , Uri.parse(url) );
		me.startActivity(i);
	}

	public static native void onIconAdsLoaded( String urls_path , String link_url );
    public static native void onCloseApp();
	public static void startAd(){
		// runOnUiThread posts the view work to the UI thread, so this static method can be called
		// from any thread.
		me.runOnUiThread( new Runnable(){
			public void run() {
				// The banner is built once; later calls only make it visible again.
				if( adView == null ){
					WindowManager wm = (WindowManager)me.getSystemService( Context.WINDOW_SERVICE );
					Display disp = wm.getDefaultDisplay();
					DisplayMetrics metrics = new DisplayMetrics();
					disp.getMetrics( metrics );	//	スクリーンサイズ取得
					// Scales a 320x50 banner by density; for example, a scaledDensity of 2.0 gives
					// 640x100 pixels.
					int AD_WIDTH  = (int)(320.f * metrics.scaledDensity);
					int AD_HEIGHT = (int)( 50.f * metrics.scaledDensity);
					adView = new AdstirView( me , "MEDIA-XXXXXXXX" /* アプリID */, 1 /* スロットID */);

					//必要に応じてサイズを変更します。
					int height             = AD_HEIGHT;      //取得するバナーの高さを設定します。
					int width              = AD_WIDTH;       //取得するバナーの幅を設定します。

					//広告を画面の中央に表示させる場合の広告表示位置の調整
					LinearLayout base = new LinearLayout( me );
					base.setOrientation( LinearLayout.VERTICAL );
					// A full-screen vertical layout is laid over the game view to hold the banner.
					me.addContentView( base , new LinearLayout.LayoutParams( disp.getWidth() , disp.getHeight() ) ); 
					LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams( width , height);
					// The left margin centres the banner and the top margin pushes it to the
					// bottom edge; on a 1080x1920 display with a 640x100 banner, the margins are
					// 220 and 1820.
					lp.setMargins( (disp.getWidth()-width)/2 , disp.getHeight() - height , 0 , 0 );
					base.addView( adView , lp );
				}else{
					adView.setVisibility( View.VISIBLE );
				}
			}
		});
	}

	public static void stopAd(){
		me.runOnUiThread( new Runnable(){
			public void run() {
				if( adView != null ){
					// INVISIBLE keeps the view in the layout, so startAd can show it again without
					// rebuilding it.
					adView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

  public static void nextAd(){
    }


    @Override
    public boolean dispatchKeyEvent( KeyEvent e ){
        // Acts on key release. The first Back or Clear press shows a toast and arms mConfirmExit;
        // a second press within 2000 ms calls onCloseApp. Returning true consumes both presses, so
        // the default handling never finishes the activity.
        if( e.getAction() == KeyEvent.ACTION_UP ){
            switch (e.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_CLEAR:
                    if( !mConfirmExit ){
                        Toast.makeText( me, "もう一度押すと終了します。", Toast.LENGTH_SHORT ).show();
                        // The timer clears the flag after two seconds, so a later single press
                        // asks again.
                        new Timer().schedule(
                            new TimerTask(){
                                @Override
                                public void run(){mConfirmExit  = false;}
                            }, 2000
                        );
                        mConfirmExit  = true;
                    }else{
                        onCloseApp();
                    }
                    return true;
            }
        }

        return super.dispatchKeyEvent( e );
    }

    /**
     * True during the two-second window after the first Back or Clear press.
     */
    private boolean mConfirmExit = false;

    @Override
    public void onAdcXMLRequestSucceful() {
        // Forwards each ad's icon image and link URL to native code and stops once
        // requiredIconAdsNum ads have been sent. With a count of 3 and 5 ads, only the first 3 go
        // through. A count of zero or less still forwards one ad if the list has any.
        adcDataList = AdcController.getAdDataList();
        for(int i = 0; i < adcDataList.size(); i++){
          AdcAdData adcAdData = adcDataList.get(i);
          onIconAdsLoaded( adcAdData.getImageIcon() , adcAdData.getLinkUrl() );
          Log.d ( "iconAds_image" , adcAdData.getImageIcon() );
          Log.d ( "iconAds_url" , adcAdData.getLinkUrl() );
          if( --requiredIconAdsNum <= 0 ) break;
        }
    }

    public void onAdcXMLRequestTimeout( Exception e ) {
    }

    public void onAdcXMLRequestError( Exception e ) {
    }

    public static void getIconAds( int countAds ){
        // Stores the wanted count, then requests the list; the result arrives later through
        // onAdcXMLRequestSucceful. Nothing is requested if the controller failed to initialize.
        requiredIconAdsNum = countAds;
        if( AdcController.isInstance() ){
            AdcController.requestDataList();
        }
    }

    public static void purchaseForItemId( String itemId ) {
        try {
            // Requests a buy intent for a one-time "inapp" product through billing API version 3.
            Bundle buyIntentBundle = billingService.getBuyIntent(3 , me.getPackageName(), itemId , "inapp" , "");
            if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK.intValue()) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Opens the purchase dialog with request code 1001, which onActivityResult checks
                // to recognize the result.
                me.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                                   1001,
                                                   new Intent(),
                                                   Integer.valueOf(0).intValue(),
                                                   Integer.valueOf(0).intValue(),
                                                   Integer.valueOf(0).intValue());
            } else if (buyIntentBundle.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED.intValue()) {
                // An item the user already owns is reported as a success.
                purchasedForItemId( itemId );
            } else {
                canceled();
            }
        } catch (RemoteException e) {
            Log.d("RemoteException", "e:" + e.getMessage());
            canceled();
        } catch (IntentSender.SendIntentException e) {
            Log.d("IntentSender.SendIntentException", "e:" + e.getMessage());
            canceled();
        }
    }

    public static native void onSuccess( String itemId );
    public static native void onCancel();

    /**
     * Reads the owned in-app items and returns true if itemId exactly matches one of their SKUs. A
     * non-OK response or a RemoteException gives false.
     */
    public static boolean purchased( String itemId ) {
        try {
            Bundle ownedItems = billingService.getPurchases(3 , me.getPackageName(), "inapp" , null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == BILLING_RESPONSE_RESULT_OK.intValue()) {
                String str1;
                ArrayList purchasedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchasedDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                for (int i = 0; i < purchasedDataList.size(); i++) {
                    str1 = purchasedSkus.get(i).toString();
                    if( str1.equals(itemId))
                        return true;
                }
            }
        } catch (RemoteException e) {
            Log.d("RemoteException", "e:" + e.getMessage());
        }
        return false;
    }

      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str2;
        // Only code 1001 comes from purchaseForItemId; any other request code is also reported as
        // a cancel.
        if (requestCode == 1001) {
            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");
            // -1 is Activity.RESULT_OK. The product id is read from the purchase JSON and reported
            // as a success; a JSON parse error reports neither success nor cancel.
            if (resultCode == -1) {
                try {
                    JSONObject head = new JSONObject(purchaseData);
                    str2 = head.getString("productId");
                    purchasedForItemId( str2 );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                canceled();
            }
        }else{
            canceled();
        }
      }

    /**
     * Every success path reaches native code through this method, and every cancel path through
     * canceled below.
     */
    private static void purchasedForItemId( String itemId ){
        onSuccess(itemId);
    }

    private static void canceled(){
        onCancel();
    }
}
