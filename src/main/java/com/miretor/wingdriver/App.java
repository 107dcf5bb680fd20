/*
 * Sets up process-wide state when the driver app starts and exposes it statically: the app
 * instance, phone-number utilities, the requery database, analytics trackers and the Dagger
 * component. onCreate runs these steps in a fixed order. It registers the base-URL and device-ID
 * providers in their static registries before it builds the component. Each activity's window is
 * also marked secure except while the activity is resumed.
 */
package com.miretor.wingdriver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miretor.wingdriver.db.Models;
import com.miretor.wingdriver.di.component.AppComponent;
import com.miretor.wingdriver.di.component.AppComponentImpl;
import com.miretor.wingdriver.di.module.ApiModule;
import com.miretor.wingdriver.di.module.AppModule;
import com.miretor.wingdriver.location.MyLocationReceiver;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.scanner.HoneywellScannerManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shipox.driver.R;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.paperdb.Paper;
import io.requery.reactivex.ReactiveEntityStore;
import io.requery.meta.EntityModel;
import io.requery.sql.Configuration;
import io.requery.sql.EntityDataStore;
import io.requery.sql.TableCreationMode;

import java.util.HashMap;

public class App extends Application {
  private static final String PROPERTY_ID = "UA-00000000-0";
  private static final String PROPERTY_ID_LIVE = "UA-00000000-0";
  /**
   * Set in onCreate; getInstance and getAppContext return null before that runs.
   */
  private static App application;
  private static PhoneNumberUtil phoneNumberUtil;
  /**
   * Cache of one tracker per TrackerName, filled on demand by getTracker.
   */
  HashMap<TrackerName, Tracker> trackers = new HashMap();
  private AppComponent applicationComponent;
  private ReactiveEntityStore<Object> dataStore;

  public static App getInstance() {
    return application;
  }

  // Profile 1 and any unknown profile use the production API
  private String getApiBaseUrl() {
    String url = "https://prodapi.courier.example";
    // Example: profile 2 selects the QA URL and profile 3 the staging URL. Case 4 is last, so it
    // needs no break.
    switch (AppPreferences.getAppProfileNumber()) {
      case 2:
        url = "https://qaapi.courier.example";
        break;
      case 3:
        url = "https://stagingapi.courier.example";
        break;
      case 4:
        url ="https://devtunnel.courier.example";
    }
    return url;
  }

  public static Context getAppContext() {
    return getInstance().getApplicationContext();
  }

  public static PhoneNumberUtil getPhoneNumberUtil() {
    // Lazy fallback only; onCreate normally creates the instance eagerly.
    if (phoneNumberUtil == null) {
      phoneNumberUtil = PhoneNumberUtil.createInstance(getAppContext());
    }
    return phoneNumberUtil;
  }

  // 8192 is FLAG_SECURE: screen contents are hidden while an activity is not in the foreground
  private void applySecureWindowFlags() {
    registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set at creation, so the window is already secure before its first resume.
        activity.getWindow().setFlags(8192, 8192);
      }

      @Override
      public void onActivityStarted(Activity activity) {}

      @Override
      public void onActivityResumed(Activity activity) {
        activity.getWindow().clearFlags(8192);
      }

      @Override
      public void onActivityPaused(Activity activity) {
        activity.getWindow().setFlags(8192, 8192);
      }

      @Override
      public void onActivityStopped(Activity activity) {}

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

      @Override
      public void onActivityDestroyed(Activity activity) {}
    });
  }

  @Override
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
  }

  public AppComponent getApplicationComponent() {
    return this.applicationComponent;
  }

  public AppComponent getAppComponent() { return getApplicationComponent(); }

  public AppComponent getComponent() { return getApplicationComponent(); }

  public ReactiveEntityStore<Object> getDataStore() {
    // Built once, on the first call; onCreate calls this so the store exists before anything else
    // asks for it.
    if (this.dataStore == null) {
      EntityModel model = Models.DEFAULT;
      // The database name and schema version 4 identify the SQLite file; raising the version sends
      // it through requery's upgrade path.
      io.requery.android.sqlite.DatabaseSource source = new io.requery.android.sqlite.DatabaseSource(this, model, "shipox-db-driver", 4);
      Configuration configuration = source.getConfiguration();
      // In DROP_CREATE mode requery drops and recreates the tables instead of migrating them, so
      // local rows do not survive a schema upgrade.
      source.setTableCreationMode(TableCreationMode.DROP_CREATE);
      this.dataStore = io.requery.reactivex.ReactiveSupport.toReactiveStore(new EntityDataStore<>(configuration));
    }
    return this.dataStore;
  }

  public String getDeviceUuid() {
    String id = AppUtils.getDeviceId(this);
    // Falls back to the Android ID when the primary device ID is null or empty.
    if (TextUtils.isEmpty(id)) {
      id = AppUtils.getAndroidId(this);
    }
    return id;
  }

  public String getFirebaseToken() {
    try {
      // Returns the default Firebase app's project ID, or an empty string if the lookup throws
      // NullPointerException.
      return com.google.firebase.FirebaseApp.getInstance().getOptions().getProjectId();
    } catch (NullPointerException e) {
      return "";
    }
  }

  /**
   * Synchronized so concurrent callers for the same name share one cached tracker instead of each
   * creating one.
   */
  public synchronized Tracker getTracker(TrackerName trackerId) {
    if (!this.trackers.containsKey(trackerId))
    {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      // Dry-run mode follows the enable_g_analytics boolean resource; while dry run is on, hits
      // are not sent.
      analytics.setDryRun(getResources().getBoolean(R.bool.enable_g_analytics));
      analytics.getLogger().setLogLevel(3);

      // APP_TRACKER uses the property ID string and GLOBAL_TRACKER its XML config; any other name,
      // which here means ECOMMERCE_TRACKER, gets the e-commerce config.
      Tracker t = trackerId == TrackerName.APP_TRACKER ? analytics.newTracker("UA-00000000-0") : trackerId == TrackerName.GLOBAL_TRACKER ? analytics.newTracker(R.xml.global_tracker) : analytics.newTracker(R.xml.ecommerce_tracker);

      t.enableAdvertisingIdCollection(true);

      this.trackers.put(trackerId, t);
    }

    return this.trackers.get(trackerId);
  }

  public void initDaggerComponent() {
    this.applicationComponent = null;
    // Builds a new component from fresh app and API modules and injects the App into it, so
    // calling this again replaces the previous graph.
    this.applicationComponent = AppComponentImpl.builder().setApplicationModule(new AppModule(this)).setApiModule(new ApiModule()).build();
    this.applicationComponent.injectApp(this);
  }

  public void initUrlProvider()
  {
    // The provider is a method reference, so the profile is read on every getBaseUrl call and a
    // profile change takes effect without registering again.
    UrlProviderRegistry.setUrlProviderInterface(this::getApiBaseUrl);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Assigned first, so the static accessors work for every step initialized below.
    application = this;

    Paper.init(this);

    phoneNumberUtil = PhoneNumberUtil.createInstance(this);

    FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

    getDataStore();

    // Calls the location receiver directly with an empty intent instead of waiting for a
    // broadcast.
    new MyLocationReceiver().onReceive(this, new Intent());

    // The URL and device-ID providers are in their registries before initDaggerComponent builds
    // the graph.
    initUrlProvider();
    DeviceIdProviderRegistry.setDeviceIdProviderInterface(this::getDeviceUuid);
    initDaggerComponent();

    applySecureWindowFlags();
    HoneywellScannerManager.initialize(this);
  }

  /**
   * Keys for the tracker cache; getTracker maps each name to its own tracker configuration.
   */
  public static enum TrackerName {
    APP_TRACKER, 
    GLOBAL_TRACKER, 
    ECOMMERCE_TRACKER;
  }
}
