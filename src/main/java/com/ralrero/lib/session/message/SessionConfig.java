/*
 * Builds default session settings on construction: resetFields sets plain values, then
 * loadDefaults overwrites them with bytes decoded from fixed hex strings through HexConverter.
 * ChannelManager shares one instance across all the requests it builds.
 */
package com.ralrero.lib.session.message;

import com.ralrero.lib.HexConverter;

public class SessionConfig
{
    public boolean              enabled;
    public byte                 mode;
    public byte                 protocol;
    public byte                 keyMaterial[];
    public byte                 sessionKey[];
    public byte                 version;

    public SessionConfig(){
        resetFields();
        loadDefaults();
    }

    private void resetFields(){
        enabled = true;
        mode = 0;
        protocol = 0;
        keyMaterial = null;
        sessionKey = null;
        version = 0;
    }

    private void loadDefaults(){
        final HexConverter hexConverter = HexConverter.getInstance();

        final boolean hostEnabled = true;
        final String hostProtocol = "00";
        final String zeroKeyHex = "00000000000000000000000000000000";
        final String onesKeyHex = "11111111111111111111111111111111";
        final String sessionKeyHex = "1234567890ABCDEF";
        final String discardedHex = "0EF1D2955D3A5DA8";
        final String versionHex = "03";

        enabled = hostEnabled;
        mode = 0;
        // Takes the first decoded byte; the same is done for version.
        protocol = hexConverter.hexToBytes(hostProtocol)[0];

        // Because hostEnabled is a constant true, keyMaterial is always decoded from zeroKeyHex;
        // onesKeyHex is used only if that constant becomes false.
        String keyMaterialHex = onesKeyHex;
        if(hostEnabled){
            keyMaterialHex = zeroKeyHex;
        }

        keyMaterial = hexConverter.hexToBytes(keyMaterialHex);
        sessionKey = hexConverter.hexToBytes(sessionKeyHex);
        hexConverter.hexToBytes(discardedHex);
        version = hexConverter.hexToBytes(versionHex)[0];
    }
}
