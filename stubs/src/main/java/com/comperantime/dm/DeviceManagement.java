/*
 * Stand-in for DeviceManagement 2 (not served by any registry). Devices come from a zip file with
 * one properties entry per device, named after its identifier: user_agent, manufacturer and model,
 * and every other key an attribute, read as Boolean ("true"/"false"), Integer (digits), String[]
 * ("[a,b]") or String. The entry "generic" is the device returned for unknown user agents when
 * return.generic.device.when.not.found is "true". The URL form reads the zip from that URL instead
 * of the local file. The layer and the synchronization settings are only kept.
 */
package com.comperantime.dm;

import com.comperantime.dm.client.bean.Device;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DeviceManagement {

    private static final DeviceManagement instance = new DeviceManagement();

    private Map<String, Device> devices = new HashMap<String, Device>();
    private Device generic;
    private Properties properties = new Properties();
    private String layer;

    public static DeviceManagement getInstance() {
        return instance;
    }

    public void init(String zipPath, Properties properties) throws IOException {
        load(new FileInputStream(zipPath), properties);
    }

    public void init(String zipPath, URL url, Properties properties) throws IOException {
        load(url.openStream(), properties);
    }

    private synchronized void load(InputStream input, Properties properties) throws IOException {
        Map<String, Device> loaded = new HashMap<String, Device>();
        Device loadedGeneric = null;
        try (ZipInputStream zip = new ZipInputStream(input)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                Properties values = new Properties();
                values.load(zip);
                String identifier = entry.getName().replaceFirst("\\.properties$", "");
                Device device = toDevice(identifier, values.getProperty("user_agent"), values);
                if ("generic".equals(identifier)) {
                    loadedGeneric = device;
                } else {
                    loaded.put(device.getUserAgent(), device);
                }
            }
        }
        this.devices = loaded;
        this.generic = loadedGeneric;
        this.properties = properties;
    }

    private static Device toDevice(String identifier, String userAgent, Properties values) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        for (String key : values.stringPropertyNames()) {
            String value = values.getProperty(key).trim();
            if ("true".equals(value) || "false".equals(value)) {
                attributes.put(key, Boolean.valueOf(value));
            } else if (value.matches("[0-9]+")) {
                attributes.put(key, Integer.valueOf(value));
            } else if (value.startsWith("[") && value.endsWith("]")) {
                attributes.put(key, value.substring(1, value.length() - 1).split(","));
            } else {
                attributes.put(key, value);
            }
        }
        return new Device(identifier, userAgent, values.getProperty("manufacturer"), values.getProperty("model"),
                attributes);
    }

    public synchronized Device getDevice(String userAgent) {
        return devices.get(userAgent);
    }

    /**
     * The generic device, carrying the given user agent, or null unless
     * return.generic.device.when.not.found is "true".
     */
    public synchronized Device createDevice(String userAgent) {
        if (generic == null || !"true".equals(properties.getProperty("return.generic.device.when.not.found"))) {
            return null;
        }
        return new Device(generic.getIdentifier(), userAgent, generic.getManufacturer(), generic.getModel(),
                generic.getAttributes());
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }
}
