/*
 * Implements AppComponent using Dagger's Provider and DoubleCheck. Builder gathers the modules,
 * and the private constructor runs initialize once to link each provider to the providers of its
 * inputs. Each injectX override except injectApp then passes the instance to a private
 * injectXMembers method, which reads services from those providers and hands them to the matching
 * injector class. Providers wrapped in DoubleCheck build their object on the first get() and
 * return that same object afterwards. So Context, LogoutService, PackageInfo, UserAgentProvider,
 * OkHttpClient, UserService, PublicService and RxUserService exist once per component, while
 * AccountManager, ApplicationInfo, TelephonyManager and ClassLoader are left unwrapped. Wrapped
 * objects are built at the first injection that needs them, not during initialize.
 */
package com.miretor.wingdriver.di.component;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.accounts.AccountFragment;
import com.miretor.wingdriver.accounts.AccountFragment_MembersInjector;
import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserAgentProvider;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.di.module.ApiModule;
import com.miretor.wingdriver.di.module.AppModule;
import com.miretor.wingdriver.di.module.ProvideAccountManagerFactory;
import com.miretor.wingdriver.di.module.ProvideApplicationContextFactory;
import com.miretor.wingdriver.di.module.ProvideApplicationInfoFactory;
import com.miretor.wingdriver.di.module.ProvideClassLoaderFactory;
import com.miretor.wingdriver.di.module.ProvideLogoutServiceFactory;
import com.miretor.wingdriver.di.module.ProvideOkHttpClientFactory;
import com.miretor.wingdriver.di.module.ProvidePackageInfoFactory;
import com.miretor.wingdriver.di.module.ProvidePublicServiceFactory;
import com.miretor.wingdriver.di.module.ProvideRxUserServiceFactory;
import com.miretor.wingdriver.di.module.ProvideTelephonyManagerFactory;
import com.miretor.wingdriver.di.module.ProvideUserAgentProviderFactory;
import com.miretor.wingdriver.di.module.ProvideUserServiceFactory;
import com.miretor.wingdriver.location.v2.LocationUpdatesService;
import com.miretor.wingdriver.location.v2.ServiceInjector;
import com.miretor.wingdriver.sync.OrderSyncAdapter;
import com.miretor.wingdriver.sync.SyncAdapterMembersInjector;
import com.miretor.wingdriver.ui.BaseInjectFragment;
import com.miretor.wingdriver.ui.BaseInjectFragmentMembersInjector;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivityInjector;
import com.miretor.wingdriver.ui.batch.SignatureDialogFragment;
import com.miretor.wingdriver.ui.batch.SignatureDialogFragment_MembersInjector;
import com.miretor.wingdriver.ui.batch.UploadImageDialogFragment;
import com.miretor.wingdriver.ui.batch.UploadImageDialogFragment_MembersInjector;
import com.miretor.wingdriver.ui.delivery.NewOrderGroupPresenter;
import com.miretor.wingdriver.ui.delivery.NewOrderGroupPresenterInjector;
import com.miretor.wingdriver.ui.delivery.OrderGroupPresenter;
import com.miretor.wingdriver.ui.delivery.OrderGroupPresenterInjector;
import com.miretor.wingdriver.ui.delivery.OrderItemsPresenter;
import com.miretor.wingdriver.ui.delivery.OrderItemsPresenter_MembersInjector;
import com.miretor.wingdriver.ui.mpos.MessageFragment;
import com.miretor.wingdriver.ui.mpos.MessageFragment_MembersInjector;
import com.miretor.wingdriver.ui.main.MainActivity;
import com.miretor.wingdriver.ui.main.MainActivityInjector;
import com.miretor.wingdriver.ui.main.MainPresenter;
import com.miretor.wingdriver.ui.main.MainPresenterInjector;
import com.miretor.wingdriver.ui.order.AcceptOrderTask;
import com.miretor.wingdriver.ui.order.AcceptOrderTaskInjector;
import com.miretor.wingdriver.ui.order.DeliverySignatureFragment;
import com.miretor.wingdriver.ui.order.NewOrderDialogFragment;
import com.miretor.wingdriver.ui.order.OrderServicesInjector;
import com.miretor.wingdriver.ui.order.OrderTaskServicesInjector;
import com.miretor.wingdriver.ui.order.SenderSignatureFragment;
import com.miretor.wingdriver.ui.order.UpdateChargeItemsTask;
import com.miretor.wingdriver.ui.order.UpdateChargeItemsTaskMembersInjector;
import com.miretor.wingdriver.ui.order.UpdateOrderStatusTask;
import com.miretor.wingdriver.ui.order.UpdateOrderStatusTaskInjector;
import com.miretor.wingdriver.ui.order.UserServiceInjector;
import com.miretor.wingdriver.ui.order.otp.OtpDialogFragment;
import com.miretor.wingdriver.ui.order.otp.OtpDialogFragmentMembersInjector;
import com.miretor.wingdriver.ui.transfer.DriverListDialog;
import com.miretor.wingdriver.ui.transfer.DriverListDialog_MembersInjector;
import com.miretor.wingdriver.ui.user.ContactWingMembersInjector;
import com.miretor.wingdriver.ui.user.ContactWingTask;
import com.miretor.wingdriver.works.FCMTokenSyncWorker;
import com.miretor.wingdriver.works.FCMTokenSyncWorkerMembersInjector;
import com.miretor.wingdriver.works.OrderSyncWorker;
import com.miretor.wingdriver.works.OrderSyncWorkerMembersInjector;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.miretor.wingdriver.works.SyncDatabaseWorker2MembersInjector;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class AppComponentImpl implements AppComponent {
    /**
     * Cached by DoubleCheck, and every provider that needs a Context is wired to this one, so all
     * of them receive the same object.
     */
    private Provider<Context> providesApplicationContextProvider;

    /**
     * Unwrapped, so each get() goes back to its factory. Its only readers are the LogoutService
     * and OkHttpClient providers, and both of those are cached.
     */
    private Provider<AccountManager> provideAccountManagerProvider;

    private Provider<LogoutService> provideLogoutServiceProvider;

    /**
     * ApplicationInfo, TelephonyManager and ClassLoader are unwrapped too. In initialize their
     * only reader is the UserAgentProvider provider, which is cached.
     */
    private Provider<ApplicationInfo> provideApplicationInfoProvider;

    /**
     * Cached, unlike the ApplicationInfo and TelephonyManager providers beside it. It too is read
     * only by the UserAgentProvider provider.
     */
    private Provider<PackageInfo> getPackageInfoProvider;

    private Provider<TelephonyManager> provideTelephonyManagerProvider;

    private Provider<ClassLoader> provideClassLoaderProvider;

    private Provider<UserAgentProvider> providesUserAgentProvider;

    /**
     * A single cached client sits behind the UserService, PublicService and RxUserService
     * providers, so all three share its configuration.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<UserService> userServiceProvider;

    private Provider<PublicService> publicServiceProvider;

    private Provider<RxUserService> rxUserServiceProvider;

    /**
     * Private, so the only way in is Builder.build(), which ensures both modules are non-null
     * before initialize runs.
     */
    private AppComponentImpl(AppModule applicationModule, ApiModule apiModule){

        this.initialize(applicationModule, apiModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The assignments run in dependency order. Each factory receives the provider objects for its
     * inputs at the moment it is created, so a field must be assigned before any line that passes
     * it. For example, moving the okHttpClientProvider assignment below userServiceProvider would
     * hand null to ProvideUserServiceFactory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(AppModule applicationModule, ApiModule apiModule){


        // Wrapped first because every other provider in this method, except the ClassLoader one,
        // either takes it directly or depends on one that does.
        providesApplicationContextProvider = DoubleCheck.provider(ProvideApplicationContextFactory.create(applicationModule));

        this.provideAccountManagerProvider = ProvideAccountManagerFactory.create(applicationModule, providesApplicationContextProvider);

        // The factory comes from apiModule while its inputs come from applicationModule's
        // providers, so both modules must be set before this line, which build() ensures.
        this.provideLogoutServiceProvider = DoubleCheck.provider (
                ProvideLogoutServiceFactory.create(
                        apiModule,providesApplicationContextProvider, provideAccountManagerProvider
                )
        );

        this.provideApplicationInfoProvider =
                ProvideApplicationInfoFactory.create(applicationModule,providesApplicationContextProvider);

        this.getPackageInfoProvider =
                DoubleCheck.provider
                (
                        ProvidePackageInfoFactory.create(applicationModule, providesApplicationContextProvider)
                );

        this.provideTelephonyManagerProvider =
                ProvideTelephonyManagerFactory.create(applicationModule, providesApplicationContextProvider);

        this.provideClassLoaderProvider =
                ProvideClassLoaderFactory.create(applicationModule, providesApplicationContextProvider);

        // Combines four inputs: ApplicationInfo, PackageInfo, TelephonyManager and ClassLoader.
        // The wrapper means one UserAgentProvider is built from them and then reused.
        this.providesUserAgentProvider =
                DoubleCheck.provider(
                        ProvideUserAgentProviderFactory.create
                        (
                                apiModule,
                                provideApplicationInfoProvider,
                                getPackageInfoProvider,
                                provideTelephonyManagerProvider,
                                provideClassLoaderProvider));

        // The client depends on the context, the user agent provider and the AccountManager
        // provider. Because it is cached, it is the one client the three services below are built
        // on.
        this.okHttpClientProvider =

                DoubleCheck
                        .provider(
                                ProvideOkHttpClientFactory.create(
                                        apiModule,
                                        providesApplicationContextProvider,
                                        providesUserAgentProvider,
                                        provideAccountManagerProvider));


        // Trace of the first injectBaseActivity call on a fresh component.
        // publicServiceProvider.get() builds the OkHttpClient, which first builds the
        // UserAgentProvider. The later userServiceProvider.get() and rxUserServiceProvider.get()
        // reuse that client and build only their own service.
        this.userServiceProvider =
                DoubleCheck.provider(
                        ProvideUserServiceFactory.create(apiModule, okHttpClientProvider));

        this.publicServiceProvider =
                DoubleCheck.provider (
                        ProvidePublicServiceFactory.create(apiModule, okHttpClientProvider));

        this.rxUserServiceProvider =
                DoubleCheck.provider(
                        ProvideRxUserServiceFactory.create(apiModule, okHttpClientProvider));
    }

    @Override
    public void injectApp(App app) {

    }


    /**
     * Sets three services through AuthenticatedActivityInjector. The first such call on a
     * component also builds the LogoutService, and later calls get cached instances. Like every
     * injectXMembers method below, it returns the object it received, and the public override
     * ignores that return value.
     */
    private AuthenticatedActivity injectSettingsFragmentMembers(AuthenticatedActivity instance) {

        AuthenticatedActivityInjector.injectLogoutService(instance, provideLogoutServiceProvider.get());
        AuthenticatedActivityInjector.injectUserService(instance, userServiceProvider.get());
        AuthenticatedActivityInjector.injectPublicService(instance, publicServiceProvider.get());

        return instance;
    }

    @Override
    public void injectSettingsFragment(AuthenticatedActivity activity) {
        injectSettingsFragmentMembers(activity);

    }


    /**
     * Sets only a UserService. If nothing has read a service yet, this get() also builds the
     * OkHttpClient and UserAgentProvider behind it.
     */
    private AccountFragment injectAccountFragmentMembers(AccountFragment instance) {
        AccountFragment_MembersInjector.injectUserService(
                instance, userServiceProvider.get());
        return instance;
    }

    @Override
    public void injectAccountFragment(AccountFragment fragment) {
        injectAccountFragmentMembers(fragment);
    }



    /**
     * Each of the three get() calls is cached on its own, so the order they are read in does not
     * change which objects are set; all three share one OkHttpClient.
     */
    private BaseInjectFragment injectBaseActivityMembers(BaseInjectFragment instance) {
        BaseInjectFragmentMembersInjector.injectPublicService(
                instance, publicServiceProvider.get());
       BaseInjectFragmentMembersInjector.injectUserService(
                instance, userServiceProvider.get());
       BaseInjectFragmentMembersInjector.injectRxUserService(
                instance, rxUserServiceProvider.get());

        return instance;
    }

    @Override
    public void injectBaseActivity(BaseInjectFragment fragment) {
        injectBaseActivityMembers(fragment);
    }



    /**
     * Uses the set-prefixed methods of SyncAdapterMembersInjector, but hands over the same cached
     * UserService and PublicService the screens receive.
     */
    private OrderSyncAdapter injectSyncTaskMembers(OrderSyncAdapter instance) {
        SyncAdapterMembersInjector.setUserService(
                instance, userServiceProvider.get());
        SyncAdapterMembersInjector.setPublicService(
                instance, publicServiceProvider.get());
        return instance;
    }

    @Override
    public void injectSyncTask(OrderSyncAdapter task) {
        injectSyncTaskMembers(task);
    }

    /**
     * If this runs on a background thread, DoubleCheck's locking still yields the same cached
     * services that main-thread injections get, and no duplicate is built in a race.
     */
    private OrderSyncWorker injectOrderSyncWorkerMembers(OrderSyncWorker instance){
        OrderSyncWorkerMembersInjector.injectUserService(
                instance, userServiceProvider.get());
        OrderSyncWorkerMembersInjector.injectPublicService(
                instance, publicServiceProvider.get());

        return instance;
    }

    @Override
    public void injectOrderSyncWorker(OrderSyncWorker worker) {
        injectOrderSyncWorkerMembers(worker);
    }


    /**
     * Sets only a UserService, so the PublicService is not built on this worker's account.
     */
    private FCMTokenSyncWorker injectFCMTokenSyncWorkerMembers(FCMTokenSyncWorker instance){
        FCMTokenSyncWorkerMembersInjector.injectUserService(
                instance, userServiceProvider.get());
        return instance;
    }

    @Override
    public void injectFCMTokenSyncWorker(FCMTokenSyncWorker worker) {
       injectFCMTokenSyncWorkerMembers(worker);
    }

    /**
     * Sets UserService and PublicService through SyncDatabaseWorker2MembersInjector, which is the
     * same pair OrderSyncWorker receives.
     */
    private SyncDatabaseWorker2 injectSyncDatabaseWorkerMembers(SyncDatabaseWorker2 instance){
        SyncDatabaseWorker2MembersInjector.injectUserService(
                instance, userServiceProvider.get());
        SyncDatabaseWorker2MembersInjector.injectPublicService(
                instance, publicServiceProvider.get());
        return instance;
    }

    @Override
    public void injectSyncDatabaseWorker(SyncDatabaseWorker2 worker) {

        injectSyncDatabaseWorkerMembers(worker);
    }


    /**
     * Sets only a PublicService, through ServiceInjector. A first call here builds the
     * OkHttpClient and PublicService but leaves UserService unbuilt.
     */
    private LocationUpdatesService injectLocationUpdatesServiceMembers(LocationUpdatesService instance){
        ServiceInjector.injectPublicService(
                instance, publicServiceProvider.get());

        return instance;
    }

    @Override
    public void injectLocationUpdatesService(LocationUpdatesService service) {

        injectLocationUpdatesServiceMembers(service);
    }


    /**
     * Sets only a UserService on the fragment.
     */
    private MessageFragment injectMessageFragmentMembers(MessageFragment instance){
        MessageFragment_MembersInjector.injectUserService(
                instance, userServiceProvider.get());

        return instance;
    }

    @Override
    public void injectMessageFragment(MessageFragment messageFragment) {

        injectMessageFragmentMembers(messageFragment);
    }

    /**
     * Sets only a UserService, through ContactWingMembersInjector.
     */
    private ContactWingTask injectUserFragmentMembers(ContactWingTask instance){
        ContactWingMembersInjector.injectUserService(
                instance, userServiceProvider.get());
        return instance;
    }

    @Override
    public void injectUserFragment(ContactWingTask contactWingTask) {

        injectUserFragmentMembers(contactWingTask);
    }


    /**
     * Sets LogoutService and UserService. The LogoutService is the same cached instance that
     * AuthenticatedActivity injection hands out.
     */
    private MainActivity injectMainActivityMembers(MainActivity instance){
        MainActivityInjector.injectLogoutService(
                instance, provideLogoutServiceProvider.get());
        MainActivityInjector.injectUserService(
                instance, userServiceProvider.get());

        return instance;
    }


    @Override
    public void injectMainActivity(MainActivity activity) {

        injectMainActivityMembers(activity);
    }


    /**
     * Sets a UserService through the shared UserServiceInjector class rather than a class named
     * after this fragment.
     */
    private NewOrderDialogFragment injectOrderDetailFragmentMembers(NewOrderDialogFragment instance){
        UserServiceInjector.injectUserService(
                instance, userServiceProvider.get());
        return instance;
    }

    @Override
    public void injectOrderDetailFragment(NewOrderDialogFragment detailFragment) {

        injectOrderDetailFragmentMembers(detailFragment);
    }

    /**
     * Sets only a UserService through AcceptOrderTaskInjector.
     */
    private AcceptOrderTask injectOrderDetailActivityMembers(AcceptOrderTask instance){
        AcceptOrderTaskInjector.injectUserService(
                instance, userServiceProvider.get());
        return instance;
    }

    @Override
    public void injectOrderDetailActivity(AcceptOrderTask acceptOrderTask) {

        injectOrderDetailActivityMembers(acceptOrderTask);
    }

    /**
     * Sets only a UserService through UpdateChargeItemsTaskMembersInjector.
     */
    private UpdateChargeItemsTask injectOrderFragmentMembers(UpdateChargeItemsTask instance){
        UpdateChargeItemsTaskMembersInjector.injectUserService(
                instance, userServiceProvider.get());
        return instance;

    }
    @Override
    public void injectOrderFragment(UpdateChargeItemsTask chargeItemsTask) {

        injectOrderFragmentMembers(chargeItemsTask);
    }


    /**
     * Sets only a UserService through UpdateOrderStatusTaskInjector.
     */
    private UpdateOrderStatusTask injectOrderListFragmentMembers(UpdateOrderStatusTask instance){
        UpdateOrderStatusTaskInjector.injectUserService(
                instance, userServiceProvider.get());
        return instance;
    }

    @Override
    public void injectOrderListFragment(UpdateOrderStatusTask updateOrderStatusTask) {

        injectOrderListFragmentMembers(updateOrderStatusTask);
    }

    /**
     * Sets UserService and PublicService through OrderTaskServicesInjector.
     */
    private DeliverySignatureFragment injectOrderEditFragmentMembers(DeliverySignatureFragment instance){
        OrderTaskServicesInjector.injectUserService(
                instance, userServiceProvider.get());
        OrderTaskServicesInjector.injectPublicService(
                instance, publicServiceProvider.get());

        return instance;
    }
    @Override
    public void injectOrderEditFragment(DeliverySignatureFragment editDeliveryFragment) {

        injectOrderEditFragmentMembers(editDeliveryFragment);
    }

    /**
     * Sets the same two services as the DeliverySignatureFragment method but through
     * OrderServicesInjector. A change to one injector class does not reach the other fragment.
     */
    private SenderSignatureFragment injectOrderViewFragmentMembers(SenderSignatureFragment instance){
        OrderServicesInjector.injectUserService(
                instance, userServiceProvider.get());
        OrderServicesInjector.injectPublicService(
                instance, publicServiceProvider.get());

        return instance;
    }


    @Override
    public void injectOrderViewFragment(SenderSignatureFragment orderViewDeliveryFragment) {

        injectOrderViewFragmentMembers(orderViewDeliveryFragment);
    }


    /**
     * Sets only a PublicService, the same as SignatureDialogFragment below.
     */
    private UploadImageDialogFragment injectBatchActivityMembers(UploadImageDialogFragment instance){
        UploadImageDialogFragment_MembersInjector.injectPublicService(
                instance, publicServiceProvider.get());

        return instance;
    }


    @Override
    public void injectBatchActivity(UploadImageDialogFragment batchTaskActivity) {

        injectBatchActivityMembers(batchTaskActivity);
    }

    /**
     * Sets only a PublicService through SignatureDialogFragment_MembersInjector.
     */
    private SignatureDialogFragment injectBatchFragmentMembers(SignatureDialogFragment instance){
        SignatureDialogFragment_MembersInjector.injectPublicService(
                instance, publicServiceProvider.get());

        return instance;
    }
    @Override
    public void injectBatchFragment(SignatureDialogFragment signatureDialogFragment) {

        injectBatchFragmentMembers(signatureDialogFragment);
    }


    /**
     * Sets only a UserService through DriverListDialog_MembersInjector.
     */
    private DriverListDialog injectTransferFragmentMembers(DriverListDialog instance){
        DriverListDialog_MembersInjector.injectUserService(
                instance, userServiceProvider.get());

        return instance;
    }
    @Override
    public void injectTransferFragment(DriverListDialog driverListDialog) {

        injectTransferFragmentMembers(driverListDialog);
    }


    /**
     * Sets only a UserService through OrderItemsPresenter_MembersInjector.
     */
    private OrderItemsPresenter injectDeliveryFragmentMembers(OrderItemsPresenter instance){
        OrderItemsPresenter_MembersInjector.injectUserService(
                instance, userServiceProvider.get());

        return instance;
    }

    @Override
    public void injectDeliveryFragment(OrderItemsPresenter deliveryFragment) {

        injectDeliveryFragmentMembers(deliveryFragment);
    }

    /**
     * Sets both UserService and PublicService through OtpDialogFragmentMembersInjector.
     */
    private OtpDialogFragment injectOrderItemsFragmentMembers(OtpDialogFragment instance){
        OtpDialogFragmentMembersInjector.injectUserService(
                instance, userServiceProvider.get());
        OtpDialogFragmentMembersInjector.injectPublicService(
                instance, publicServiceProvider.get());

        return instance;
    }

    @Override
    public void injectOrderItemsFragment(OtpDialogFragment deliveryItemsFragment) {

        injectOrderItemsFragmentMembers(deliveryItemsFragment);
    }


    /**
     * Sets only a UserService through MainPresenterInjector.
     */
    private MainPresenter injectMainFragmentMembers(MainPresenter instance){
        MainPresenterInjector.injectUserService(
                instance, userServiceProvider.get());

        return instance;
    }

    @Override
    public void injectMainFragment(MainPresenter mainFragment) {
        injectMainFragmentMembers(mainFragment);

    }

    /**
     * OrderGroupPresenter and NewOrderGroupPresenter, below, each receive only a UserService, and
     * both get the same cached object.
     */
    private OrderGroupPresenter injectOrderGroupPresenterMembers(OrderGroupPresenter instance){
        OrderGroupPresenterInjector.injectUserService(
                instance, userServiceProvider.get());

        return instance;
    }

    @Override
    public void injectOrderGroupPresenter(OrderGroupPresenter orderGroupPresenter) {
        injectOrderGroupPresenterMembers(orderGroupPresenter);
    }


    private NewOrderGroupPresenter injectNewOrderGroupPresenterMembers(NewOrderGroupPresenter instance){
        NewOrderGroupPresenterInjector.injectUserService(
                instance, userServiceProvider.get());

        return instance;
    }

    @Override
    public void injectNewOrderGroupPresenter(NewOrderGroupPresenter newOrderGroupPresenter) {

        injectNewOrderGroupPresenterMembers(newOrderGroupPresenter);
    }


    /**
     * Collects the two modules before a component exists. Builder objects come only from
     * AppComponentImpl.builder().
     */
    public static final class Builder {
        private AppModule applicationModule;

        private ApiModule apiModule;

        /**
         * A null argument is rejected at once by checkNotNull with a NullPointerException, so an
         * explicit null never reaches build().
         */
        public Builder setApiModule(ApiModule apiModule){
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        /**
         * Null is rejected here the same way. Leaving this setter uncalled is caught later, in
         * build().
         */
        public Builder setApplicationModule(AppModule applicationModule) {

            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        public AppComponent build() {

            // AppModule is required: if setApplicationModule was never called, this throws an
            // IllegalStateException and no component is made.
            Preconditions.checkBuilderRequirement(this.applicationModule, AppModule.class);

            // ApiModule is optional. A new one is created and stored in the builder, so a second
            // build() on the same builder reuses that instance.
            if (this.apiModule == null) {
                this.apiModule = new ApiModule();
            }

            // Each build() returns a new component with its own providers, so cached objects are
            // one per component. Two build() calls produce two separate OkHttpClients and two sets
            // of services.
            return new AppComponentImpl(this.applicationModule, this.apiModule);
        }



        /**
         * Private, so callers must go through AppComponentImpl.builder().
         */
        private Builder() {

        }
    }
}
