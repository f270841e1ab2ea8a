package com.s1.lib.device;

/**
 * The device a plugin runs on.
 */
public class DeviceInfo {
    public String udid;
    public String model;
    public String osVersion;
}
