/*
 * Stand-in for the DeviceManagement 2 client's device bean (not served by any registry).
 */
package com.comperantime.dm.client.bean;

import java.util.Map;

public class Device {

    private final String identifier;
    private final String userAgent;
    private final String manufacturer;
    private final String model;
    private final Map<String, Object> attributes;

    public Device(String identifier, String userAgent, String manufacturer, String model,
            Map<String, Object> attributes) {
        this.identifier = identifier;
        this.userAgent = userAgent;
        this.manufacturer = manufacturer;
        this.model = model;
        this.attributes = attributes;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
