// Stand-in for the DLNA library's device entry (com.ttk.dlna): a renderer with its friendly name. The
// stand-in manager finds no device, so none is ever made.
package com.ttk.dlna.entity;

public class ClingDevice {

    public static class Details {
        private final String friendlyName;

        Details(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }
    }

    public static class Device {
        private final Details details;

        Device(Details details) {
            this.details = details;
        }

        public Details getDetails() {
            return details;
        }
    }

    private final Device device;

    ClingDevice(String friendlyName) {
        this.device = new Device(new Details(friendlyName));
    }

    public Device getDevice() {
        return device;
    }
}
