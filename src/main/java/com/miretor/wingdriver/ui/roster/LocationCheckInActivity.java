/*
 * Lets the user pick a check-in point on a map, see its address and submit it through
 * DutyStatusUpdater2. When the map is ready, the camera moves to the last known location or to the
 * saved GPS location. Each time the camera comes to rest, its target becomes center and is
 * reverse-geocoded into the address card. Geocoding first runs in a ContextTask and, if that
 * fails, once more in a ReverseGeocodeTask. center and mLastLocation are shared by the map
 * callbacks, both geocoding paths and the submit step, which sends mLastLocation together with the
 * address text on screen.
 */
package com.miretor.wingdriver.ui.roster;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity;
import com.miretor.wingdriver.ui.user.DutyStatusUpdater2;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationCheckInActivity extends BaseActivity2 implements OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener {

    @BindView(R.id.cv_address)
    CardView cv_address;
    @BindView(R.id.tv_address_map)
    TextView tv_address_map;
    @BindView(R.id.btn_done_address)
    Button btn_done_address;
    /**
     * enableAutoManage ties this client to the activity; onStart and onStop connect and disconnect
     * it as well.
     */
    protected GoogleApiClient apiClient;
    private SupportMapFragment mapFragment;
    private Geocoder geocoder;
    private GoogleMap googleMap;
    /**
     * Null until onMapReady; then holds the last known location or the saved one. A value of (0,
     * 0) counts as unset and is filled in from the first my-location update or from center.
     */
    private Location mLastLocation;
    /**
     * Point that is geocoded and checked in. It is set from the saved GPS location in onCreate,
     * from the location in onMapReady, and from the camera target whenever the camera goes idle.
     */
    private LatLng center;
    private GeoAddress geoAddress;
    /**
     * Only the fallback task is kept, so that onDestroy can cancel it; the ContextTask started by
     * fetchAddress is not stored.
     */
    private ReverseGeocodeTask addressTask;

    /**
     * Asks the Geocoder for at most one result at center and joins its address lines with ", ", so
     * lines A and B give "A, B". If there is no result, the returned GeoAddress has no title and
     * no country code. An IOException returns null instead, which both callers treat as failure.
     */
    private GeoAddress reverseGeocode() {
        GeoAddress address = new GeoAddress();
        try {
            List<Address> maps = geocoder.getFromLocation(center.latitude, center.longitude, 1);
            if (maps != null && maps.size() > 0) {
                Address map = maps.get(0);
                boolean flag = false;
                StringBuilder addressBuilder = new StringBuilder("");
                // getMaxAddressLineIndex is an inclusive index, hence <=. flag puts the separator
                // before every line except the first.
                for (int i = 0; i <= map.getMaxAddressLineIndex(); i++) {
                    if (flag) addressBuilder.append(", ");
                    addressBuilder.append(map.getAddressLine(i));
                    flag = true;
                }

                address.setCountryCode(map.getCountryCode());
                address.setTitle(addressBuilder.toString());
            }
            return address;
        } catch (IOException e) {
            return null;
        }
    }

    private SupportMapFragment findMapFragment() {
        return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    }

    private View findMapChildView(int id) {
        return mapFragment.getView().findViewById(id);
    }

    /**
     * Handles each my-location update. It saves the location, reconciles center and mLastLocation,
     * then animates the camera to center at zoom 15.
     */
    private void moveToLocation(Location location) {
        AppPreferences.saveGpsLocation(location);
        // The fix becomes the centre only while both centre coordinates are zero.
        // Otherwise the chosen centre overwrites the fix's coordinates, so the camera stays on the
        // picked point.
        if (center.latitude == 0 && center.longitude == 0) {
            center = new LatLng(location.getLatitude(), location.getLongitude());
        }else {
            location.setLatitude(center.latitude);
            location.setLongitude(center.longitude);
        }
        // mLastLocation is set from the update only while it is still (0, 0), so an earlier real
        // reading is kept.
        if (mLastLocation.getLatitude() == 0.0 && mLastLocation.getLongitude() == 0.0) {
            mLastLocation.setLatitude(location.getLatitude());
            mLastLocation.setLongitude(location.getLongitude());
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, 15);
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * A null address leaves the card untouched. Otherwise the card shows the new title and
     * geoAddress is updated.
     */
    private void showAddress(GeoAddress address) {
        if (address == null) return;
        geoAddress = address;
        tv_address_map.setText(address.getTitle());
        ViewUtils.setGone(cv_address, false);
    }

    /**
     * Requests permission only on API levels above 22 and only when neither fine nor coarse
     * location is granted. Both are asked for under request code 1001, which
     * onRequestPermissionsResult checks for.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
        }
    }

    /**
     * Reverse-geocodes the current center. A null from reverseGeocode is turned into an
     * IOException so that onException runs, and onException tries once more with a
     * ReverseGeocodeTask. That second attempt shows a toast if it also gets null. An empty result
     * is not a failure and reaches showAddress with a null title.
     */
    private void fetchAddress() {
        new ContextTask<GeoAddress>(this) {
            @Override
            public GeoAddress call() throws Exception {
                GeoAddress address = reverseGeocode();
                if (address == null) throw new IOException("Geocoder unavailable");
                return address;
            }

            @Override
            protected void onSuccess(GeoAddress geoAddress) throws Exception {
                super.onSuccess(geoAddress);
                showAddress(geoAddress);
            }

            @Override
            protected void onException(Exception ex) throws RuntimeException {
                super.onException(ex);
                addressTask = new ReverseGeocodeTask();
                addressTask.execute();
            }
        }.execute();
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Submits the label text currently on screen, not geoAddress. If mLastLocation is still (0,
     * 0), it is set to center and saved first. If onMapReady has not run yet, mLastLocation is
     * null, so the catch shows the enable-location message and nothing is sent.
     */
    private void submitCheckIn() {
        String address = tv_address_map.getText().toString();
        try {
            if (mLastLocation.getLatitude() == 0.0 && mLastLocation.getLongitude() == 0.0) {
                mLastLocation.setLongitude(center.longitude);
                mLastLocation.setLatitude(center.latitude);
                AppPreferences.saveGpsLocation(mLastLocation);
            }
        } catch (NullPointerException npe) {
            ToastUtils.showMessage(this, R.string.message_enable_location);
            return;
        }
        // A true result finishes with RESULT_OK and false shows the generic error. On failure,
        // status 401 opens the already-logged dialog, other RequestExceptions show their own
        // message, IOException shows the no-internet message and anything else shows the generic
        // error.
        new DutyStatusUpdater2(this, userService, mLastLocation, address) {
            @Override
            protected void onSuccess(Boolean state) throws Exception {
                super.onSuccess(state);
                if (state) {
                    finishWithResult();
                } else {
                    ToastUtils.showMessage(LocationCheckInActivity.this, R.string.error);
                }
            }

            @Override
            protected void onException(Exception ex) throws RuntimeException {
                super.onException(ex);
                if (ex instanceof RequestException) {
                    RequestException rex = (RequestException) ex;
                    if (rex.getStatus() == 401) {
                        AuthenticatedActivity activity = LocationCheckInActivity.this;
                        if (activity instanceof BaseActivity2)
                            activity.showAlreadyLoggedDialog();
                        else
                            activity.finish();
                    } else {
                        ToastUtils.showText(LocationCheckInActivity.this, rex.getMessage());
                    }
                } else if (ex instanceof IOException) {
                    ToastUtils.showMessage(LocationCheckInActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showMessage(LocationCheckInActivity.this, R.string.error);
                }
            }
        }.executeWithMessage();
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment if the back stack has any; only an empty stack lets the activity
        // itself go back.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    public void onCameraIdle() {
        // Also fires after the camera animations in onMapReady and moveToLocation, so every pan or
        // recentre refreshes center and the address.
        center = googleMap.getCameraPosition().target;
        fetchAddress();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("MapLocation", "onConnectionFailed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this, Locale.getDefault());
        // Gives center a starting point from the saved GPS location; onMapReady replaces it once
        // the map exists.
        center = new LatLng(
                AppPreferences.getGpsLocation().getLatitude(), AppPreferences.getGpsLocation().getLongitude()
        );
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addApi(LocationServices.API)
                .build();
        setContentView(R.layout.map_location);
        ButterKnife.bind(this);
        this.btn_done_address.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitCheckIn();
            }
        });
        // Only starts the permission request. The map setup continues without waiting for an
        // answer, which is why onRequestPermissionsResult asks for the map again after a grant.
        requestLocationPermission();
        (this.mapFragment = findMapFragment()).getMapAsync(this);
        // Moves the map's own location button to the top right corner
        View gps = findMapChildView(2);
        if (gps != null && gps.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gps.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Converts 10 dp for the right margin and 80 dp for the top margin to pixels for this
            // screen; at density 2.0 they become 20 and 160 px.
            int marginMe = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int margingGPS = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
            params.rightMargin = marginMe;
            params.topMargin = margingGPS;
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) keeps AsyncTask from calling onPostExecute, so the fallback task cannot
        // touch views after destruction.
        if (addressTask != null)
            addressTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng point) {
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Can run more than once, because a permission grant calls getMapAsync again. Each run
        // resets mLastLocation and center and re-centres the camera.
        this.googleMap = googleMap;
        googleMap.setOnCameraIdleListener(this);

        googleMap.setOnMapClickListener(this);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With enabledOnly true this returns an enabled provider or null, and the isEmpty check
        // treats null as no provider.
        String str = locationManager.getBestProvider(new Criteria(), true);
        mLastLocation = null;
        if (!TextUtils.isEmpty(str) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            mLastLocation = locationManager.getLastKnownLocation(str);
        // Falls back to the saved location when there is no provider, no permission or no last
        // known location.
        if (mLastLocation == null) {
            mLastLocation = AppPreferences.getGpsLocation();
        }
        center = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        CameraPosition cLocation = (new CameraPosition.Builder()).target(center).zoom(15.0F).build();
        this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cLocation));
        // Every update goes through moveToLocation, which keeps the camera on center once center
        // is non-zero.
        GoogleMap.OnMyLocationChangeListener listener = location -> {
            moveToLocation(location);
        };
        this.googleMap.setOnMyLocationChangeListener(listener);
        // The my-location layer, which produces the updates for the listener above, is only turned
        // on with permission. The my-location button only appears while that layer is on.
        if (AppUtils.hasLocationPermission(this))
            this.googleMap.setMyLocationEnabled(true);
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Geocodes the first center right away instead of waiting for the camera to go idle.
        fetchAddress();
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request ended without an answer. Only the first entry,
        // the fine-location result, decides what happens next.
        if (grantResults.length == 0) return;
        int result = grantResults[0];
        if (requestCode == 1001 && result == PackageManager.PERMISSION_GRANTED) {
            // Runs onMapReady again so the new permission is used to read the last known location.
            findMapFragment().getMapAsync(this);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which disconnects only if the client is connected.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (apiClient.isConnected())
            apiClient.disconnect();
    }

    /**
     * Second geocoding attempt, started from fetchAddress's onException. It runs reverseGeocode in
     * doInBackground and handles the result on the UI thread in onPostExecute.
     */
    class ReverseGeocodeTask extends AsyncTask<Void, Void, GeoAddress> {
        @Override
        protected GeoAddress doInBackground(Void... params) {
            return reverseGeocode();
        }

        @Override
        protected void onPostExecute(GeoAddress address) {
            super.onPostExecute(address);
            if (address != null) {
                showAddress(address);
            } else {
                // Reaching this branch means both geocoding attempts returned null; the toast uses
                // fixed English text instead of a string resource.
                ToastUtils.showText(LocationCheckInActivity.this,
                        "Service Not Available");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
