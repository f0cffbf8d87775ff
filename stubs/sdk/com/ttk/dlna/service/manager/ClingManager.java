// Stand-in for the DLNA library's manager (com.ttk.dlna): no DLNA network is searched, so no device is
// ever found or selected.
package com.ttk.dlna.service.manager;

import com.ttk.dlna.entity.ClingDevice;

public class ClingManager {
    private static ClingManager instance;

    public static synchronized ClingManager getInstance() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }

    /** Always null: there is no device to select. */
    public ClingDevice getSelectedDevice() {
        return null;
    }
}
