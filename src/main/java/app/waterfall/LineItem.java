/*
 * Holds one line item of a waterfall: its ids, candidate ad network names with their parameters,
 * timeout, revenue fields, waterfall id and priority. A mutable Builder with public fields is
 * filled in and passed to the constructor, which copies every value into final fields.
 */
package app.waterfall;

import com.unity3d.mediation.instantiationservice.proto.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LineItem {
    public final String id;
    public final String name;
    /**
     * Ordered candidates; WaterfallLoader tries them in this order and uses the first one its
     * factory can create.
     */
    public final ArrayList<String> adNetworks;
    /**
     * Handed unchanged to the adapter when its load starts, and included in the timeout log
     * message.
     */
    public final Map<String, String> adNetworkParams;
    public final long timeoutMillis;
    public final String pubRevAdUnit;
    public final Enums.PubRevAccuracy pubRevAccuracy;
    public final String waterfallId;
    public final Enums.LineItemPriority priority;

    public LineItem(Builder b) {
        this.id = Builder.getId(b);
        this.name = Builder.getName(b);
        // The list and map are copied so later changes to the builder do not reach this line item;
        // the copy is shallow, and a builder field set to null makes this throw.
        this.adNetworks = new ArrayList<>(Builder.getAdNetworks(b));
        this.adNetworkParams = new HashMap<>(Builder.getAdNetworkParams(b));
        this.timeoutMillis = Builder.getTimeoutMillis(b);
        this.pubRevAdUnit = Builder.getPubRevAdUnit(b);
        this.pubRevAccuracy = Builder.getPubRevAccuracy(b);
        this.waterfallId = Builder.getWaterfallId(b);
        this.priority = Builder.getPriority(b);
    }

    public static class Builder {
        public String id;
        public String name;
        public ArrayList<String> adNetworks;
        public Map<String, String> adNetworkParams;
        public long timeoutMillis;
        public String pubRevAdUnit;
        public Enums.PubRevAccuracy pubRevAccuracy;
        public String waterfallId;
        public Enums.LineItemPriority priority;

        /**
         * Strings and collections start empty rather than null; timeoutMillis starts at 0 and the
         * two enums at null.
         */
        public Builder() {
            id = "";
            name = "";
            adNetworks = new ArrayList<>();
            adNetworkParams = new HashMap<>();
            pubRevAdUnit = "";
            waterfallId = "";
        }

        /**
         * Each static getter only returns the matching field of the given builder.
         */
        public static String getId(Builder b) {
            return b.id;
        }

        public static String getName(Builder b) {
            return b.name;
        }

        public static ArrayList<String> getAdNetworks(Builder b) {
            return b.adNetworks;
        }

        public static Map<String, String> getAdNetworkParams(Builder b) {
            return b.adNetworkParams;
        }

        public static long getTimeoutMillis(Builder b) {
            return b.timeoutMillis;
        }

        public static String getPubRevAdUnit(Builder b) {
            return b.pubRevAdUnit;
        }

        public static Enums.PubRevAccuracy getPubRevAccuracy(Builder b) {
            return b.pubRevAccuracy;
        }

        public static String getWaterfallId(Builder b) {
            return b.waterfallId;
        }

        public static Enums.LineItemPriority getPriority(Builder b) {
            return b.priority;
        }
    }
}
