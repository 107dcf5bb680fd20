/*
 * One integer resource identifier, named for the Google Play services version.
 */
package com.renlevia.rxbarcodereader;

public final class R$integer {
    public static final int google_play_services_version = 2131427344;

    private R$integer() {
    }
}
