/*
 * Connects the waterfall to rewarded ad adapters. createAdapter builds the adapter named by a line
 * item and returns a callback for the waterfall to run. That callback creates an ad from the
 * activity and the line item's parameters and loads it, filling the loader's result on success or
 * handing the failure to it.
 */
package app;

import android.app.Activity;

import app.waterfall.AdapterCallback;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;

/**
 * The waterfall's adapter factory for rewarded ads: each line item's adapter creates its ad with the
 * line item's parameters and loads it, completing the loader's result.
 */
public class AdapterProvider implements app.waterfall.AdapterFactory {
    public final Activity activity;
    public final AdapterFactory adapterFactory;

    public AdapterProvider(Activity activity, AdapterFactory adapterFactory) {
        this.activity = activity;
        this.adapterFactory = adapterFactory;
    }

    /**
     * The adapter is made once here, and each run of the returned callback creates and loads a
     * fresh ad with it. Class lookup errors reach the caller before any callback exists.
     */
    @Override
    public AdapterCallback<IMediationRewardedAd> createAdapter(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        IMediationRewardedAdapter adapter = adapterFactory.createRewardedAdapter(name);
        return (loadResult, adNetworkParams) -> {
            IMediationRewardedAd ad = adapter.createRewardedAd(activity, new MediationAdapterConfiguration(adNetworkParams));
            ad.load(new IMediationRewardedLoadListener() {
                @Override
                public void onLoaded() {
                    // The value and flag are set before the latch is counted down, so a thread
                    // waiting on the latch sees both once await returns.
                    loadResult.value = ad;
                    loadResult.loaded = true;
                    loadResult.latch.countDown();
                }

                @Override
                public void onFailed(AdapterLoadError error, String message) {
                    loadResult.onFailed(error, message);
                }
            });
        };
    }
}
