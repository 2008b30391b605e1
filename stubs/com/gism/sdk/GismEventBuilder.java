/*
 * Stand-in for UC's ad-attribution SDK's event builders (an ad service, not rebuilt here): each
 * builds the event's name and fields as text, for GismSDK.onEvent to log.
 */
package com.gism.sdk;

public class GismEventBuilder {

    public static EventBuilder onRegisterEvent() {
        return new EventBuilder("register");
    }

    public static EventBuilder onRoleEVent() {
        return new EventBuilder("role");
    }

    public static EventBuilder onUpgradeEvent() {
        return new EventBuilder("upgrade");
    }

    public static EventBuilder onPayEvent() {
        return new EventBuilder("pay");
    }

    public static class EventBuilder {
        private final StringBuilder event;

        EventBuilder(String name) {
            event = new StringBuilder(name);
        }

        private EventBuilder with(String field, Object value) {
            event.append(' ').append(field).append('=').append(value);
            return this;
        }

        public EventBuilder isRegisterSuccess(boolean success) {
            return with("isRegisterSuccess", success);
        }

        public EventBuilder registerType(String type) {
            return with("registerType", type);
        }

        public EventBuilder level(int level) {
            return with("level", level);
        }

        public EventBuilder isPaySuccess(boolean success) {
            return with("isPaySuccess", success);
        }

        public EventBuilder payAmount(float amount) {
            return with("payAmount", amount);
        }

        public String build() {
            return event.toString();
        }
    }
}
