package com.miretor.wingdriver.ui.base.presenter.common;

import android.os.Bundle;

import com.evernote.android.state.StateSaver;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.shipox.driver.R;

import f.a.g_2;
import f.a.s.e_2;

import io.reactivex.disposables.b;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.l.a;

import retrofit2.HttpException;

public class RequestPresenter<V extends DialogView> extends TiPresenter<V> {
  private final a subscriptionHandler = new a(this);
  /**
   * Becomes true in handleError and markApiCalled and is never reset to false.
   */
  private boolean apiCalled;

  private void showLoadingFor(boolean setLoading, b disposable) throws Exception {
    setLoading(setLoading);
  }

  private void markApiCalled() throws Exception {
    apiCalled = true;
  }

  private void showRequestError(Throwable e, DialogView view) {
    view.showError(R.string.error, getErrorMessageRes(e));
  }

  private void showGenericError(Throwable e, DialogView view) {
    view.showError(R.string.error, getErrorMessageRes(e));
  }

  /**
   * An HttpException keeps no_internet_con, an IOException gives request_error and a
   * TimeoutException gives error. Any other throwable also falls back to no_internet_con.
   */
  private int getErrorMessageRes(Throwable e) {
    int resId = R.string.no_internet_con;
    if (e instanceof HttpException) {
      // HTTP errors keep the default message
    } else if (e instanceof IOException) {
      resId = R.string.request_error;
    } else if (e instanceof TimeoutException) {
      resId = R.string.error;
    }
    return resId;
  }

  public <T> void subscribe(g_2<T> single, e_2<T> consumer) {
    subscribeWithLoading(single, consumer, true);
  }

  /**
   * A false setLoading still calls setLoading(false), so it actively hides progress rather than
   * leaving it untouched.
   */
  public <T> void subscribeWithLoading(g_2<T> single, e_2<T> consumer, boolean setLoading) {
    addSubscriptions(RxSchedulers.applySingleSchedulers(single)
            .l(disposable -> showLoadingFor(setLoading, disposable))
            .v(consumer, this::handleError, this::markApiCalled));
  }

  public void addSubscriptions(b... subscriptions) {
    // A null varargs array is ignored.
    if (subscriptions != null) {
      subscriptionHandler.f(subscriptions);
    }
  }

  public <T> void subscribeQuietly(g_2<T> single) {
    // A null single is ignored. Results are discarded and errors are only printed.
    if (single != null) {
      addSubscriptions(RxSchedulers.applySingleSchedulers(single)
              .u(o -> {
              }, Throwable::printStackTrace));
    }
  }

  public void handleError(Throwable e) {
    apiCalled = true;
    e.printStackTrace();
    if (e instanceof RequestException) {
      RequestException exception = (RequestException) e;

      String msg = exception.getMessage();

      // A 401 goes to onUnauthorized instead of the server message. The request error dialog below
      // is still shown in every RequestException case.
      if (exception.getStatus() == 401) {
        w(DialogView::onUnauthorized);
      }
      else if (msg != null) {
        w(view -> view.showErrorMessage(msg) );
      }

      w(view -> showRequestError(e, view));

    } else {
      w(view -> showGenericError(e, view));
    }
  }

  public void restoreState(Bundle savedInstanceState) {
    // A null bundle, as on first creation, restores nothing.
    if (savedInstanceState != null)
      StateSaver.restoreInstanceState(this, savedInstanceState);
  }

  public void saveState(Bundle out) {
    StateSaver.saveInstanceState(this, out);
  }

  public void setLoading(boolean loading) {
    w(view -> {
      if (loading) {
        view.showProgress(R.string.loading);
      } else {
        view.hideProgress(R.string.loading);
      }
    });
  }

  public boolean isApiCalled() {
    return apiCalled;
  }
}
