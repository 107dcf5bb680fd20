/*
 * Chooses the Glide transition for a loaded Drawable. Loads served from the memory cache get the
 * shared no-op transition. Every other source gets one cross-fade transition, which the factory
 * creates the first time it is needed and then reuses. Duration and cross-fade mode are fixed at
 * construction, normally through the nested Builder.
 */
package com.bumptech.glide.request.i;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class DrawableCrossFadeFactory implements TransitionFactory<Drawable>
{
  private final int duration;
  private final boolean isCrossFadeEnabled;
  /**
   * Created lazily by getResourceTransition, then shared by every build call whose source is not
   * the memory cache.
   */
  private DrawableCrossFadeTransition resourceTransition;

  protected DrawableCrossFadeFactory(int duration, boolean isCrossFadeEnabled)
  {
    this.duration = duration;
    this.isCrossFadeEnabled = isCrossFadeEnabled;
  }

  /**
   * Later calls return the same instance, so all animated loads through this factory share one
   * transition that holds only final fields.
   */
  private Transition<Drawable> getResourceTransition()
  {
    if (this.resourceTransition == null) {
      this.resourceTransition = new DrawableCrossFadeTransition(this.duration, this.isCrossFadeEnabled);
    }
    return this.resourceTransition;
  }

  @Override
  public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource)
  {
    // Resources served from the memory cache appear without animation
    if (dataSource == DataSource.MEMORY_CACHE) {
      return NoTransition.get();
    }
    return getResourceTransition();
  }

  public static class Builder
  {
    private static final int DEFAULT_DURATION_MS = 300;
    private boolean isCrossFadeEnabled;
    private final int durationMillis;

    public Builder()
    {
      // The no-argument constructor gives a 300 ms fade.
      this(300);
    }

    public DrawableCrossFadeFactory build() {
      return new DrawableCrossFadeFactory(this.durationMillis, this.isCrossFadeEnabled);
    }

    public Builder(int durationMillis) {
      this.durationMillis = durationMillis;
    }
  }
}
