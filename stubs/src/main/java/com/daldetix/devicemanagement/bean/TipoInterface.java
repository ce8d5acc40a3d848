/*
 * Stand-in for the device management library's interface type bean (not served by any registry).
 */
package com.daldetix.devicemanagement.bean;

public class TipoInterface {

    private final String nomeInterface;

    public TipoInterface(String nomeInterface) {
        this.nomeInterface = nomeInterface;
    }

    public String getNomeInterface() {
        return nomeInterface;
    }
}
