/*
 * Runs one rewarded ad unit through the states UNLOADED, LOADING, LOADED and SHOWING, and moves
 * between them with compare-and-set on adState. load() stamps a start time and a random request
 * id, then hands the work to the executor. There the configuration is fetched and checked, a
 * waterfall is built, and WaterfallLoader runs it; its listener stores the winning mediation ad,
 * its source ids and impression fields in shared fields. Load listener callbacks are posted to the
 * UI thread. show() needs LOADED and passes the stored ad to a RewardedAdShowHandler; failed loads
 * and null-instance shows return the state to UNLOADED.
 */
package com.unity3d.mediation;

import app.AdUnitLoadException;
import app.AdapterFactory;
import app.AdapterProvider;
import app.RewardedAdShowHandler;
import app.ServiceLocator;
import app.WaterfallBuilder;
import app.instantiation.ConfigSource;
import app.diagnostics.ContextHolder;
import app.diagnostics.EventReporter;
import app.diagnostics.ConfigIdentifiers;
import app.diagnostics.InstantiationEventReporter;
import app.diagnostics.ConfigurationResponseWrapper;
import app.waterfall.LineItem;
import app.waterfall.Waterfall;
import app.waterfall.WaterfallListener;
import app.waterfall.WaterfallLoader;

import android.app.Activity;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.instantiationservice.proto.InstantiationService;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.tracking.v2.proto.Enums;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * All interactions within an ad unit. Whether that is loading, showing, or getting the ad state.
 */
public class RewardedAd
{
    //  ad states  //
    public final AtomicReference<AdState> adState;

    /**
     * Used to build the AdapterProvider and the context holder, to show the ad, and, through
     * runOnUiThread, to deliver every load listener callback.
     */
    public final Activity activity;

    //  ad provider  //
    public final AdapterProvider adProvider;

    //  configuration  //
    public final ConfigSource configService;

    //  mediation ad reference  //
    public final AtomicReference<IMediationRewardedAd> adInstance = new AtomicReference<>();

    //  never changing data  //
    public final String gameId;

    //  threading  //
    public final ExecutorService executor;

    /**
     * Sent with every tracking and analytics event, and used in the state warning messages.
     */
    public final String adUnitId;

    /**
     * Receives per-request lifecycle events, each tagged with the current requestId.
     */
    public final InstantiationEventReporter trackingReporter;

    /**
     * Set by onLineItemLoaded, then read by show for the handler and for show-failure tracking; it
     * stays null until a line item loads.
     */
    public final AtomicReference<String> adSourceId = new AtomicReference<>();

    public final AtomicReference<String> adSourceInstanceId = new AtomicReference<>();

    /**
     * Set in fetchAndLoad once the configuration passes its checks; the waterfall loader, failure
     * and load tracking, and show all read its instance id.
     */
    public final AtomicReference<ConfigIdentifiers> adConfig = new AtomicReference<>();

    public final EventReporter analyticsReporter;

    /**
     * Filled in two stages, ad unit fields in loadAdWithConfig and line item fields in
     * onLineItemLoaded. The same builder is handed to the show handler, and each load overwrites
     * its fields.
     */
    public final ImpressionData.Builder impressionData;

    /**
     * Copied from the configuration on each load; show passes the value it holds at that moment to
     * the handler.
     */
    public volatile boolean impressionReportingEnabled = false;

    /**
     * Realtime millis taken when a load is accepted. It is handed to analytics as the load start
     * and reset to 0 after each success or failure is tracked.
     */
    public long loadStartTime = 0L;

    public long showStartTime = 0L;

    /**
     * A new UUID for each accepted load, so every tracking event of one load cycle, and of the
     * show that follows, carries the same id.
     */
    public AtomicReference<String> requestId = new AtomicReference<>();

    //  api layer  //
    public RewardedAd(@NonNull Activity activity, @NonNull String gameId, @NonNull String adUnitId)
    {
        // Takes every collaborator from the ServiceLocator singleton, so that must be set up
        // before an ad is created.
        this(activity, gameId, adUnitId, ServiceLocator.instance.getConfigSource(), ServiceLocator.instance.getExecutorService(), ServiceLocator.instance.getEventReporter(), ServiceLocator.instance.getInstantiationEventReporter());
    }

    //  constructor  //
    public RewardedAd(@NonNull Activity activity, @NonNull String gameId, @NonNull String adUnitId, @NonNull ConfigSource configurationService, @NonNull ExecutorService executorService, @NonNull EventReporter reportingService, @NonNull InstantiationEventReporter trackingReporter)
    {
        // The @NonNull annotations are not enforced at runtime, so these checks throw
        // NullPointerException for any null argument.
        this.gameId = Objects.requireNonNull(gameId);
        this.activity = Objects.requireNonNull(activity);
        this.adUnitId = Objects.requireNonNull(adUnitId);
        this.configService = Objects.requireNonNull(configurationService);
        this.executor = Objects.requireNonNull(executorService);
        this.trackingReporter = Objects.requireNonNull(trackingReporter);
        this.analyticsReporter = Objects.requireNonNull(reportingService);
        // The context provider is set before the first analytics event, so the ad-unit-created
        // event below can use it.
        this.analyticsReporter.setContextProvider(new ContextHolder(activity));
        this.analyticsReporter.trackAdUnitCreated(this.gameId, Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, adUnitId);
        // UNLOADED is the only state from which load is accepted.
        this.adState = new AtomicReference<>(AdState.UNLOADED);
        this.adProvider = new AdapterProvider(this.activity, new AdapterFactory());
        this.impressionData = new ImpressionData.Builder();
    }

    //  API methods  //
    //  load  //
    public void load(@NonNull IRewardedAdLoadListener listener)
    {
        // Checked explicitly because the annotation does not stop a null; an
        // IllegalArgumentException is thrown instead of a later NullPointerException on a
        // background thread.
        if (listener == null)
            throw new IllegalArgumentException("You must pass in a valid IRewardedLoadListener.");

        // Only one caller wins the move out of UNLOADED. For two calls at once, one sets LOADING
        // and proceeds; the other reads LOADING and gets only a logged warning.
        if (this.adState.compareAndSet(AdState.UNLOADED, AdState.LOADING))
        {
            // The start time and request id are set before the reports and before the task is
            // submitted, because both read them.
            this.loadStartTime = SystemClock.elapsedRealtime();
            this.requestId.set(UUID.randomUUID().toString());

            this.trackingReporter.reportLoadCalled(this.gameId, this.adUnitId, this.requestId.get());
            this.analyticsReporter.trackAdUnitLoad(this.gameId, Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, this.adUnitId);
            // The network fetch and waterfall work run on the executor, off the caller's thread.
            this.executor.submit(() -> this.submitLoad(listener));
        }
        else
        {
            // A rejected load throws nothing. If the state went back to UNLOADED between the
            // compare and this read, the helper returns null and nothing is logged.
            String message = getAdLoadingStateMessage();
            if (message != null)
                Logger.warning(message);
        }
    }

    private void submitLoad(IRewardedAdLoadListener listener)
    {
        fetchAndLoad(this.gameId, this.adUnitId, listener);
    }

    /**
     * Every AdUnitLoadException reaches here as NETWORK_ERROR, including an ad unit that was not
     * found or has the wrong format, with the exception's own message.
     */
    private void notifyNetworkError(IRewardedAdLoadListener listener, AdUnitLoadException e)
    {
        listener.onRewardedFailedLoad(this, LoadError.NETWORK_ERROR, e.getMessage());
    }

    private void notifyUnknownError(IRewardedAdLoadListener listener)
    {
        listener.onRewardedFailedLoad(this, LoadError.UNKNOWN, "Unknown error occurred while making load request in ad unit");
    }

    //  fetch  //
    public final InstantiationService.ConfigurationResponse fetchConfiguration(String gameId, String adUnitId) throws AdUnitLoadException
    {
        // Only IOException is turned into AdUnitLoadException, with its message appended and its
        // cause kept; any other exception goes to the generic catch in fetchAndLoad.
        try
        {
            this.trackingReporter.reportConfigurationRequested(gameId, adUnitId, this.requestId.get());
            return this.configService.fetch(gameId, adUnitId);
        }
        catch (IOException e)
        {
            this.trackingReporter.reportConfigurationRequestFailed(gameId, adUnitId, this.requestId.get());
            throw new AdUnitLoadException("Failed to fetch Ad Unit due to connectivity issues: " + e.getMessage(), e);
        }
    }

    /**
     * Catches every exception so nothing escapes the executor task. Each failure path sets
     * UNLOADED so load can be called again, notifies on the UI thread, logs, tracks the failure
     * with the load start time and then zeroes it.
     */
    public final void fetchAndLoad(String gameId, String adUnitId, IRewardedAdLoadListener listener)
    {
        try
        {
            InstantiationService.ConfigurationResponse config = fetchConfiguration(gameId, adUnitId);

            InstantiationService.ConfigurationResponse.AdUnit adUnit = config.getAdUnit();

            if (adUnit == null)
                throw new AdUnitLoadException("Requested Ad Unit was not found.");

            // An ad unit id set up with another format, such as an interstitial, ends here and is
            // reported to the listener as NETWORK_ERROR.
            if (!adUnit.getAdUnitFormat().equals(com.unity3d.mediation.instantiationservice.proto.Enums.AdUnitFormat.REWARDED))
                throw new AdUnitLoadException("Requested Ad Unit has incorrect format.");
            
            // Success is reported only after both checks pass.
            trackingReporter.reportConfigurationRequestSucceeded(gameId, adUnitId, requestId.get());
            // Stored before loadAdWithConfig, which reads it through adConfig.get() besides the
            // identifiers argument.
            this.adConfig.set(new ConfigurationResponseWrapper(config));
            loadAdWithConfig(listener, config, this.adConfig.get());
        }
        catch (AdUnitLoadException e)
        {
            // The state is reset before the callback is posted, so a listener that calls load
            // again from onRewardedFailedLoad is accepted.
            this.adState.set(AdState.UNLOADED);
            this.activity.runOnUiThread(() -> notifyNetworkError(listener, e));
            Logger.severe("Exception raised while retrieving the Ad Unit Configuration: " + e);
            this.analyticsReporter.trackAdUnitLoadFailed(this.gameId,
                Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED,
                this.adUnitId,
                "00000000-0000-0000-0000-000000000000",
                LoadError.NETWORK_ERROR,
                this.loadStartTime);
            this.loadStartTime = 0L;
        }
        catch (Exception e)
        {
            // Also catches runtime failures from configuration parsing or waterfall setup in
            // loadAdWithConfig.
            this.adState.set(AdState.UNLOADED);
            this.activity.runOnUiThread(() -> notifyUnknownError(listener));
            Logger.severe("Unknown error occurred while making load request in ad unit: ", e);
            this.analyticsReporter.trackAdUnitLoadFailed(this.gameId,
                Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED,
                this.adUnitId,
                "00000000-0000-0000-0000-000000000000",
                LoadError.UNKNOWN,
                this.loadStartTime);
            this.loadStartTime = 0L;
        }
    }

    //  load config  //
    public final void loadAdWithConfig(IRewardedAdLoadListener listener, InstantiationService.ConfigurationResponse config, ConfigIdentifiers identifiers)
    {
        // Ad-unit fields of the impression come from this configuration and replace the values of
        // any earlier load.
        impressionData.adUnitId = this.adUnitId;
        impressionData.sdkVersion = "0.0.11";
        impressionData.country = config.getIsoCountryCode();
        impressionData.adUnitFormat = config.getAdUnit().getAdUnitFormat().getValueDescriptor().getName();
        impressionData.adUnitName = config.getAdUnit().getAdUnitName();
        impressionData.instanceId = identifiers.getInstanceId();
        impressionReportingEnabled = config.getEnableImpressionReporting();

        Waterfall waterfall = new WaterfallBuilder(config).build();

        WaterfallLoader loader = new WaterfallLoader(waterfall, this.adProvider, this.executor, 30000L, this.analyticsReporter, this.adUnitId, this.gameId, this.adConfig.get().getInstanceId());

        // Reported before loader.load, so the waterfall start comes before any line item events.
        trackingReporter.reportWaterfallStart(adConfig.get(), this.gameId, this.adUnitId, this.requestId.get());

        loader.load(new WaterfallListener<IMediationRewardedAd>()
        {
            // Does the same as the fetch failure path: tracks, resets to UNLOADED, notifies on the
            // UI thread and clears the start time, passing the loader's error and message through
            // unchanged.
            @Override public void onWaterfallFailed(LoadError error, String message)
            {
                trackingReporter.reportWaterfallFailed(identifiers, gameId, adUnitId, requestId.get());
                analyticsReporter.trackAdUnitLoadFailed(gameId, Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, adUnitId, adConfig.get().getInstanceId(), error, loadStartTime);
                adState.set(AdState.UNLOADED);
                activity.runOnUiThread(() -> notifyLoadFailed(listener, error, message));
                loadStartTime = 0L;
            }

            @Override public void onLineItemLoaded(IMediationRewardedAd iMediationRewardedAd, String sourceId, String sourceInstanceId, LineItem lineItem)
            {
                // The ad and its source ids are stored before the state turns LOADED, so a show
                // that passes its compare-and-set finds them.
                adInstance.set(iMediationRewardedAd);
                adSourceId.set(sourceId);
                adSourceInstanceId.set(sourceInstanceId);
                impressionData.pubRevAccuracy = lineItem.pubRevAccuracy;
                // timeoutMillis is stored as text, and the priority as its proto enum value name.
                impressionData.timeoutMillis = String.valueOf(lineItem.timeoutMillis);
                impressionData.lineItemName = lineItem.name;
                impressionData.lineItemId = lineItem.id;
                impressionData.waterfallId = lineItem.waterfallId;
                impressionData.lineItemPriority = lineItem.priority.getValueDescriptor().getName();
                impressionData.adSourceInstance = iMediationRewardedAd.getAdSourceInstance();
                impressionData.pubRevAdUnit = lineItem.pubRevAdUnit;
                // showStartTime starts when the ad becomes ready, before the state turns LOADED,
                // so a show from the loaded callback reads it. Show passes it to
                // trackAdUnitShown and then clears it.
                showStartTime = SystemClock.elapsedRealtime();
                adState.set(AdState.LOADED);
                // LOADED is already set when the callback runs, so the listener can call show from
                // inside onRewardedLoaded.
                activity.runOnUiThread(() -> notifyLoaded(listener));
                trackingReporter.reportLineItemLoaded(sourceId, sourceInstanceId, identifiers, gameId, adUnitId, requestId.get());
                // Tracked with the start time of this load, which the next line then clears.
                analyticsReporter.trackAdUnitLoaded(gameId, Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, adUnitId, adConfig.get().getInstanceId(), loadStartTime);

                loadStartTime = 0L;
            }

            // Line item start and failure only go to tracking; they never reach the listener or
            // change the state.
            @Override public void onLineItemStarted(String sourceId, String sourceInstanceId)
            {
                trackingReporter.reportLineItemStarted(sourceId, sourceInstanceId, identifiers, gameId, adUnitId, requestId.get());
            }

            @Override public void onLineItemFailed(String sourceId, String sourceInstanceId)
            {
                trackingReporter.reportLineItemFailed(sourceId, sourceInstanceId, identifiers, gameId, adUnitId, requestId.get());
            }

            private void notifyLoaded(IRewardedAdLoadListener listener)
            {
                // RewardedAd.this is needed because inside the anonymous listener plain this is
                // the WaterfallListener.
                listener.onRewardedLoaded(RewardedAd.this);
            }

            private void notifyLoadFailed(IRewardedAdLoadListener listener, LoadError error, String errorString)
            {
                listener.onRewardedFailedLoad(RewardedAd.this, error, errorString);
            }
        });
    }

    //  data access methods  //
    @NonNull public String getAdUnitId()
    {
        return this.adUnitId;
    }

    @NonNull public AdState getAdState()
    {
        // A snapshot; another thread may change the state right after it is read.
        return this.adState.get();
    }

    //  show  //
    public void show(@NonNull IRewardedAdShowListener listener)
    {
        if (listener == null)
            throw new IllegalArgumentException("You must pass in a valid IRewardedShowListener.");

        // Show is accepted only from LOADED, and only one of two calls at once wins the move to
        // SHOWING.
        if (this.adState.compareAndSet(AdState.LOADED, AdState.SHOWING))
        {
            this.trackingReporter.reportShowCalled(gameId, adUnitId, requestId.get());

            if (this.adInstance.get() != null)
            {
                // The handler gets the ids, flag and request id as they are now, and the shared
                // impression builder itself.
                RewardedAdShowHandler internalListener = new RewardedAdShowHandler(this, listener, this.trackingReporter, this.analyticsReporter, this.adSourceId.get(), this.adSourceInstanceId.get(), this.adUnitId, this.gameId, this.impressionData, this.adConfig.get(), this.impressionReportingEnabled, this.requestId.get());

                // The ad is shown first; the shown event then uses showStartTime, set when the
                // line item loaded, which is cleared after that.
                adInstance.get().show(this.activity, internalListener);

                this.analyticsReporter.trackAdUnitShown(this.gameId, Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, this.adUnitId, this.adConfig.get().getInstanceId(), this.showStartTime);

                this.showStartTime = 0L;
            }
            else
            {
                // With no stored ad, the failure is tracked and the state goes back to UNLOADED so
                // load can be called again. This listener is called directly on the calling
                // thread, not posted to the UI thread.
                this.analyticsReporter.trackShowFailed(this.gameId, Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, this.adUnitId, this.adConfig.get().getInstanceId(), this.adSourceId.get(), this.adSourceInstanceId.get(), ShowError.AD_NOT_LOADED);
                this.adState.set(AdState.UNLOADED);
                listener.onRewardedFailedShow(this, ShowError.AD_NOT_LOADED,"Ad failed to show because the mediation ad was null.");
            }
        }
        else
        {
            // A rejected show only logs, the same way a rejected load does.
            String message = getAdShowingStateMessage();
            if (message != null)
                Logger.warning(message);
        }
    }

    // Returns null when the current state needs no warning
    private String getAdLoadingStateMessage()
    {
        String adUnit = "AdUnit with adUnitId: " + this.adUnitId;
        //check state
        switch(this.adState.get())
        {
            case LOADED:
                return adUnit + " has already loaded.";
            case SHOWING:
                return "You cannot call load on a currently showing ad. " + adUnit + " is currently showing.";
            case LOADING:
                return "You cannot call load on a currently loading ad. " + adUnit + " is currently being loaded.";
            // UNLOADED falls here because load accepts it, so it needs no warning.
            default:
                return null;
        }
    }

    // Returns null when the current state needs no warning
    private String getAdShowingStateMessage()
    {
        String adUnit = "Ad with adUnitId: " + this.adUnitId;
        //check state
        switch(this.adState.get())
        {
            case LOADING:
                return "Cannot show a loading ad unit. " + adUnit + " is currently loading.";
            case UNLOADED:
                return "Must load AdUnit before showing. " + adUnit + " is currently not loaded.";
            case SHOWING:
                return adUnit + " is already showing. You cannot call show on it again.";
            // LOADED falls here because show accepts it.
            default:
                return null;
        }
    }
}
