/*
 * Sets the userService field of a MessageFragment. injectMembers takes a value from the provider
 * on each call and passes it to the static injectUserService, which writes the field directly and
 * can also be used alone.
 */
package com.miretor.wingdriver.ui.mpos;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageFragment_MembersInjector implements MembersInjector<MessageFragment> {
  private Provider<UserService> userServiceProvider;

  public MessageFragment_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static void injectUserService(MessageFragment instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(MessageFragment instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}
