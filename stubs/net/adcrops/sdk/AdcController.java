// Stand-in for the adcrops SDK's controller: serves the ads in `ads` to the activity it was given.
package net.adcrops.sdk;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

public class AdcController {
    public static final ArrayList<AdcAdData> ads = new ArrayList<AdcAdData>();
    private static Context context;
    private static Activity activity;

    public static void initialize(Context c) throws AdcSecurityException {
        context = c;
    }

    public static boolean isInstance() {
        return context != null;
    }

    public static void setActivity(Activity a) throws AdcInitNotReachableNextworkExcepsion {
        activity = a;
    }

    /**
     * Nothing is fetched: the listener is called at once on the calling thread, where the real SDK
     * requests the ad list before calling back.
     */
    public static void requestDataList() {
        if (activity instanceof AdcXMLRequestListener) {
            ((AdcXMLRequestListener) activity).onAdcXMLRequestSucceful();
        }
    }

    public static ArrayList<AdcAdData> getAdDataList() {
        return ads;
    }
}
