/*
 * Animates a newly loaded Drawable into a view. It layers the new drawable over whatever the view
 * shows now in a TransitionDrawable and starts the fade at once. The view adapter supplies the old
 * drawable and receives the combined one.
 */
package com.bumptech.glide.request.i;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public class DrawableCrossFadeTransition implements Transition<Drawable>
{
  private final int duration;
  private final boolean isCrossFadeEnabled;

  public DrawableCrossFadeTransition(int duration, boolean isCrossFadeEnabled)
  {
    this.duration = duration;
    this.isCrossFadeEnabled = isCrossFadeEnabled;
  }

  @Override
  public boolean transition(Drawable current, Transition.ViewAdapter adapter)
  {
    Drawable previous = adapter.getCurrentDrawable();
    // When nothing is shown yet, a fully transparent layer takes the old slot, so the new image
    // fades in from empty.
    if (previous == null) {
      previous = new ColorDrawable(0);
    }

    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { previous, current });
    // When false, the old layer stays fully drawn beneath the image fading in; when true, it fades
    // out at the same time.
    transitionDrawable.setCrossFadeEnabled(this.isCrossFadeEnabled);
    transitionDrawable.startTransition(this.duration);
    adapter.setDrawable(transitionDrawable);
    // Returning true tells Glide the adapter has already received the drawable.
    return true;
  }
}
