/*
 * Initializes the Adobe Creative SDK foundation once the application process starts, and answers
 * the Aviary editor's credential callbacks with fixed client ID, secret and billing key values.
 */
package idig.za.net.storageaccessframework;

import android.app.Application;

import com.adobe.creativesdk.aviary.IAviaryClientCredentials;
import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;

public class MainApplication extends Application implements IAviaryClientCredentials {


    private static final String CREATIVE_SDK_CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CREATIVE_SDK_CLIENT_SECRET = "YOUR_CLIENT_SECRET";



    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate(), so the application context passed here is already set up.
        AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());

    }

    @Override
    public String getClientID() {
        return CREATIVE_SDK_CLIENT_ID;
    }

    @Override
    public String getClientSecret() {
        return CREATIVE_SDK_CLIENT_SECRET;
    }

    @Override
    public String getBillingKey() {
        //In-App billing key
        return "";
    }

}
