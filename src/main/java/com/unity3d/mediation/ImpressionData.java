/*
 * Holds what the game learns of one impression. The Builder's fields are public and are filled one
 * at a time while the ad loads. build copies their current values into a new ImpressionData with
 * final fields, so later changes to the builder do not alter data already handed out. Any field
 * never set stays null, and numeric values such as priority and timeout are carried as strings.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.instantiationservice.proto.Enums;

/**
 * What the game is told of an impression: the ad unit's configuration and the line item that
 * loaded. Built from the Builder that RewardedAd fills while it loads.
 */
public class ImpressionData {
    public final String adUnitId;
    public final String adUnitName;
    public final String adUnitFormat;
    public final String sdkVersion;
    public final String country;
    public final String instanceId;
    public final String waterfallId;
    public final String lineItemId;
    public final String lineItemName;
    public final String lineItemPriority;
    public final String timeoutMillis;
    public final String adSourceInstance;
    public final String pubRevAdUnit;
    public final Enums.PubRevAccuracy pubRevAccuracy;

    public ImpressionData(Builder b) {
        this.adUnitId = b.adUnitId;
        this.adUnitName = b.adUnitName;
        this.adUnitFormat = b.adUnitFormat;
        this.sdkVersion = b.sdkVersion;
        this.country = b.country;
        this.instanceId = b.instanceId;
        this.waterfallId = b.waterfallId;
        this.lineItemId = b.lineItemId;
        this.lineItemName = b.lineItemName;
        this.lineItemPriority = b.lineItemPriority;
        this.timeoutMillis = b.timeoutMillis;
        this.adSourceInstance = b.adSourceInstance;
        this.pubRevAdUnit = b.pubRevAdUnit;
        this.pubRevAccuracy = b.pubRevAccuracy;
    }

    public static class Builder {
        public String adUnitId;
        public String adUnitName;
        public String adUnitFormat;
        public String sdkVersion;
        public String country;
        public String instanceId;
        public String waterfallId;
        public String lineItemId;
        public String lineItemName;
        public String lineItemPriority;
        public String timeoutMillis;
        public String adSourceInstance;
        public String pubRevAdUnit;
        public Enums.PubRevAccuracy pubRevAccuracy;

        /**
         * Each call makes a new instance, so one builder can yield a separate ImpressionData for
         * each impression.
         */
        public ImpressionData build() {
            return new ImpressionData(this);
        }
    }
}
