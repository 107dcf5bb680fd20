/*
 * Dagger members injector that fills the two @Inject fields of OtpDialogFragment. Each
 * injectMembers call calls get on both providers, user service first, and assigns the results
 * through the static helpers. Those helpers write the package-private fields directly, so the
 * fields must stay non-private and in this package.
 */
package com.miretor.wingdriver.ui.order.otp;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtpDialogFragmentMembersInjector implements MembersInjector<OtpDialogFragment> {
    private Provider<PublicService> publicServiceProvider;
    private Provider<UserService> userServiceProvider;

    public OtpDialogFragmentMembersInjector(Provider<PublicService> publicServiceProvider,
            Provider<UserService> userServiceProvider) {
        this.publicServiceProvider = publicServiceProvider;
        this.userServiceProvider = userServiceProvider;
    }

    public static void injectPublicService(OtpDialogFragment otpDialogFragment, PublicService publicService) {
        otpDialogFragment.publicService = publicService;
    }

    public static void injectUserService(OtpDialogFragment otpDialogFragment, UserService userService) {
        otpDialogFragment.userService = userService;
    }

    @Override
    public void injectMembers(OtpDialogFragment otpDialogFragment) {
        injectUserService(otpDialogFragment, this.userServiceProvider.get());
        injectPublicService(otpDialogFragment, this.publicServiceProvider.get());
    }
}
