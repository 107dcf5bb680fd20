/*
 * Shows a newly offered, unassigned order in a full-screen dialog with a map, and lets the driver
 * accept it, view its details or close it. onCreateDialog inflates the layout and injects
 * userService. onActivityCreated then reads the order id and calls initViews, which requests the
 * map and loads the order. The map and the order arrive asynchronously and in either order.
 * setupMap and bindOrder both call drawMapMarkers, which draws only once both are present.
 * bindOrder also starts a pickup-to-drop-off driving route, and onRouteFound draws it. Accepting
 * runs AcceptOrderTask, then reloads the order and opens its details.
 */
package com.miretor.wingdriver.ui.order;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.VectorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.DateUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.TransparentMapFragment;
import com.miretor.wingdriver.utility.route.Route;
import com.miretor.wingdriver.utility.route.RouteRequest;
import com.miretor.wingdriver.utility.route.RoutingListener;
import com.miretor.wingdriver.utility.route.AbstractRouting;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class NewOrderDialogFragment extends DialogFragment implements View.OnClickListener, RoutingListener {

    /**
     * Null until getMapAsync delivers the map to setupMap; the drawing methods check it first.
     */
    private GoogleMap mMap;
    private View view;
    /**
     * Read from the "order_id" argument in onActivityCreated before the order is loaded.
     */
    private Long order_id;
    private TextView orderNumberNew;
    private ImageView typeImageNew;
    private TextView statusNameNew;
    private TextView priceNew;
    private TextView fromNew;
    private TextView toNew;
    private TextView placed;
    private TextView deadline;
    private TextView serviceName;
    /**
     * Null until the load in initViews succeeds; the accept and details handlers return early
     * while it is null.
     */
    private OrderItem order;
    /**
     * Set by onRouteFound to the line it adds last, the outer border line. That line is removed
     * when another route arrives.
     */
    private Polyline polyline;
    /**
     * The driver's marker; it is removed and recreated on every location change.
     */
    private Marker myMarker;
    /**
     * Set from outside through setShowing and cleared by dismiss.
     */
    private boolean isShowing = false;


    /**
     * Filled by injectDependencies in onCreateDialog, which runs before initViews uses it.
     */
    @Inject
    UserService userService;

    /**
     * The drop-off point, set from getLocation(false) in bindOrder and read by drawMapMarkers.
     * Both stay 0.0 until bindOrder runs.
     */
    private double lat, lon;

    /**
     * Called for each my-location update once setupMap has installed the listener.
     */
    private void onLocationChanged(Location location) {

        if (myMarker != null) {
            myMarker.remove();
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        myMarker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_driver)));

        // The fix must be saved before drawRouteToPickup, because that method reads the driver
        // position back from preferences.
        AppPreferences.saveGpsLocation(location);
        drawRouteToPickup();
    }


    /**
     * The map is stored first so later callers can see it. If hasLocationPermission passes but
     * neither fine nor coarse location is granted, the method returns early. In that case no
     * location listener is set and no markers are drawn. If hasLocationPermission fails, only the
     * my-location layer is skipped.
     */
    private void setupMap(GoogleMap mMap) {
        this.mMap = mMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        if (AppUtils.hasLocationPermission(getActivity())) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            this.mMap.setMyLocationEnabled(true);
        }
        this.mMap.setOnMyLocationChangeListener(this::onLocationChanged);
        drawMapMarkers();
    }

    /**
     * Closes the message dialog and then this fragment.
     */
    private void dismissAfterDialog(MaterialDialog dialog, DialogAction which){
        dialog.dismiss();
        dismiss();
    }


    /**
     * Draws nothing until both the map and the order exist, so whichever of setupMap and bindOrder
     * runs second does the drawing. Clearing the map also removes the driver marker and any route
     * line drawn earlier.
     */
    private void drawMapMarkers() {
        LatLng latLngTo = new LatLng(this.lat, this.lon);

        if (mMap != null && order != null) {
            mMap.clear();
            mMap.addMarker(
                    new MarkerOptions()
                            .position(latLngTo)
                            .snippet("")
                            .icon(getMarkerIcon(R.drawable.vector_dropoff_pin))
            );

            // The pickup point comes from the order on each call, while the drop-off point comes
            // from the stored lat and lon.
            com.miretor.wingdriver.db.model.Location locationFrom = order.getLocation(true);
            LatLng latLngFrom = new LatLng(locationFrom.getLat(), locationFrom.getLon());
            mMap.addMarker(
                    new MarkerOptions()
                            .position(latLngFrom)
                            .snippet("")
                            .icon(getMarkerIcon(R.drawable.vector_pickup_pin))
            );

            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(latLngFrom)
                    .include(latLngTo)
                    .build();
            Point size = AppUtils.getScreenSize(Objects.requireNonNull(getActivity()));
            // Fits both pins into an area that is the screen's width by 400 pixels, with 30 pixels
            // of padding. This form takes explicit dimensions, so it does not depend on the map
            // view having been laid out.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, size.x, 400, 30));

        }
    }


    private void bindOrder(OrderItem order) {
        this.order = order;
        orderNumberNew.setText(order.getOrderNumber());
        statusNameNew.setText(getString(R.string.status_unassigned));
        Currency currency = order.getCurrency();
        // The currency code is appended to the format pattern. For example, amount text "12.50"
        // with code "USD" gives "12.50 USD".
        priceNew.setText(String.format("%s " + currency.getCode(), AppUtils.formatAmount(order.getAmount())));

        com.miretor.wingdriver.db.model.Location locationFrom = order.getLocation(true);
        com.miretor.wingdriver.db.model.Location locationTo = order.getLocation(false);

        // Addresses are parsed as HTML, so markup in them is rendered rather than shown.
        fromNew.setText(Html.fromHtml(locationFrom.getAddress()));
        toNew.setText(Html.fromHtml(locationTo.getAddress()));

        if (order.getDeadlineTime() != null) {
            deadline.setText(DateUtils.formatDateTime(order.getDeadlineTime()));
        }

        // Builds the courier type, then " | " and the menu name, then " | " and the capacity,
        // adding each part only when it is non-null. With no menu name, the text is the courier
        // type, " | ", and the capacity.
        if (order.getPackageItem() != null && order.getPackageItem().getCourierType() != null) {
            String serviceNameText = order.getPackage().getCourierType().toString();
            if (order.getPackage().getMenuName() != null) {
                serviceNameText = serviceNameText + " | " + order.getPackage().getMenuName();
            }
            if (order.getPackage().getCapacity() != null) {
                serviceNameText = serviceNameText + " | " + order.getPackage().getCapacity();
            }
            serviceName.setText(serviceNameText);

        } else {
            // Without a courier type, the package item's name is shown. If there is no package
            // item, the text is set to null, which clears it.
            String name = order.getPackageItem() != null ? order.getPackageItem().getName() : null;
            serviceName.setText(name);
        }

        // The drop-off point is stored before the settings checks. A map that arrives later can
        // therefore still draw its pins through setupMap, even if the checks below stop this
        // method.
        lat = locationTo.getLat();
        lon = locationTo.getLon();
        LatLng latLngFrom = new LatLng(locationFrom.getLat(), locationFrom.getLon());
        LatLng latLngTo = new LatLng(locationTo.getLat(), locationTo.getLon());


        // The provider is checked before the key, so at most one settings dialog appears. If
        // either check fails, no markers and no routes are requested.
        if (!checkMapProvider()) return;
        if (!checkGoogleMapKey()) return;

        if (mMap != null)
            drawMapMarkers();

        // This route runs from pickup to drop-off, and its result is drawn in onRouteFound.
        RouteRequest request = new RouteRequest(AbstractRouting.TravelMode.DRIVING);
        request.setListener(this);
        request.execute(latLngFrom, latLngTo);

        drawRouteToPickup();
    }

    private void initMap(){
        if (mMap == null) {
            final TransparentMapFragment mapFragment = (TransparentMapFragment) getActivity().getFragmentManager().findFragmentById(R.id.mapNewOrderDialog);
            mapFragment.getMapAsync(map -> setupMap(map));
            if (!isGoogleMapsInstalled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.install_google_map));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.install_button), createInstallListener());
                builder.create().show();
            }
        } else
            drawMapMarkers();

    }

    private void showErrorDialog(String message){
         MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));
             builder.content(message);
             builder.positiveText(android.R.string.ok);
             builder.contentColor(ContextCompat.getColor(getActivity(), R.color.text_color));
             builder.onPositive((dialog, action) -> dismissAfterDialog(dialog, action));
             builder.onNegative((dialog, action) -> dialog.dismiss());

             MaterialDialog hint = builder.build();
             hint.show();

    }

    /**
     * Asks for a driving route from the last saved GPS position to the pickup. Only the pickup
     * location is null-checked; the saved position is used as returned. The listener's callbacks
     * are empty, so this route is never drawn.
     */
    private void drawRouteToPickup() {
        if (order == null)
            return;
        com.miretor.wingdriver.db.model.Location pickupLocation = order.getLocation(true);
        Location myLocation = AppPreferences.getGpsLocation();
        if (pickupLocation != null) {
            LatLng fromLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            LatLng toLatLng = new LatLng(pickupLocation.getLat(), pickupLocation.getLon());

            RouteRequest request = new RouteRequest(AbstractRouting.TravelMode.DRIVING);
            request.setListener(new RoutingListener() {
                @Override
                public void onRouteStarted() {

                }

                @Override
                public void onRouteFailed() {

                }

                @Override
                public void onRouteFound(PolylineOptions polylineOptions, Route route) {
                }
            });
            request.execute(fromLatLng, toLatLng);
        }
    }


    /**
     * On API 21 and above, the vector is drawn at its intrinsic size into an ARGB_8888 bitmap.
     * This is needed because fromResource takes only raster images. The cast requires the resource
     * to be a VectorDrawable. Older versions pass the resource id directly.
     */
    private BitmapDescriptor getMarkerIcon(int resId) {
        BitmapDescriptor markerIcon;
        if (Build.VERSION.SDK_INT >= 21) {
            VectorDrawable vectorDrawable = (VectorDrawable) ContextCompat.getDrawable(getContext(),resId);
            int h = vectorDrawable.getIntrinsicHeight();
            int w = vectorDrawable.getIntrinsicWidth();
            vectorDrawable.setBounds(0, 0, w, h);

            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            vectorDrawable.draw(canvas);

            markerIcon = BitmapDescriptorFactory.fromBitmap(bm);

        } else {
            markerIcon = BitmapDescriptorFactory.fromResource(resId);
        }
        return markerIcon;
    }

    /**
     * Reloads the order after the server has accepted it. A non-null result opens the details
     * screen and closes this dialog; a null result leaves the dialog open. A 401 shows the login
     * dialog when the host is a BaseActivity2 and otherwise closes the dialog. Other request
     * errors toast the server's message, and any other exception toasts a generic error.
     */
    private void acceptOrder() {
        new LoadOrderTask(getActivity(), userService, order.getId()){
            @Override
            protected void onSuccess(OrderItem order) throws Exception {
                super.onSuccess(order);
                if (order != null) {
                    OrderDetailsActivity.launch(NewOrderDialogFragment.this.getActivity(), order);
                    NewOrderDialogFragment.this.dismiss();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                if (e instanceof RequestException) {
                    RequestException r = (RequestException) e;
                    if (r.getStatus() == 401) {
                        if (NewOrderDialogFragment.this.getActivity() instanceof BaseActivity2) {
                            BaseActivity2 activity = (BaseActivity2) NewOrderDialogFragment.this.getActivity();
                            activity.showAlreadyLoggedInDialog(activity);
                        } else {
                            NewOrderDialogFragment.this.dismiss();
                        }
                    }else {
                            ToastUtils.showMessage(NewOrderDialogFragment.this.getActivity(), r.getMessage());
                    }
                }else {

                    ToastUtils.showMessageRes(NewOrderDialogFragment.this.getActivity(), R.string.error);
                }
            }
        }.start();
    }

    /**
     * The map is requested before the order load starts, and neither waits for the other; the
     * drawing code handles either arrival order. The order id must already be set by
     * onActivityCreated.
     */
    private void initViews(){
        initMap();

        final Toolbar toolbar = view.findViewById(R.id.toolbar);

        toolbar.setTitle(R.string.new_order);
        toolbar.setNavigationIcon(R.drawable.ic_close_icon);
        toolbar.setNavigationOnClickListener(this::onCloseClicked);
        orderNumberNew = view.findViewById(R.id.tvOrderNumberNew);
        typeImageNew = view.findViewById(R.id.image_status_new);
        statusNameNew = view.findViewById(R.id.tvStatusNameNew);
        priceNew = view.findViewById(R.id.tvPriceNew);
        fromNew = view.findViewById(R.id.tvFromNew);
        toNew = view.findViewById(R.id.tvToNew);
        placed = view.findViewById(R.id.tvPlacedNew);
        deadline = view.findViewById(R.id.tvDeadlineNew);
        serviceName = view.findViewById(R.id.tvServiceNew);
        MaterialButton btnAccept = view.findViewById(R.id.btnAccept);
        TextView btnViewDetail = view.findViewById(R.id.btnViewDetail);
        MaterialButton btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnViewDetail.setOnClickListener(this);

        new LoadOrderTask(getActivity(), userService, order_id){
            @Override
            protected void onSuccess(OrderItem order) throws Exception {
                super.onSuccess(order);
                if (order != null) {
                    NewOrderDialogFragment.this.bindOrder(order);
                } else {
                    NewOrderDialogFragment.this.dismiss();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                // Every failure path except IOException reaches the dismiss below. A 401 on a
                // non-BaseActivity2 host therefore dismisses twice and also finishes the activity.
                // A 404 toasts the message and then closes the dialog.
                if (e instanceof RequestException) {
                    RequestException r = (RequestException) e;
                    if (r.getStatus() == 401) {
                        if (NewOrderDialogFragment.this.getActivity() instanceof BaseActivity2) {
                            BaseActivity2 activity = (BaseActivity2) NewOrderDialogFragment.this.getActivity();
                            activity.showAlreadyLoggedInDialog(activity);
                        } else {
                            NewOrderDialogFragment.this.dismiss();
                            NewOrderDialogFragment.this.getActivity().finish();
                        }
                    } else if (r.getStatus() == 404) {
                            ToastUtils.showMessage(NewOrderDialogFragment.this.getActivity(), e.getMessage());
                    }
                }else if (e instanceof IOException){
                    ToastUtils.showMessageRes(NewOrderDialogFragment.this.getActivity(), R.string.no_internet_con);
                    // Only a network error keeps the dialog open.
                    return;
                }
                NewOrderDialogFragment.this.dismiss();
            }
        }.start();
    }

    /**
     * Must run before any use of userService; onCreateDialog calls it before initViews runs.
     */
    private void injectDependencies() {
        App.class.cast(getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    /**
     * Only a null key counts as missing; in that case a set-up dialog is shown and false returned.
     */
    private boolean checkGoogleMapKey() {
        if (AppPreferences.getMarketplaceSettings().getGeoApiContextKey() == null) {
             MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getContext()));
                 builder.content(R.string.set_up_google_map);
                 builder.positiveText(R.string.ok);
                 builder.onPositive((dialog, action) -> dialog.dismiss());
                 builder.show();
            return false;
        }
        return true;
    }

    /**
     * A null provider shows the same set-up message as a missing key, and "yandex_map" gets an
     * unsupported message. Any other value passes.
     */
    private boolean checkMapProvider() {
        String mapProvider = AppPreferences.getMarketplaceSettings().getGeoMapProviderType();
        if (mapProvider == null) {
             MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getContext()));
                 builder.content(R.string.set_up_google_map);
                 builder.positiveText(R.string.ok);
                 builder.onPositive((dialog, action) -> dialog.dismiss());
                 builder.show();
            return false;
        } else if (mapProvider.equals("yandex_map")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getContext()));
                 builder.content(R.string.we_do_not_support_yandex_map);
                 builder.positiveText(R.string.ok);
                 builder.onPositive((dialog, action) -> dialog.dismiss());
                 builder.show();
            return false;
        }
        return true;
    }

    /**
     * Opens the store page for Google Maps. Without an app that handles the market scheme,
     * startActivity throws. The map fragment is then looked up by the MapFragment class name as
     * its tag and removed, allowing state loss.
     */
    private void openMapsInstall(DialogInterface dialog, int which){
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.android.apps.maps")));

        if (getActivity() != null) {
            Fragment mapFragment = getActivity().getFragmentManager().findFragmentByTag(MapFragment.class.getName());
            FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction();
            trans.remove(mapFragment);
            trans.commitAllowingStateLoss();
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    /**
     * Clears the showing flag on every dismiss that goes through this method, including the
     * accept, details and error paths.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setShowing(false);
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that
     * exception is the "not installed" signal.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public DialogInterface.OnClickListener createInstallListener() {
        return this::openMapsInstall;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when the key is missing, so an absent argument loads order 0
        // instead of failing here.
        order_id = getArguments().getLong("order_id");

        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnAccept:
                acceptClick(v);
                break;
            case R.id.btnViewDetail:
                viewDetailsClick(v);
                break;
            case R.id.btnClose:
                closeClick(v);
                break;
        }
    }


    private void closeClick(View v) {
        dismiss();
    }
    /**
     * A true result goes on to acceptOrder. A 401 shows the login dialog, and code 100 posts a
     * RefreshEvent and shows the "already accepted" message; both count as handled. Any other
     * RequestException posts a RefreshEvent and shows the server message, then also toasts a
     * generic error because it is not marked handled. A non-request exception only toasts.
     */
    private void acceptClick(View v) {
        if (order == null) return;
        new AcceptOrderTask(getActivity(), order.getId()) {

            @Override
            protected void onSuccess(Boolean success) throws Exception {
                super.onSuccess(success);
                if (success) {
                    NewOrderDialogFragment.this.acceptOrder();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                boolean isConsumed = false;
                if (e instanceof RequestException) {
                    RequestException r = (RequestException) e;
                    if (r.getStatus() == 401) {
                        if (NewOrderDialogFragment.this.getActivity() instanceof BaseActivity2) {
                            BaseActivity2 activity = (BaseActivity2) NewOrderDialogFragment.this.getActivity();
                            activity.showAlreadyLoggedInDialog(activity);
                        }
                        isConsumed = true;
                    } else if (r.getStatus() == 100) {
                        EventBus.getDefault().post(new RefreshEvent());
                        NewOrderDialogFragment.this.showErrorDialog(getStringRes(R.string.message_order_already_accepted));
                        isConsumed = true;
                    } else {
                        EventBus.getDefault().post(new RefreshEvent());
                        NewOrderDialogFragment.this.showErrorDialog(e.getMessage());
                    }
                }
                if (!isConsumed) {
                    ToastUtils.showMessageRes(NewOrderDialogFragment.this.getActivity(),R.string.error);
                }
            }
        }.start();
    }

    /**
     * Opens the details screen with the loaded order and then closes this dialog.
     */
    private void viewDetailsClick(View v) {
        if (order == null) return;

        OrderDetailsActivity.launch(getActivity(), order);
        dismiss();
    }

    /**
     * The title feature is requested before setContentView, and the window is stretched to full
     * screen after it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        view = (View) getActivity().getLayoutInflater().inflate(R.layout.new_order_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        injectDependencies();

        return dialog;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity() != null){
            try {
                // The map fragment is held by the activity's framework FragmentManager, so it is
                // removed there. Otherwise it would outlive the dialog. Errors are ignored,
                // including the case where no fragment is found.
                Fragment mapFragment = getActivity().getFragmentManager().findFragmentById(R.id.mapNewOrderDialog);
                FragmentTransaction trans = getActivity().getFragmentManager().beginTransaction();
                trans.remove(mapFragment);
                trans.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRouteFound(PolylineOptions polylineOptions, Route route) {
        // Results are ignored once the fragment has no activity or is detached, or before the map
        // has been delivered.
        if (getActivity() == null || isDetached() || mMap == null) return;
        // Removes the line kept from the previous result before new lines are added.
        if (polyline != null) {
            polyline.remove();
        }
        polyline = null;
        // Draws two lines over the same points. The inner line is 11 px wide at z 10, and the
        // outer line is 20 px wide at z 9. The outer line sits beneath, leaving a border of (20 -
        // 11) / 2 = 4.5 px on each side.
        PolylineOptions innerPolylineOptions = new PolylineOptions();
        innerPolylineOptions.color(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.line));
        innerPolylineOptions.width(11);
        innerPolylineOptions.zIndex(10);
        innerPolylineOptions.addAll(polylineOptions.getPoints());
        this.polyline = mMap.addPolyline(innerPolylineOptions);
        PolylineOptions outerPolylineOptions = new PolylineOptions();
        outerPolylineOptions.color(ContextCompat.getColor(getContext(), R.color.line_border));
        outerPolylineOptions.width(20);
        outerPolylineOptions.zIndex(9);
        outerPolylineOptions.addAll(polylineOptions.getPoints());
        this.polyline = mMap.addPolyline(outerPolylineOptions);

    }

    /**
     * Route start and failure produce no feedback; a failed route leaves the map without a line.
     */
    @Override
    public void onRouteStarted() {

    }

    @Override
    public void onRouteFailed() {

    }


}
