/*
 * Shows CPU temperature, RAM use and storage use as three arc gauges with text. The values come as
 * LiveData from a MonitorViewModel scoped to the activity, so whatever code sets values on that
 * model drives this screen. onStart marks all three gauges pending, and the first value each gauge
 * gets after that is drawn with an animated sweep, while later values are drawn directly. A change
 * of the temperature unit redraws the CPU value without animation. The three gauges share one
 * colour scale: below 34 green, below 80 yellow, otherwise red.
 */
package com.ralsatix.cleaner.view.storage;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.TemperatureUtil;
import com.ralsatix.cleaner.scan.storage.ArcProgress;
import com.ralsatix.cleaner.source.SystemInfo;

import java.util.Locale;

public class MonitorFr extends BaseFr {
    @BindView(R.id.line_1)
    Guideline line1;
    @BindView(R.id.line_2)
    Guideline line2;
    @BindView(R.id.arc_storage)
    ArcProgress arcStorage;
    @BindView(R.id.tv_storage_progress)
    TextView tvStorageProgress;
    @BindView(R.id.tv_storage_info)
    TextView tvStorageInfo;
    @BindView(R.id.arc_ram)
    ArcProgress arcRam;
    @BindView(R.id.tv_memory_progress)
    TextView tvMemoryProgress;
    @BindView(R.id.tv_memory_info)
    TextView tvMemoryInfo;
    @BindView(R.id.arc_cpu)
    ArcProgress arcCpu;
    @BindView(R.id.tv_cpu_progress)
    TextView tvCpuProgress;

    private MonitorViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.fr_monitor;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void onTransitionEnd() {

    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void initView() {
        // Without an activity there is no model to observe, and the gauges stay as laid out.
        if (getActivity() == null) {
            return;
        }
        // Scoping to the activity means values set on the model by other code of that activity
        // reach this fragment, and they outlive the fragment's recreation.
        viewModel = ViewModelProviders.of(getActivity()).get(MonitorViewModel.class);

        observeReadings();
    }

    private void observeReadings() {
        // These observers are tied to the fragment's lifecycle, so they get values only while it
        // is started, and on each start they receive the latest stored value.
        viewModel.getCpuTemperature().observe(this, this::updateCpu);
        viewModel.getRamUsage().observe(this, this::updateRam);
        viewModel.getStorageUsage().observe(this, this::updateStorage);


        // Each change of the temperature unit redraws the last CPU value without animation. Nothing
        // happens until a value exists.
        AppSettingsStore.getInstance().getTempUnitChangedLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean changed) {
                if (viewModel.getCpuTemperature().getValue() != null) {
                    showCpu(false, viewModel.getCpuTemperature().getValue());
                }
            }
        });
    }

    /**
     * The pending flags are set in onStart and cleared after the next value, so each start
     * animates only one draw per gauge.
     */
    private boolean cpuPending = false;

    private void updateCpu(@NonNull Float temperature) {
        // The flag is read before it is cleared, so only this call animates.
        showCpu(cpuPending, temperature);
        cpuPending = false;
    }

    private boolean ramPending = false;

    private void updateRam(@NonNull StorageUsage usage) {
        showRam(ramPending, usage);
        ramPending = false;
    }

    private boolean storagePending = false;

    private void updateStorage(@NonNull StorageUsage usage) {
        showStorage(storagePending, usage);
        storagePending = false;
    }

    private void showCpu(boolean animate, float temperature) {
        // A detached fragment has no context for the colour lookups, so the draw is skipped.
        if (isDetached()) {
            return;
        }
        float maxTemperature = 100.0f;
        int progressMax = 100;
        // Celsius is scaled to 0–100 against 100 degrees: 36.4 rounds to 36 and is yellow, and
        // 33.4 rounds to 33 and is green.
        int progress = Math.round(temperature / maxTemperature * progressMax);

        if (progress < 34) {
            arcCpu.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorGreen));
        } else if (progress < 80) {
            arcCpu.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorYellow));
        } else {
            arcCpu.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorRed));
        }
        arcCpu.setProgress(progress);

        // Unit 1 shows rounded Celsius, and any other value converts to Fahrenheit before
        // rounding.
        if (AppSettingsStore.getInstance().getTempUnit() == 1) {
            tvCpuProgress.setText(String.format(Locale.getDefault(), "%d°C", Math.round(temperature)));
        } else {
            tvCpuProgress.setText(String.format(Locale.getDefault(), "%d°F", Math.round(TemperatureUtil.celsiusToFahrenheit(temperature))));
        }

        if (animate) {
            arcCpu.animateProgress();
        }
    }

    private void showRam(boolean animate, StorageUsage ram) {
        if (isDetached()) {
            return;
        }
        // The used share is computed in float and then rounded: a total of 4,000,000,000 with
        // 1,000,000,000 free gives 75, which is yellow.
        int progress = Math.round(((float) ram.getUsed()) / ram.total * 100);

        if (progress < 34) {
            arcRam.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorGreen));
        } else if (progress < 80) {
            arcRam.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorYellow));
        } else {
            arcRam.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorRed));
        }

        tvMemoryProgress.setText(String.format(Locale.getDefault(), "%d%%", progress));
        // The used size appears in the highlight colour, followed by a slash and the total.
        tvMemoryInfo.setText(Html.fromHtml(String.format(Locale.getDefault(), "<font color='#6082e6'>%s</font>/%s",
                SystemInfo.formatSize(ram.getUsed()),//已用
                SystemInfo.formatSize(ram.total))));//总的

        arcRam.setProgress(progress);

        if (animate) {
            arcRam.animateProgress();
        }

    }

    private void showStorage(boolean animate, StorageUsage storage) {
        if (isDetached()) {
            return;
        }
        // Same percentage as in showRam: used divided by total in float, times 100, then rounded.
        int progress = Math.round(((float) storage.getUsed()) / storage.total * 100);

        if (progress < 34) {
            arcStorage.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorGreen));
        } else if (progress < 80) {
            arcStorage.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorYellow));
        } else {
            arcStorage.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorRed));
        }

        tvStorageProgress.setText(String.format(Locale.getDefault(), "%d%%", progress));
        tvStorageInfo.setText(Html.fromHtml(String.format(Locale.getDefault(), "<font color='#6082e6'>%s</font>/%s",
                SystemInfo.formatSize(storage.getUsed()),
                SystemInfo.formatSize(storage.total))));

        arcStorage.setProgress(progress);
        if (animate) {
            arcStorage.animateProgress();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before observers become active on start, so the redelivered latest values see these
        // flags and animate.
        cpuPending = true;
        ramPending = true;
        storagePending = true;
    }
}
