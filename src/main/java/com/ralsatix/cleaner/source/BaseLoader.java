/*
 * Base for background loaders: a subclass supplies an Observable through createSource, and execute
 * subscribes to it on a scheduler built from the app's TaskExecutor and delivers results on the
 * provider's scheduler. Each subscription is kept in one CompositeDisposable, so cancel stops them
 * all and reset makes the loader usable again.
 */
package com.ralsatix.cleaner.source;

import android.app.Application;

import com.ralsatix.cleaner.executor.SchedulerProvider;
import com.ralsatix.cleaner.executor.TaskExecutor;
import com.ralsatix.cleaner.global.Myapp;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseLoader<T, Params> {

  public Application application;

  public BaseLoader() {
    application = Myapp.getInstance();
  }

  private final TaskExecutor ioExecutor = Myapp.getInstance().getTaskExecutor();

  private final SchedulerProvider uiScheduler = Myapp.getInstance().getSchedulerProvider();

  private CompositeDisposable disposables = new CompositeDisposable();

  public abstract Observable<T> createSource(Params param);

  public void execute(DisposableObserver<T> observer, Params param) {
    // A null observer means nothing is subscribed, and createSource is not even called.
    if (observer == null) return;
    addDisposable(
        createSource(param)
            .subscribeOn(Schedulers.from(ioExecutor))
            .observeOn(uiScheduler.getScheduler())
            .subscribeWith(observer));
  }

  public void cancel() {
    if (!disposables.isDisposed()) {
      disposables.dispose();
    }
  }

  private void addDisposable(Disposable disposable) {
    if (disposable == null) return;
    if (disposables == null) return;
    disposables.add(disposable);
  }

  /**
   * A disposed CompositeDisposable immediately disposes anything added to it later, so a fresh one
   * is needed or every later execute would be cut off at once.
   */
  public final void reset() {
    cancel();
    disposables = new CompositeDisposable();
  }
}
