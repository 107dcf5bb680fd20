/*
 * Declares the Dagger component that fills injected members, built from AppModule and ApiModule
 * and scoped @Singleton so cached bindings are shared by every object one component fills. Each
 * abstract injectX method takes one kind of object and sets its services. The default inject
 * overloads let a caller use a single name, and the compiler routes the call to the matching
 * injectX by the argument's type. AppComponentImpl supplies the bodies and the builder.
 */
package com.miretor.wingdriver.di.component;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.AccountFragment;
import com.miretor.wingdriver.di.module.AppModule;
import com.miretor.wingdriver.di.module.ApiModule;
import com.miretor.wingdriver.location.v2.LocationUpdatesService;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.ui.BaseInjectFragment;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity;
import com.miretor.wingdriver.ui.batch.SignatureDialogFragment;
import com.miretor.wingdriver.ui.batch.UploadImageDialogFragment;
import com.miretor.wingdriver.ui.delivery.NewOrderGroupPresenter;
import com.miretor.wingdriver.ui.delivery.OrderGroupPresenter;
import com.miretor.wingdriver.ui.delivery.OrderItemsPresenter;
import com.miretor.wingdriver.ui.mpos.MessageFragment;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.main.MainPresenter;
import com.miretor.wingdriver.ui.order.AcceptOrderTask;
import com.miretor.wingdriver.ui.order.DeliverySignatureFragment;
import com.miretor.wingdriver.ui.order.NewOrderDialogFragment;
import com.miretor.wingdriver.ui.order.SenderSignatureFragment;
import com.miretor.wingdriver.ui.order.UpdateChargeItemsTask;
import com.miretor.wingdriver.ui.order.UpdateOrderStatusTask;
import com.miretor.wingdriver.ui.order.otp.OtpDialogFragment;
import com.miretor.wingdriver.ui.transfer.DriverListDialog;
import com.miretor.wingdriver.ui.user.ContactWingTask;
import com.miretor.wingdriver.works.FCMTokenSyncWorker;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, ApiModule.class})
public interface AppComponent {

    // AppComponentImpl reads no provider here, so this call sets nothing on app.
    void injectApp(App app);

    // Takes an AuthenticatedActivity and sets its LogoutService, UserService and PublicService. No
    // inject overload below covers this type, so callers must use this name.
    void injectSettingsFragment(AuthenticatedActivity activity);

    // AccountFragment has no inject overload either, and it receives only a UserService.
    void injectAccountFragment(AccountFragment fragment);

    void injectBaseActivity(BaseInjectFragment fragment);

    void injectSyncTask(OrderSyncAdapter orderSyncAdapter);

    void injectOrderSyncWorker(OrderSyncWorker orderSyncWorker);

    void injectFCMTokenSyncWorker(FCMTokenSyncWorker fcmTokenSyncWorker);

    void injectSyncDatabaseWorker(SyncDatabaseWorker2 syncDatabaseWorker2);

    void injectLocationUpdatesService(LocationUpdatesService locationUpdatesService);

    void injectUserFragment(ContactWingTask contactWingTask);

    void injectMessageFragment(MessageFragment messageFragment);

    // MainActivity is also called by name because it has no overload. It receives LogoutService
    // and UserService.
    void injectMainActivity(MainActivity mainActivity);

    void injectOrderDetailFragment(NewOrderDialogFragment newOrderDialogFragment);

    // AcceptOrderTask and UpdateOrderStatusTask, below, also have no overloads, and each receives
    // only a UserService.
    void injectOrderDetailActivity(AcceptOrderTask acceptOrderTask);

    void injectOrderFragment(UpdateChargeItemsTask chargeItemsTask);

    void injectOrderListFragment(UpdateOrderStatusTask updateOrderStatusTask);

    void injectOrderEditFragment(DeliverySignatureFragment editDeliveryFragment);

    void injectOrderViewFragment(SenderSignatureFragment orderViewDeliveryFragment);

    void injectBatchActivity(UploadImageDialogFragment batchTaskActivity);

    void injectBatchFragment(SignatureDialogFragment signatureDialogFragment);

    void injectTransferFragment(DriverListDialog driverListDialog);

    void injectDeliveryFragment(OrderItemsPresenter deliveryFragment);

    void injectOrderItemsFragment(OtpDialogFragment deliveryItemsFragment);

    void injectMainFragment(MainPresenter mainFragment);

    void injectOrderGroupPresenter(OrderGroupPresenter orderGroupPresenter);

    void injectNewOrderGroupPresenter(NewOrderGroupPresenter newOrderGroupPresenter);

    // Callers write inject(this); each overload hands the object to the method for its type.
    default void inject(OrderSyncAdapter target) { injectSyncTask(target); }
    // The overload is chosen at compile time from the argument's declared type. A subclass of a
    // listed type that has no overload of its own lands on its nearest listed supertype's method.
    // A reference declared as a type none of these accept fails to compile rather than failing at
    // run time.
    default void inject(OrderSyncWorker target) { injectOrderSyncWorker(target); }
    default void inject(FCMTokenSyncWorker target) { injectFCMTokenSyncWorker(target); }
    default void inject(SyncDatabaseWorker2 target) { injectSyncDatabaseWorker(target); }
    default void inject(LocationUpdatesService target) { injectLocationUpdatesService(target); }
    // Sets publicService, userService and rxUserService. Subclasses of BaseInjectFragment without
    // their own overload resolve here too, so they get all three.
    default void inject(BaseInjectFragment target) { injectBaseActivity(target); }
    default void inject(ContactWingTask target) { injectUserFragment(target); }
    default void inject(MessageFragment target) { injectMessageFragment(target); }
    default void inject(NewOrderDialogFragment target) { injectOrderDetailFragment(target); }
    default void inject(UpdateChargeItemsTask target) { injectOrderFragment(target); }
    default void inject(DeliverySignatureFragment target) { injectOrderEditFragment(target); }
    default void inject(SenderSignatureFragment target) { injectOrderViewFragment(target); }
    default void inject(UploadImageDialogFragment target) { injectBatchActivity(target); }
    default void inject(SignatureDialogFragment target) { injectBatchFragment(target); }
    default void inject(DriverListDialog target) { injectTransferFragment(target); }
    // The four presenters here and below each receive only a UserService. OrderGroupPresenter and
    // NewOrderGroupPresenter get the same cached instance even though they go through separate
    // injector classes.
    default void inject(OrderItemsPresenter target) { injectDeliveryFragment(target); }
    default void inject(OtpDialogFragment target) { injectOrderItemsFragment(target); }
    default void inject(MainPresenter target) { injectMainFragment(target); }
    default void inject(OrderGroupPresenter target) { injectOrderGroupPresenter(target); }
    default void inject(NewOrderGroupPresenter target) { injectNewOrderGroupPresenter(target); }

}
