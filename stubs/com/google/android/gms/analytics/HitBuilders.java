/*
 * Stand-in for Google Analytics' HitBuilders: each builder collects the parameters set on it
 * (Measurement Protocol names) into the map that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {
    static class HitBuilder<T> {
        private final Map<String, String> params = new TreeMap<>();

        HitBuilder(String type) {
            params.put("&t", type);
        }

        /**
         * Here set is package-private and takes any object, stored with String.valueOf, while the
         * library's set(String, String) is public; only EventBuilder has setCustomDimension, which
         * the library gives every builder.
         */
        @SuppressWarnings("unchecked")
        T set(String name, Object value) {
            params.put(name, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new TreeMap<>(params);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setCustomDimension(int index, String value) {
            return set("&cd" + index, value);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() {
            super("transaction");
        }

        public TransactionBuilder setTransactionId(String id) {
            return set("&ti", id);
        }

        public TransactionBuilder setAffiliation(String affiliation) {
            return set("&ta", affiliation);
        }

        public TransactionBuilder setRevenue(double revenue) {
            return set("&tr", revenue);
        }

        public TransactionBuilder setTax(double tax) {
            return set("&tt", tax);
        }

        public TransactionBuilder setShipping(double shipping) {
            return set("&ts", shipping);
        }

        public TransactionBuilder setCurrencyCode(String currency) {
            return set("&cu", currency);
        }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() {
            super("item");
        }

        public ItemBuilder setTransactionId(String id) {
            return set("&ti", id);
        }

        public ItemBuilder setName(String name) {
            return set("&in", name);
        }

        public ItemBuilder setSku(String sku) {
            return set("&ic", sku);
        }

        public ItemBuilder setPrice(double price) {
            return set("&ip", price);
        }

        public ItemBuilder setQuantity(long quantity) {
            return set("&iq", quantity);
        }

        public ItemBuilder setCurrencyCode(String currency) {
            return set("&cu", currency);
        }
    }
}
