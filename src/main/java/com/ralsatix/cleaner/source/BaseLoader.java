package com.ralsatix.cleaner.source;

import android.app.Application;

import com.ralsatix.cleaner.executor.SchedulerProvider;
import com.ralsatix.cleaner.executor.TaskExecutor;
import com.ralsatix.cleaner.global.Myapp;

import io.a.ab;

public abstract class BaseLoader<T, Params> {

  public Application application;

  public BaseLoader() {
    application = Myapp.getInstance();
  }

  private final TaskExecutor ioScheduler = Myapp.getInstance().getBoosterStore();

  private final SchedulerProvider uiScheduler = Myapp.getInstance().getCoolerStore();

  private io.a.c.b disposables = new io.a.c.b();

  public abstract ab<T> createSource(Params param);

  public void execute(io.a.i.e<T> observer, Params param) {
    if (observer == null) return;
    addDisposable(
        createSource(param)
            .c(io.a.m.b.a(ioScheduler))
            .a(uiScheduler.getScheduler())
            .f(observer));
  }

  public void cancel() {
    if (!disposables.i_()) {
      disposables.o_();
    }
  }

  private void addDisposable(io.a.c.c disposable) {
    if (disposable == null) return;
    if (disposables == null) return;
    disposables.a(disposable);
  }

  public final void reset() {
    cancel();
    disposables = new io.a.c.b();
  }
}
