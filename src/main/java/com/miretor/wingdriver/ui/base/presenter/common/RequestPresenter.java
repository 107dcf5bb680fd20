package com.miretor.wingdriver.ui.base.presenter.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evernote.android.state.StateSaver;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.shipox.driver.R;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import net.grandcentrix.thirtyinch.TiPresenter;
import net.grandcentrix.thirtyinch.ViewAction;
import net.grandcentrix.thirtyinch.rx2.RxTiPresenterDisposableHandler;

import retrofit2.HttpException;

public class RequestPresenter<V extends DialogView> extends TiPresenter<V> {
  private final RxTiPresenterDisposableHandler subscriptionHandler = new RxTiPresenterDisposableHandler(this);
  /**
   * Becomes true in handleError and markApiCalled and is never reset to false.
   */
  private boolean apiCalled;

  private void showLoadingFor(boolean setLoading, Disposable disposable) throws Exception {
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

  public <T> void subscribe(Observable<T> single, Consumer<T> consumer) {
    subscribeWithLoading(single, consumer, true);
  }

  /**
   * A false setLoading still calls setLoading(false), so it actively hides progress rather than
   * leaving it untouched.
   */
  public <T> void subscribeWithLoading(Observable<T> single, Consumer<T> consumer, boolean setLoading) {
    addSubscriptions(RxSchedulers.applySingleSchedulers(single)
            .doOnSubscribe(disposable -> showLoadingFor(setLoading, disposable))
            .doOnTerminate(() -> {
              if (setLoading) {
                setLoading(false);
              }
            })
            .subscribe(consumer, this::handleError, this::markApiCalled));
  }

  public void addSubscriptions(Disposable... subscriptions) {
    // A null varargs array is ignored.
    if (subscriptions != null) {
      subscriptionHandler.manageDisposables(subscriptions);
    }
  }

  public <T> void subscribeQuietly(Observable<T> single) {
    // A null single is ignored. Results are discarded and errors are only printed.
    if (single != null) {
      addSubscriptions(RxSchedulers.applySingleSchedulers(single)
              .subscribe(o -> {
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
        sendToView(DialogView::onUnauthorized);
      }
      else if (msg != null) {
        sendToView(view -> view.showErrorMessage(msg) );
      }

      sendToView(view -> showRequestError(e, view));

    } else {
      sendToView(view -> showGenericError(e, view));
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
    sendToView(view -> {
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

  /**
   * Runs the action on the main thread if a view is attached then; otherwise it is dropped. The
   * callbacks of an addRequest chain come on its worker thread, so they are handed to the main
   * thread, where views may be touched.
   */
  public void ifViewAttached(ViewAction<V> action) {
    if (Looper.myLooper() != Looper.getMainLooper()) new Handler(Looper.getMainLooper()).post(() -> ifViewAttached(action));
    else if (getView() != null) action.call(getView());
  }

  /**
   * Runs the action on the view now, or on the next attached view.
   */
  public void withView(ViewAction<V> action) {
    sendToView(action);
  }

  /**
   * Runs the request off the main thread; its result and errors are left to the request's own
   * callbacks, and an error is only printed.
   */
  public void addRequest(Observable<?> request) {
    subscribeQuietly(request);
  }

  /**
   * Runs the request off the main thread; an error goes to handleError.
   */
  public void execute(Observable<?> request) {
    addSubscriptions(RxSchedulers.applySingleSchedulers(request).subscribe(o -> {
    }, this::handleError));
  }
}
