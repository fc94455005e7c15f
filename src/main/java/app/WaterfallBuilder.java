/*
 * Turns the configuration response's ad unit waterfall into the SDK's Waterfall. Each listed line
 * item becomes a LineItem, in list order, and carries the waterfall's id.
 */
package app;

import app.waterfall.LineItem;
import app.waterfall.Waterfall;

import com.unity3d.mediation.instantiationservice.proto.InstantiationService;

/**
 * Builds the Waterfall of a configuration's ad unit: its line items in the order they are listed.
 */
public class WaterfallBuilder {
    public final InstantiationService.ConfigurationResponse config;

    public WaterfallBuilder(InstantiationService.ConfigurationResponse config) {
        this.config = config;
    }

    /**
     * A configuration with no line items gives a Waterfall with an empty list. Each call reads the
     * response again and makes a new Waterfall.
     */
    public Waterfall build() {
        InstantiationService.ConfigurationResponse.Waterfall source = config.getAdUnit().getWaterfall();
        Waterfall.Builder waterfall = new Waterfall.Builder();
        waterfall.id = source.getWaterfallId();
        for (InstantiationService.ConfigurationResponse.LineItem item : source.getLineItemsList()) {
            LineItem.Builder lineItem = new LineItem.Builder();
            lineItem.id = item.getId();
            lineItem.name = item.getName();
            lineItem.adNetworks.addAll(item.getAdapterClassNamesList());
            lineItem.adNetworkParams.putAll(item.getAdapterParametersMap());
            lineItem.timeoutMillis = item.getTimeoutMillis();
            lineItem.pubRevAdUnit = item.getPubRevAdUnit();
            lineItem.pubRevAccuracy = item.getPubRevAccuracy();
            // The id comes from the builder, set once above, so all line items of one build share
            // the same waterfall id.
            lineItem.waterfallId = waterfall.id;
            lineItem.priority = item.getPriority();
            waterfall.lineItems.add(new LineItem(lineItem));
        }
        return new Waterfall(waterfall);
    }
}
