/*
 * Holds a brand name and its device model names, mapped to Firestore through the getters and
 * setters; devices starts empty, and addDevice and remove edit it in place, with no check against
 * duplicates.
 */
package com.vellelio.urbanclap2;

import java.util.ArrayList;
import java.util.List;

public class Brand {
    private String name;
    private ArrayList<String> devices = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<String> devices) {
        this.devices = devices;
    }

    public void addDevice(String device) {
        devices.add(device);
    }

    public void remove(String device) {
        devices.remove(device);
    }
}
