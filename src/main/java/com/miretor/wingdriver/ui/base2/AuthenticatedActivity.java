/*
 * Base activity for signed-in screens. It injects the user, public and logout services during
 * onCreate and applies slide transitions on every startActivity and finish.
 * showAlreadyLoggedDialog can only be closed through a button, and any button leads to
 * onLogoutConfirmed, which runs a LogoutTask. On both success and failure,
 * logoutService.logoutSilent runs first. Its callback then runs the task's base handling and
 * logoutAndGoHome, which may clear cached orders and history, finishes this activity and opens
 * WelcomeActivity.
 */
package com.miretor.wingdriver.ui.base2;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.accounts.LogoutTask;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractHistoryItem;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.di.component.AppComponent;
import com.miretor.wingdriver.ui.WelcomeActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.shipox.driver.R;

import javax.inject.Inject;

public class AuthenticatedActivity extends BaseActivity3 {
  @Inject protected UserService userService;
  @Inject protected PublicService publicService;
  @Inject protected LogoutService logoutService;

  private void onLogoutConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
    // The dialog is dismissed before the task starts, because the dialog itself is neither
    // cancelable nor closed by touching outside it.
    materialDialog.dismiss();

    new LogoutTask(this, userService) {

      @Override
      protected void onSuccess(Boolean aBoolean) {
        // The base success handling and the navigation wait until the silent logout calls back.
        logoutService.logoutSilent(() -> handleSuccess(aBoolean));
      }

      private void handleSuccess(Boolean aBoolean) {
        super.onSuccess(aBoolean);
        logoutAndGoHome();
      }

      @Override
      protected void onException(Exception e) throws RuntimeException {
        // Failures take the same route as success: silent logout first, then the base error
        // handling and logoutAndGoHome.
        logoutService.logoutSilent(() -> handleException(e));
      }

      private void handleException(Exception e) {
        super.onException(e);
        logoutAndGoHome();
      }
    }.execute();
  }

  public PublicService getPublicService() {
    return publicService;
  }

  public void logoutAndGoHome() {
    try {
      // Order and history rows are deleted only when clearCache returns true. A
      // NullPointerException anywhere in this block is swallowed, so the logout still reaches the
      // navigation below.
      if (AppUtils.clearCache(getApplicationContext())) {
        AbstractOrderItem.deleteAll();
        AbstractHistoryItem.deleteAll();
      }
    } catch (NullPointerException e) {
      // No code needed
    }

    AppPreferences.saveUserImage("");
    this.finish();
    // With CLEAR_TOP plus SINGLE_TOP, if WelcomeActivity is already in the task, the activities
    // above it are removed. The existing instance then receives this intent instead of a new one
    // being created.
    Intent intent = new Intent(this, WelcomeActivity.class);
    intent.setAction("action.home");
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  protected void injectDependencies() {
    App app = (App) getApplication();
    AppComponent appComponent = app.getApplicationComponent();
    // The activity is injected through the component's injectSettingsFragment method. The
    // component is then passed to onComponentReady, which subclasses may override to do their own
    // injection.
    appComponent.injectSettingsFragment(this);

    onComponentReady(appComponent);
  }

  protected void onComponentReady(AppComponent appComponent) {
  }

  @Override
  public void finish() {
    super.finish();
    // The exit transition is set right after finish, so each close of these screens slides out to
    // the right.
    overrideExitAnimation();
  }

  protected void overrideEnterAnimation() {
    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
  }

  protected void overrideExitAnimation() {
    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Injection runs after super.onCreate, so the injected services stay null until this point.
    injectDependencies();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    // Each start of an activity from here gets the slide-in-from-right transition.
    overrideEnterAnimation();
  }

  public void showAlreadyLoggedDialog(){
    MaterialDialog.Builder matBuilder = new MaterialDialog.Builder(this)
            .title(R.string.oops)
            .canceledOnTouchOutside(false)
            .content(R.string.msg_you_are_already_logged)
            .onAny(this::onLogoutConfirmed)
            .cancelable(false)
            .positiveText(R.string.log_in);
    matBuilder.positiveColor(Color.parseColor("#2e3359"));
    matBuilder.build().show();
  }
}
