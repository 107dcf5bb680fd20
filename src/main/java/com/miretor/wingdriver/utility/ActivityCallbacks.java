package com.miretor.wingdriver.utility;

/**
 * Marketplace ids the app treats specially, kept in an interface so implementing classes can read
 * them unqualified. MPOS and MPOS_MARKETPLACE_ID name the one marketplace whose drivers take card
 * payments on the mpossdk terminal (MessageFragment); the other drivers pay on the POS terminal
 * (MPOSTerminalActivity). offlineStatus1..7 are the marketplaces that run in offline mode
 * (see AppUtils.isOfflineStatus). The ids are the backend's marketplace ids; AppPreferences
 * .resolveMarketplaceId() gives the current one.
 */
public interface ActivityCallbacks {
    Long MPOS = 2L;
    Long MPOS_MARKETPLACE_ID = MPOS;

    Long offlineStatus1 = 3L;
    Long offlineStatus2 = 4L;
    Long offlineStatus3 = 5L;
    Long offlineStatus4 = 6L;
    Long offlineStatus5 = 7L;
    Long offlineStatus6 = 8L;
    Long offlineStatus7 = 9L;
}
