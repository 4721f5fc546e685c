/*
 * Holds the latest storage, RAM and CPU readings as LiveData. Other code pushes values through the
 * public setters, and MonitorFr observes the package-private getters.
 */
package com.ralsatix.cleaner.view.storage;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

public class MonitorViewModel extends ViewModel {
    /**
     * Each holder is created once in the constructor and never replaced, so observers attached
     * once keep receiving later values.
     */
    private MutableLiveData<StorageUsage> storageData;
    private MutableLiveData<StorageUsage> ramData;
    private MutableLiveData<Float> cpuTemperature;
    private MutableLiveData<Boolean> optimized;

    public MonitorViewModel() {
        storageData = new MutableLiveData<>();
        ramData = new MutableLiveData<>();
        cpuTemperature = new MutableLiveData<>();
        optimized = new MutableLiveData<>();
    }

    public void setStorageUsage(StorageUsage data) {
        // LiveData.setValue must run on the main thread and delivers the value at once to active
        // observers.
        storageData.setValue(data);
    }

    LiveData<StorageUsage> getStorageUsage() {
        return storageData;
    }

    public void setRamUsage(StorageUsage data) {
        ramData.setValue(data);
    }

    LiveData<StorageUsage> getRamUsage() {
        return ramData;
    }

    public void setCpuTemperature(Float data) {
        cpuTemperature.setValue(data);
    }

    LiveData<Float> getCpuTemperature() {
        return cpuTemperature;
    }

    LiveData<Boolean> getOptimized() {
        return optimized;
    }
}
