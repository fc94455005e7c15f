/*
 * Holds a waterfall id and its ordered line items, built from a Builder whose list is copied into
 * a new ArrayList at construction.
 */
package app.waterfall;

import java.util.ArrayList;

public class Waterfall {
    public String id;
    /**
     * Order matters: WaterfallLoader tries items from index 0 and stops at the first that loads.
     */
    public ArrayList<LineItem> lineItems;

    public Waterfall(Builder b) {
        this.id = Builder.getId(b);
        this.lineItems = new ArrayList<>(Builder.getLineItems(b));
    }

    public static class Builder {
        public String id;
        public ArrayList<LineItem> lineItems;

        public Builder() {
            id = "";
            lineItems = new ArrayList<>();
        }

        public static String getId(Builder b) {
            return b.id;
        }

        public static ArrayList<LineItem> getLineItems(Builder b) {
            return b.lineItems;
        }
    }
}
