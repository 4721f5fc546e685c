/*
 * Runs a phone-cooling screen. initView starts a battery-temperature monitor and a scan animation,
 * then loads running apps from RunningAppSource into a four-column grid. showResults keeps the
 * grid on screen for 2.5 s, then kills those apps' background processes and starts CoolerView's
 * cooling together with a background colour fade. After the twinkle and transitions,
 * onTransitionEnd records the run and either marks the screen finished or first slides in the page
 * held in endFragment. The finished flag, set only by that path, decides whether back presses are
 * held, and onDestroy cancels the source and stops the monitor.
 */
package com.ralsatix.cleaner.view.cool;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.RateFragment;
import com.ralsatix.cleaner.global.TemperatureUtil;
import com.ralsatix.cleaner.glide.GlideUtils;
import com.ralsatix.cleaner.model.PageCache;
import com.ralsatix.cleaner.scan.GridRecyclerView;
import com.ralsatix.cleaner.scan.ScanCallback;
import com.ralsatix.cleaner.scan.ScanView;
import com.ralsatix.cleaner.scan.snowview.CoolerView;
import com.ralsatix.cleaner.scan.twinkle.TwinkleView;
import com.ralsatix.cleaner.source.RunningAppSource;
import com.ralsatix.cleaner.utils.FragmentUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that lists running apps, ends their background processes, plays the cooling animations
 * and shows the battery temperature before and after. Flow: initView loads apps, showResults waits
 * 2.5 s, startCoolingAnimation starts cooling, cooler's callback starts the twinkle, and twinkle's
 * end runs the start-to-end transitions.
 */
public class CoolerFr extends BaseFr {
    /**
     * Created in setupRecycler; showResults uses it, so setupRecycler must run before any results
     * arrive.
     */
    private AppListAdapter adapter;
    /**
     * Loaded in setupRecycler and played on the top banner when the app list appears.
     */
    private Animation topAnimation;
    private RunningAppSource appSource;
    /**
     * False until onTransitionEnd completes: it is set at once when the user has rated, otherwise
     * when the result page's slide-in ends; handleBackPressed returns its negation.
     */
    private boolean finished;
    /**
     * Rebuilt by showTemperatureDrop on each battery broadcast.
     */
    private String tempText;
    /**
     * Non-null between initView and onDestroy; onDestroy stops it and clears the field, so stop
     * runs at most once.
     */
    private TemperatureMonitor monitor;
    /**
     * Captured in initView; TemperatureMonitor's field initialisers and killProcesses read it, so
     * it must be set before either runs.
     */
    private Context context;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.realLay_top)
    RelativeLayout top;
    @BindView(R.id.recycler_view)
    GridRecyclerView recyclerView;
    @BindView(R.id.scan)
    ScanView scan;
    @BindView(R.id.cooler)
    CoolerView cooler;
    @BindView(R.id.view_twinkle)
    TwinkleView viewTwinkle;
    @BindView(R.id.ly_start)
    RelativeLayout lyStart;
    @BindView(R.id.tx_start_one)
    TextView txStartOne;
    @BindView(R.id.tx_start_two)
    TextView txStartTwo;
    @BindView(R.id.ly_end)
    RelativeLayout lyEnd;
    @BindView(R.id.tx_end_one)
    TextView txEndOne;
    @BindView(R.id.tx_end_two)
    TextView txEndTwo;
    @BindView(R.id.top_data)
    LinearLayout topData;
    @BindView(R.id.end_fragment)
    FrameLayout endFragment;
    @BindView(R.id.root)
    RelativeLayout root;
    /**
     * Read by the colour animator, which checks it for null because unbind can clear it while the
     * animation is still running.
     */
    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.tx_temp_number)
    TextView tx_temp_number;
    @BindView(R.id.tx_temp_des)
    TextView tx_temp_des;

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_cooler;
    }

    @Override
    public String getFragmentTag() {
        return "CoolerFr";
    }

    /**
     * Needs context already set, because constructing TemperatureMonitor asks it for the sensor
     * service.
     */
    private void startTemperatureMonitor() {
        monitor = new TemperatureMonitor();
        monitor.start();
    }

    @Override
    public void initView() {
        // Set first: startTemperatureMonitor, setupRecycler and killProcesses all read this field.
        this.context = getContext();
        startTemperatureMonitor();
        replaceFragment(FragmentUtils.newFragment(RateFragment.class));
        // When CoolerView reports its step, the cooler is swapped for TwinkleView. The twinkle's
        // end callback, registered in setupRecycler, carries the chain on. Exceptions are caught,
        // so a callback that arrives after the views are unbound is only logged.
        this.cooler.setCallBack(new ScanCallback() {
            @Override
            public void onScanStep() {
                try {
                    CoolerFr.this.cooler.setVisibility(View.GONE);
                    CoolerFr.this.viewTwinkle.setVisibility(View.VISIBLE);
                    CoolerFr.this.viewTwinkle.playEntrance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The scan animation plays while the running apps load; showResults hides it whatever the
        // outcome.
        this.scan.startScan();

        // Must come before execute: showResults uses the adapter and topAnimation that
        // setupRecycler creates.
        setupRecycler();
        this.appSource = new RunningAppSource();
        // Each emitted list goes to showResults. An error is handled like an empty result, so the
        // cooling still starts.
        this.appSource.execute(new DisposableObserver<List<PageCache>>() {
            public void onResults(List<PageCache> input) {
                CoolerFr.this.showResults(input);
            }

            @Override
            public void onNext(List<PageCache> input) {
                onResults(input);
            }

            @Override
            public void onError(Throwable e) {
                showResults(null);
            }

            @Override
            public void onComplete() {
            }
        }, null);
    }

    /**
     * Both branches wait 2500 ms before cooling, so the screen takes the same time whether or not
     * apps were found. A null list (from onError) and an empty list both take the second branch,
     * which skips the kill step. Each Handler binds to the calling thread's Looper, so this must
     * run on a thread that has one.
     */
    private void showResults(final List<PageCache> results) {
        this.hideScanView(this.scan);
        if (results != null && results.size() > 0) {
            this.adapter.setItems(results);
            // Replays the grid's staggered layout animation over the items just set.
            this.recyclerView.startLayoutAnimation();
            this.top.setVisibility(View.VISIBLE);
            this.top.startAnimation(this.topAnimation);
            // After the delay the banner and grid are hidden and the same list goes to
            // cleanAppsAsync. The try/catch absorbs failures if the fragment's views were cleared
            // in the meantime.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        CoolerFr.this.top.setVisibility(View.GONE);
                        CoolerFr.this.recyclerView.setVisibility(View.GONE);
                        CoolerFr.this.cleanAppsAsync(results);
                        CoolerFr.this.startCoolingAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 2500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        CoolerFr.this.recyclerView.setVisibility(View.GONE);
                        CoolerFr.this.startCoolingAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 2500);
        }

    }

    /**
     * With no scheduler, the chain runs synchronously on the caller's thread, and any error
     * reaches the empty handler and is dropped. Example: three apps become one list of three
     * package names and a single killProcesses call.
     */
    @SuppressLint("CheckResult")
    void cleanAppsAsync(List<PageCache> appInfos) {
        // Map the apps to their package names, then kill their background processes
        Observable.fromIterable(appInfos).map(appInfo -> appInfo.getPackageName()).toList().subscribe(results -> {
            killProcesses(results);
        }, throwable -> {
        });
    }

    /**
     * Takes a raw list whose entries must be String package names, as cleanAppsAsync builds them;
     * a null list does nothing. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
     * permission. Any exception stops the loop at that entry and is only logged.
     */
    private void killProcesses(List results) throws Exception {
        if (results != null) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Iterator iterator = results.iterator();

                while (iterator.hasNext()) {
                    String entry = (String) iterator.next();
                    activityManager.killBackgroundProcesses(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts CoolerView's animation and, alongside it, fades bg through three ARGB stops over 3.8
     * s. ArgbEvaluator mixes each channel separately, and at 1.9 s the default easing gives a
     * fraction of 0.5, so the colour then equals the second stop.
     */
    private void startCoolingAnimation() {
        this.cooler.startCooling();

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFF0082C8, 0xB0FC0202, 0xFFFCFAFD);

        ValueAnimator.AnimatorUpdateListener animatorUpdateListener
                = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Integer color = (Integer) animator.getAnimatedValue();
                // bg is null once unbind has run while the animation is still going, and updates
                // then do nothing.
                if (bg != null) {
                    bg.setBackgroundColor(color.intValue());
                }
            }

        };

        colorAnimation.addUpdateListener(animatorUpdateListener);
        colorAnimation.setDuration(3800);
        colorAnimation.start();
    }

    /**
     * Also registers the twinkle end callback, which hides TwinkleView and runs three 300 ms
     * transitions, each pairing a start view with its end view; only the layout pair passes true.
     * The grid has four columns with vertical scrolling disabled, so eight apps fill two rows.
     */
    private void setupRecycler() {
        viewTwinkle.setCallBack(new TwinkleView.EndCallback() {
            @Override
            public void onFinished() {
                try {
                    CoolerFr.this.viewTwinkle.setVisibility(View.GONE);
                    CoolerFr.this.transitionView(lyStart, lyEnd, 300, true);
                    CoolerFr.this.transitionView(txStartOne, txEndOne, 300, false);
                    CoolerFr.this.transitionView(txStartTwo, txEndTwo, 300, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.adapter = new AppListAdapter();
        final LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.anim_grid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutAnimation(layoutAnimation);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.topAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_reallay_top);
    }

    /**
     * Called on every battery broadcast with degrees Celsius, and the value is rounded for
     * display, so 36.6 becomes "37℃". The warning state tests the Celsius value whatever unit is
     * chosen: 40.0 stays white with the fine text, while 40.1 turns both texts yellow with the
     * high text.
     */
    private void showTemperature(float temp) {
        // Unit setting 1 means Celsius, anything else Fahrenheit
        if (AppSettingsStore.getInstance().getTempUnit() == 1) {
            tx_temp_number.setText(String.format(Locale.getDefault(), "%d℃", Math.round(temp)));
        } else {
            int tempF = Math.round(TemperatureUtil.celsiusToFahrenheit(temp));
            tx_temp_number.setText(String.format(Locale.getDefault(), "%d℉", tempF));
        }

        if (temp > 40) {
            tx_temp_number.setTextColor(getResources().getColor(com.ralsatix.cleaner.R.color.colorYellow));
            tx_temp_des.setTextColor(getResources().getColor(com.ralsatix.cleaner.R.color.colorYellow));
            tx_temp_des.setText(getResources().getString(com.ralsatix.cleaner.R.string.cpu_temp_is_high));
        } else {
            tx_temp_number.setTextColor(getResources().getColor(com.ralsatix.cleaner.R.color.colorWhite));
            tx_temp_des.setTextColor(getResources().getColor(com.ralsatix.cleaner.R.color.colorWhite));
            tx_temp_des.setText(getResources().getString(com.ralsatix.cleaner.R.string.cpu_temp_is_fine));
        }

        this.showTemperatureDrop(temp);
    }

    /**
     * The drop shown is one tenth of the current reading, to one decimal place, so 38.0 in Celsius
     * gives "3.8℃"; in Fahrenheit the converted reading is scaled the same way. The same text
     * fills both the start and end labels, so the transition does not change the wording.
     */
    private void showTemperatureDrop(float temp) {
        if (AppSettingsStore.getInstance().getTempUnit() == 1) {
            this.tempText = String.format(Locale.getDefault(), "%.1f℃", temp * 0.1F);
        } else {
            float tempF = TemperatureUtil.celsiusToFahrenheit(temp);
            this.tempText = String.format(Locale.getDefault(), "%.1f℉", tempF * 0.1F);
        }
        this.txStartOne.setText(R.string.cpu);
        this.txEndOne.setText(R.string.cpu);
        this.txStartTwo.setText(getString(R.string.cpu_drop_number, tempText));
        this.txEndTwo.setText(getString(R.string.cpu_drop_number, tempText));
    }

    /**
     * Stores the time under "optimize_cooler" first, on every path. A user who has rated is done
     * at once. Otherwise, unless the fragment is detached, endFragment is shown and slid in, and
     * finished becomes true only when the slide ends. When the fragment is detached and the user
     * has not rated, finished stays false.
     */
    @Override
    public void onTransitionEnd() {
        AppSettingsStore.getInstance().recordOptimizeTime("optimize_cooler");
        if (AppSettingsStore.getInstance().hasRated()) {
            this.finished = true;
        } else if (!isDetached()) {
            this.endFragment.setVisibility(View.VISIBLE);
            // endFragment's height is known only after a layout pass, so the starting offset is
            // applied in the global layout callback.
            this.endFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from Jelly Bean on; older versions use
                    // the deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        CoolerFr.this.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        CoolerFr.this.root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // Slide the result page up from below
                    CoolerFr.this.endFragment.setTranslationY(CoolerFr.this.endFragment.getHeight());
                    ViewCompat.animate(CoolerFr.this.endFragment).translationY(0.0F).setDuration(500).withEndAction(new Runnable() {
                        public void run() {
                            CoolerFr.this.finished = true;
                        }
                    }).start();
                }
            });
        }

    }

    /**
     * Holds back until the result page has slid in, or no longer once the result page is skipped.
     */
    @Override
    public boolean handleBackPressed() {
        return !this.finished;
    }

    @Override
    public void onDestroy() {
        // The source is cancelled first. The monitor is then stopped and dropped, so its stop
        // cannot run twice.
        if (this.appSource != null) {
            this.appSource.cancel();
        }

        super.onDestroy();
        if (monitor != null) {
            monitor.stop();
            monitor = null;
        }

    }

    /**
     * Shows each running app's label and icon in the grid. It keeps the list given to setItems by
     * reference, and an unset list counts as zero items.
     */
    private class AppListAdapter extends RecyclerView.Adapter {
        private List<PageCache> items = null;

        AppListAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public AppListAdapter.AppViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new AppListAdapter.AppViewHolder(inflater.inflate(R.layout.item_batte, parent, false));
        }

        /**
         * Loads the icon from the app's info, with the system default app icon as placeholder
         * until the load finishes.
         */
        public void bindItem(@NonNull AppViewHolder mHolder, int position) {
            PageCache info = this.getItem(position);

            Context context = mHolder.itemView.getContext();
            mHolder.name.setText(info.getLabel());
            GlideUtils.with(context.getApplicationContext()).load(info.getAppInfo())
                    .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon)).into(mHolder.icon);
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        /**
         * Returns null for an index at or past the end, or when no list is set; with 3 items,
         * index 3 gives null.
         */
        public PageCache getItem(int index) {
            return this.items != null && this.items.size() > index ? this.items.get(index) : null;
        }

        public void setItems(List<PageCache> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        /**
         * Finds the icon and name views once per inflated item_batte row, so binding only sets
         * values.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView name;

            private AppViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                name = itemView.findViewById(R.id.name);
            }
        }
    }

    /**
     * Its field initialisers read the outer context, so that must exist before construction. The
     * battery receiver does the temperature work; the sensor listener is registered when a
     * temperature sensor exists but ignores its events.
     */
    private class TemperatureMonitor {
        private SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        private final SensorEventListener sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
        /**
         * Ignores intents without an action. The hash switch only preselects, and equals confirms
         * the action before the temperature is read.
         */
        private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    final String action = intent.getAction();
                    byte actionIndex = -1;
                    switch (action.hashCode()) {
                        case -1538406691:
                            if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                                actionIndex = 0;
                            }
                            break;
                        default:
                    }

                    switch (actionIndex) {
                        case 0:
                            // Battery temperature is reported in tenths of a degree Celsius
                            float temp = intent.getIntExtra("temperature", 0) / 10.0F;
                            // For example, an extra of 372 reaches showTemperature as 37.2; a
                            // missing extra defaults to 0 and shows 0.
                            CoolerFr.this.showTemperature(temp);
                            return;
                        default:
                            return;
                    }
                }

            }
        };

        private TemperatureMonitor() {
        }

        /**
         * BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest value at once
         * and the temperature appears without waiting for a change.
         */
        private void start() {
            Sensor temperatureSensor = this.findTemperatureSensor();
            if (temperatureSensor != null) {
                this.sensorManager.registerListener(this.sensorListener, temperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            // The null check keeps start from registering a receiver that stop has already
            // cleared.
            if (this.batteryReceiver != null) {
                CoolerFr.this.context.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            }

        }

        /**
         * The loop does not stop at a match, so the last matching sensor wins. From Lollipop, a
         * string type containing "temp" also counts.
         */
        private Sensor findTemperatureSensor() {
            Sensor temperatureSensor = null;
            List<Sensor> sensors = this.sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensors != null) {
                Iterator iterator = sensors.iterator();

                while (iterator.hasNext()) {
                    Sensor sensor = (Sensor) iterator.next();
                    if (sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE || sensor.getType() == Sensor.TYPE_TEMPERATURE) {
                        temperatureSensor = sensor;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sensor.getStringType() != null && sensor.getStringType().contains("temp")) {
                        temperatureSensor = sensor;
                    }
                }
            }

            return temperatureSensor;
        }

        /**
         * Both unregister calls share one try, so if unregisterReceiver throws (for example, when
         * the receiver was never registered) the receiver field is kept. sensorManager is cleared
         * either way, so the monitor must not be started again after stop.
         */
        private void stop() {
            try {
                this.sensorManager.unregisterListener(this.sensorListener);
                CoolerFr.this.context.unregisterReceiver(this.batteryReceiver);
                this.batteryReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();

            }
            this.sensorManager = null;
        }
    }
}
