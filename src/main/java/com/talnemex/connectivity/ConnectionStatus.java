package com.talnemex.connectivity;

public enum ConnectionStatus {
    DISCONNECTED,
    /** Wi-Fi or Ethernet: a stable, unmetered link. */
    CONNECTED_WIFI,
    /** Any other network (mobile data, Bluetooth, VPN...). */
    CONNECTED_OTHER
}
