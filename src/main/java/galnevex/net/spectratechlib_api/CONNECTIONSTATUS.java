package galnevex.net.spectratechlib_api;

/**
 * Link state of the terminal: CONNECTED while the terminal session runs over Bluetooth, BONDED when
 * the chosen terminal is paired but not connected, DISCONNECTED otherwise.
 */
public enum CONNECTIONSTATUS {
    CONNECTED,
    BONDED,
    DISCONNECTED
}
