/*
 * Provides a transition that never animates, plus a factory that always hands it out. Both are
 * stateless singletons, shared across every resource type through unchecked casts.
 */
package com.bumptech.glide.request.i;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoTransition<R> implements Transition<R>
{
  static final NoTransition<?> INSTANCE = new NoTransition<>();
  private static final TransitionFactory<?> NO_ANIMATION_FACTORY = new NoAnimationFactory<>();

  public static <R> Transition<R> get()
  {
    return (Transition<R>) INSTANCE;
  }

  public static <R> TransitionFactory<R> getFactory() {
    return (TransitionFactory<R>) NO_ANIMATION_FACTORY;
  }

  @Override
  public boolean transition(Object current, Transition.ViewAdapter adapter)
  {
    // Returning false leaves Glide to set the resource on the target itself, with no animation.
    return false;
  }

  public static class NoAnimationFactory<R> implements TransitionFactory<R> {
    @Override
    public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
      return (Transition<R>) NoTransition.INSTANCE;
    }
  }
}
