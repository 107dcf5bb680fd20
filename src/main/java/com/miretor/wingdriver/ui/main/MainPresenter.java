/*
 * Presenter for the main screen, doing two kinds of work. It switches bottom-navigation tabs by
 * hiding the visible fragment and then showing or adding the fragment for the chosen tab. It also
 * wraps user-service calls in RxJava observables and hands them to addRequest. In the two barcode
 * flows, subscribing shows a loading progress, and a result, or null on error, goes to the
 * MainView. doFinally then hides the progress. userService is filled through the application
 * component inside the constructor, so it is set before any request method can run.
 */
package com.miretor.wingdriver.ui.main;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter;
import com.miretor.wingdriver.ui.delivery.CompletedOrdersFragment;
import com.miretor.wingdriver.ui.delivery.NewOrderGroupFragment;
import com.miretor.wingdriver.ui.delivery.OrderGroupFragment;
import com.miretor.wingdriver.ui.settings.SettingsNewFragment;
import com.miretor.wingdriver.ui.transfer.TransferOrdersPagerFragment;
import com.miretor.wingdriver.ui.user_profile.UserProfileFragment;
import com.miretor.wingdriver.utility.FragmentFinder;
import com.miretor.wingdriver.utility.IntentUtils;
import com.shipox.driver.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONException;

public class MainPresenter extends RequestPresenter<MainView> implements BottomNavigation.OnMenuItemSelectionListener {

    /**
     * Assigned by MainPresenterInjector when injectDependencies runs in the constructor.
     */
    @Inject
    UserService userService;

    MainPresenter() {
        injectDependencies();
    }

    /**
     * Forwards the item to the view that ifViewAttached reports as attached; handleItemSelected
     * calls this from inside its own attachment check.
     */
    private void dispatchItemSelected(SelectItem item, MainView view) {
        ifViewAttached(attachedView -> attachedView.onItemSelected(item));
    }

    /**
     * Both loading flows show and hide the same R.string.loading progress.
     */
    private void dismissCheckInLoading() throws Exception {
        ifViewAttached(view -> view.hideProgress(R.string.loading));
    }

    private void dismissOrderLoading() throws Exception {
        ifViewAttached(view -> view.hideProgress(R.string.loading));
    }

    /**
     * Any check-in failure is reported as onItemSelected(null), so the view must read a null item
     * as failure.
     */
    private void handleCheckInError(Throwable throwable) throws Exception {
        ifViewAttached(view -> view.onItemSelected(null));
    }

    private void handleItemSelected(SelectItem item) throws Exception {
        ifViewAttached(view -> dispatchItemSelected(item, view));
    }

    /**
     * Any order lookup failure reaches the view as onOrderFound(null).
     */
    private void handleOrderError(Throwable throwable) throws Exception {
        ifViewAttached(view -> view.onOrderFound(null));
    }

    private void handleOrderLoaded(OrderItem orderItem) throws Exception {
        ifViewAttached(view -> view.onOrderFound(orderItem));
    }

    /**
     * Casts the application context of App.getInstance() to App, so that context must be an App
     * for injection to work.
     */
    private void injectDependencies() {
        ((App) App.getInstance().getApplicationContext())
                .getApplicationComponent().inject(this);
    }

    private void showCheckInLoading(Disposable disposable) throws Exception {
        ifViewAttached(view -> view.showProgress(R.string.loading));
    }

    /**
     * An IOException becomes a stream error. A JSONException is only printed, and the stream
     * completes without emitting anything.
     */
    private void registerDevice(String token, ObservableEmitter<Object> emitter) throws Exception {
        try {
            userService.registerDeviceId(token);
        } catch (IOException e) {
            emitter.onError(e);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        emitter.onComplete();
    }

    /**
     * currentFragment must be non-null, because it is hidden and notified before anything is
     * added. The new fragment is tagged with its simple class name. onHiddenChanged is invoked
     * directly on both fragments around a commit that runs asynchronously.
     */
    public void addFragment(FragmentManager fm, Fragment fragment, Fragment currentFragment) {
        currentFragment.onHiddenChanged(true);
        FragmentTransaction ft = fm.beginTransaction().hide(currentFragment);
        ft.add(R.id.container, fragment, fragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
        fragment.onHiddenChanged(false);
    }

    /**
     * Tab positions 0, 1, 2, 5, 6 and 7 each map to one fragment type, and any other position
     * changes nothing. Example: the first call with pos 1 finds no NewOrderGroupFragment, so it
     * adds NewOrderGroupFragment.newInstance(1). Later calls find that fragment and only switch to
     * it.
     */
    public void showTab(FragmentManager fm, int pos) {
        Fragment currentFragment = IntentUtils.findVisibleFragment(fm);

        CompletedOrdersFragment cFr = (CompletedOrdersFragment) FragmentFinder.find(fm, CompletedOrdersFragment.TAG);
        OrderGroupFragment ogFr = (OrderGroupFragment) FragmentFinder.find(fm, OrderGroupFragment.TAG);
        NewOrderGroupFragment noG = (NewOrderGroupFragment) FragmentFinder.find(fm, NewOrderGroupFragment.TAG);
        UserProfileFragment upfr = (UserProfileFragment) FragmentFinder.find(fm, UserProfileFragment.TAG);
        SettingsNewFragment prfr = (SettingsNewFragment) FragmentFinder.find(fm, SettingsNewFragment.TAG);
        TransferOrdersPagerFragment str = (TransferOrdersPagerFragment) FragmentFinder.find(fm, TransferOrdersPagerFragment.TAG);

        switch (pos) {
            case 0:
                if (ogFr == null) {
                    addFragment(fm, OrderGroupFragment.newInstance(0), currentFragment);
                } else {
                    switchFragment(fm, ogFr, currentFragment);
                }
                break;
            case 1:
                if (noG == null) {
                    addFragment(fm, NewOrderGroupFragment.newInstance(1), currentFragment);
                } else {
                    switchFragment(fm, noG, currentFragment);
                }
                break;
            case 2:
                if (cFr == null) {
                    addFragment(fm, CompletedOrdersFragment.newInstance(), currentFragment);
                } else {
                    switchFragment(fm, cFr, currentFragment);
                }
                break;
            // The case order is irrelevant; each position matches exactly one case.
            case 7:
                if (str == null) {
                    addFragment(fm, TransferOrdersPagerFragment.createPagerFragment(), currentFragment);
                } else {
                    switchFragment(fm, str, currentFragment);
                }
                break;
            case 6:
                if (prfr == null) {
                    addFragment(fm, SettingsNewFragment.newInstance(), currentFragment);
                } else {
                    switchFragment(fm, prfr, currentFragment);
                }
                break;
            case 5:
                if (upfr == null) {
                    addFragment(fm, UserProfileFragment.newInstance(), currentFragment);
                } else {
                    switchFragment(fm, upfr, currentFragment);
                }
                break;
        }
    }

    /**
     * Swaps visibility in a single transaction without re-creating the target fragment;
     * currentFragment must be non-null.
     */
    public void switchFragment(FragmentManager fm, Fragment fragment, Fragment currentFragment) {
        currentFragment.onHiddenChanged(true);
        fm.beginTransaction().hide(currentFragment).show(fragment).commitAllowingStateLoss();
        fragment.onHiddenChanged(false);
    }

    /**
     * The token is logged at debug level before the request is queued. This flow sends no progress
     * or result callbacks to the view.
     */
    protected void sendRegistrationId(String token) {
        timber.log.Timber.d("RegId:=%s", token);
        addRequest(Observable.create(emitter -> registerDevice(token, emitter)));
    }

    /**
     * An empty or null code shows an error dialog, and no request is made. Otherwise doOnSubscribe
     * shows progress, doOnNext forwards the item, doOnError sends null, and doFinally hides
     * progress on either outcome.
     */
    protected void checkInBarcode(String code) {
        if (TextUtils.isEmpty(code)) {
            ifViewAttached(view -> view.showError(R.string.error, R.string.check_to_alquoz_problem));
            return;
        }
        addRequest(Observable.<SelectItem>create(emitter -> checkInToWarehouse(code, emitter))
                .doOnError(error -> handleCheckInError(error))
                .doOnSubscribe(disposable -> showCheckInLoading(disposable))
                .doOnNext(item -> handleItemSelected(item))
                .doFinally(() -> dismissCheckInLoading())
        );
    }

    /**
     * Runs when the observable is subscribed; the service call's result is emitted as the single
     * item.
     */
    private void checkInToWarehouse(String code, ObservableEmitter<SelectItem> emitter) throws Exception {
        try {
            SelectItem item = userService.driverCheckInToWarehouse(code);
            emitter.onNext(item);
        } catch (IOException e) {
            emitter.onError(e);
        } catch (JSONException e) {
            // A JSONException is printed and then passed on as an error, like an IOException.
            e.printStackTrace();
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Only null is rejected here, so an empty string still reaches the service, unlike
     * checkInBarcode.
     */
    protected void scanOrderBarcode(String code) {
        if (code == null) {
            ifViewAttached(view -> view.showError(R.string.error, R.string.no_data_scan_recieved));
            return;
        }
        addRequest(Observable.<OrderItem>create(emitter -> fetchOrderByBarcode(code, emitter))
                .doOnError(error -> handleOrderError(error))
                .doOnSubscribe(disposable -> showOrderLoading(disposable))
                .doOnNext(item -> handleOrderLoaded(item))
                .doFinally(() -> dismissOrderLoading())
        );
    }

    /**
     * An IOException is forwarded only while the emitter is still live. Any other exception leaves
     * the lambda, and Observable.create reports it as an error.
     */
    private void fetchOrderByBarcode(String code, ObservableEmitter<OrderItem> emitter) throws Exception {
        try {
            OrderItem i = userService.getOrderByBarcode(code);
            emitter.onNext(i);
        } catch (IOException e) {
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
        emitter.onComplete();
    }

    private void showOrderLoading(Disposable disposable) throws Exception {
        ifViewAttached(view -> view.showProgress(R.string.loading));
    }

    /**
     * Passes the newly selected tab position to the view, but only when a view is attached.
     */
    @Override
    public void onMenuItemSelect(int position, int newPosition, boolean stateChanged) {
        if (getView() != null) {
            getView().onTabSelected(newPosition);
        }
    }

    @Override
    public void onMenuItemReselect(int position, int newPosition, boolean stateChanged) {
        ifViewAttached(view -> view.onAction(newPosition));
    }
}
