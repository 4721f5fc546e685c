/*
 * Stores app settings in two SPUtils stores: the app's main preferences, taken from Myapp, and a
 * separate "AppInfoCache" store of per-package strings. The lazily created singleton reads
 * Myapp.getInstance().getSharedPrefs() in its constructor, so Myapp must have set its instance and
 * preferences first. The game add and remove sets are always read as fresh copies, and writes go
 * to the RxJava io scheduler. Locker state is also mirrored in LockerLiveData: the locked-app set,
 * the pending notification list and the enabled flag. The constructor schedules the first values
 * of these on an io thread.
 */
package com.ralsatix.cleaner.global;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.v4.util.ObjectsCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.ralsatix.cleaner.model.AppItem;
import com.ralsatix.cleaner.source.notifi.NotifiInfo;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSettingsStore {

    public static final String KEY_LOCK_NOTIFI_APPS="lock_notifi_apps";
    public static final String KEY_LOCK_NOTIFI_ANIM_SHOW="lock_notifi_anim_show";
    public static final String KEY_LOCK_NOTIFICATION="lock_notification";
    /**
     * Main preference store, shared with Myapp; every key below except the app info entries lives
     * here.
     */
    private SPUtils prefs;
    private static AppSettingsStore instance;
    public LockerLiveData lockerLiveData;
    /**
     * Separate store that maps a package name to a string, such as a label.
     */
    private SPUtils appInfoPrefs;
    private final String tempUnitKey = "key_temp_unit";
    /**
     * Only ever posts true, so observers treat each emission as a signal that the unit changed.
     */
    private MutableLiveData<Boolean> tempUnitChangedLive = new MutableLiveData<>();

    /**
     * Replaced on each getGameAddSet call; it holds the copy that was last handed out.
     */
    private Set<String> cachedGameSet;

    private AppSettingsStore() {
        prefs = Myapp.getInstance().getSharedPrefs();
        appInfoPrefs = SPUtils.getInstance("AppInfoCache", Context.MODE_PRIVATE);
        initLiveData();
        instance = this;
    }


    public void notifyTempUnitChanged() {
        tempUnitChangedLive.postValue(true);
    }

    public LiveData<Boolean> getTempUnitChangedLive() {
        return tempUnitChangedLive;
    }

    /**
     * Double-checked lock, so only the first caller ever runs the constructor.
     */
    public static AppSettingsStore getInstance() {
        if (instance == null) {
            synchronized (AppSettingsStore.class) {
                if (instance == null) instance = new AppSettingsStore();
            }
        }
        return instance;
    }

    public void recordOptimizeTime(String key) {
        // The key is per optimization: "time_las_optimized" followed by its key.
        prefs.put("time_las_optimized" + key, System.currentTimeMillis());
    }

    public boolean isRecentlyOptimized(String key) {
        long time = prefs.getLong("time_las_optimized" + key, 0L);
        // Counts as recent for 3 minutes, so recorded at t, checked at t+179999 ms gives true and
        // at t+180000 gives false. A key never recorded reads as 0 and gives false.
        return System.currentTimeMillis() - time < DateUtils.MINUTE_IN_MILLIS * 3;
    }

    public void markRated() {
        prefs.put(PrefKeys.KEY_HAS_RATE, true);
    }

    public boolean hasRated() {
        return prefs.getBoolean(PrefKeys.KEY_HAS_RATE, false);
    }

    /**
     * Returns null for a package that was never stored.
     */
    public String getAppInfo(String pkgName) {
        return appInfoPrefs.getString(pkgName, null);
    }

    public void putAppInfo(String pkgName, String label) {
        appInfoPrefs.put(pkgName, label);
    }

    /**
     * Reads the same store as getAppInfo, with any key.
     */
    public String getAppInfoValue(String key) {
        return appInfoPrefs.getString(key, null);
    }

    /**
     * -1 means no unit is stored yet; Myapp fills it in at startup with 0 or 1.
     */
    public int getTempUnit() {
        return prefs.getInt(tempUnitKey, -1);
    }

    public void setTempUnit(int unit) {
        prefs.put(tempUnitKey, unit);
    }

    /**
     * Returns a new HashSet copy, so callers can change it without touching the set the
     * preferences returned. It is never null; an unset key gives an empty set.
     */
    public Set<String> getGameAddSet() {
        cachedGameSet = prefs.getStringSet(PrefKeys.KEY_GAME_ADD, null);
        if (cachedGameSet != null) {
            cachedGameSet = new HashSet<>(cachedGameSet);
        }
        if (cachedGameSet == null) cachedGameSet = new HashSet<>();
        return cachedGameSet;
    }

    public void addGameApp(AppItem app) {
        Set<String> gameAddSet = getGameAddSet();
        // Keyed by package name. Adding a name already present changes nothing and writes nothing.
        if (gameAddSet.add(app.getPackageName())) {
            saveGameAddSet(gameAddSet);
        }
    }

    /**
     * Removing a name that is not present writes nothing.
     */
    public void removeGameApp(AppItem app) {
        Set<String> gameAddSet = getGameAddSet();
        if (gameAddSet.remove(app.getPackageName())) {
            saveGameAddSet(gameAddSet);
        }
    }

    public void addRemovedGame(AppItem app) {
        Set<String> gameRemoveSet = getGameRemoveSet();
        if (gameRemoveSet.add(app.getPackageName())) {
            saveGameRemoveSet(gameRemoveSet);
        }
    }

    public void removeRemovedGame(AppItem app) {
        Set<String> gameRemoveSet = getGameRemoveSet();
        if (gameRemoveSet.remove(app.getPackageName())) {
            saveGameRemoveSet(gameRemoveSet);
        }
    }

    /**
     * Same copying rule as getGameAddSet: the result is a mutable copy, empty when unset.
     */
    public Set<String> getGameRemoveSet() {
        Set<String> set = prefs.getStringSet(PrefKeys.KEY_GAME_REMOVE, null);
        if (set != null) {
            set = new HashSet<>(set);
        }
        if (set == null) set = new HashSet<>();
        return set;
    }

    /**
     * The put runs later on an io thread, so this method returns before the set is stored.
     */
    private void saveGameAddSet(Set<String> set) {
        Schedulers.io().scheduleDirect(() -> writeGameAddSet(set));
    }

    private void writeGameAddSet(Set<String> set) {
        prefs.put(PrefKeys.KEY_GAME_ADD, set);
    }

    private void saveGameRemoveSet(Set<String> set) {
        Schedulers.io().scheduleDirect(() -> writeGameRemoveSet(set));
    }

    private void writeGameRemoveSet(Set<String> set) {
        prefs.put(PrefKeys.KEY_GAME_REMOVE, set);
    }

    /**
     * Returns null when no set was ever stored. The result comes straight from the preferences, so
     * lockApp and unlockApp copy it before changing it.
     */
    public Set<String> getLockedApps(){
        return prefs.getStringSet(KEY_LOCK_NOTIFI_APPS,null);
    }

    /**
     * Stores the set and posts it to observers; postValue lets any thread call this.
     */
    public void setLockedApps(Set<String> strings){
        prefs.put(KEY_LOCK_NOTIFI_APPS,strings);
        lockerLiveData.lockedAppsLive.postValue(strings);
    }

    /**
     * With nothing stored this does nothing; otherwise it saves and posts again even when pkgName
     * was not locked.
     */
    public void unlockApp(String pkgName){
        Set<String> strings = getLockedApps();
        if(strings==null) return;
        strings = new HashSet<>(strings);
        strings.remove(pkgName);
        setLockedApps(strings);
    }

    /**
     * Creates the set on the first lock, so locking "a" with nothing stored saves {"a"}.
     */
    public void lockApp(String pkgName){
        Set<String> strings = getLockedApps();
        if(strings==null) strings = new HashSet<>();
        else strings = new HashSet<>(strings);
        strings.add(pkgName);
        setLockedApps(strings);
    }

    /**
     * Posts a copy, so later changes to the caller's list do not reach observers.
     */
    public void setNotifications(List<NotifiInfo> list){
        lockerLiveData.notificationsLive.postValue(new ArrayList<>(list));
    }

    public void removeNotification(NotifiInfo notifiInfo){
        // A notification from package "com.blankj.utilcode" or with id Integer.MAX_VALUE is kept,
        // and the current list is re-posted unchanged once there is one.
        if(!ObjectsCompat.equals(notifiInfo.getPackageName(), "com.blankj.utilcode")&&notifiInfo.getId()!=Integer.MAX_VALUE) {
            // The element is removed from the list the LiveData currently holds, then a copy is
            // posted; if nothing matched, nothing is posted.
            List<NotifiInfo> notifiInfos = lockerLiveData.notificationsLive.getValue();
            if(notifiInfos==null) return;
            if(notifiInfos.remove(notifiInfo)){
                setNotifications(notifiInfos);
            }
            return;
        }
        List<NotifiInfo> current = lockerLiveData.notificationsLive.getValue();
        if(current!=null) setNotifications(current);
    }

    /**
     * A failure to send the PendingIntent is logged and swallowed, and the notification is still
     * removed from the list.
     */
    public void sendAndRemoveNotification(NotifiInfo notifiInfo){
        try {
            notifiInfo.getPendingIntent().send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NotifiInfo> notifiInfos = lockerLiveData.notificationsLive.getValue();
        if(notifiInfos==null) return;
        if(notifiInfos.remove(notifiInfo)){
            setNotifications(notifiInfos);
        }
    }

    /**
     * Prefers the LiveData value; before the first value exists it falls back to the stored flag,
     * default false.
     */
    public boolean isLockerEnabled() {
        Boolean value = lockerLiveData.lockerEnabledLive.getValue();
        if(value!=null) return value;
        return prefs.getBoolean(KEY_LOCK_NOTIFICATION,false);
    }

    /**
     * The flag is saved on an io thread, while observers get it at once through setValue, which
     * LiveData requires on the main thread. Unchanged values are not set again, but the first call
     * always sets, because a stored false does not equal a null value.
     */
    public void setLockerEnabled(boolean enabled) {
        Schedulers.io().scheduleDirect(() -> saveLockerEnabled(enabled));
        if(!ObjectsCompat.equals(enabled,lockerLiveData.lockerEnabledLive.getValue())){
            Log.d("QQQQ", "setOpenNotificationLocker"+enabled);
            lockerLiveData.lockerEnabledLive.setValue(enabled);

        }
    }

    private void saveLockerEnabled(boolean enabled) {
        prefs.put(KEY_LOCK_NOTIFICATION, enabled);
    }



    private void initLiveData(){
        lockerLiveData = new LockerLiveData();
        // Observers first see the stored locker flag, the stored locked set and an empty
        // notification list.
        Schedulers.io().scheduleDirect(this::postInitialValues);
    }

    /**
     * Runs on an io thread, hence postValue. The LiveData is usually still empty here, so
     * isLockerEnabled reads the stored flag.
     */
    private void postInitialValues(){
        Log.d("QQQQ", "initLiveData"+isLockerEnabled());
        lockerLiveData.lockerEnabledLive.postValue(isLockerEnabled());
        lockerLiveData.lockedAppsLive.postValue(getLockedApps());
        lockerLiveData.notificationsLive.postValue(new ArrayList<>());
    }

   /**
    * The mutable fields are visible only to the enclosing class; other code gets read-only
    * LiveData through the getters.
    */
   public static class LockerLiveData{
        private MutableLiveData<Set<String>> lockedAppsLive = new MutableLiveData<>();
        private MutableLiveData<List<NotifiInfo>> notificationsLive = new MutableLiveData<>();
        private MutableLiveData<Boolean> lockerEnabledLive=new MutableLiveData<>();
        public LiveData<Boolean> getLockerEnabledLive() {
            return lockerEnabledLive;
        }

        public LiveData<Set<String>> getLockedAppsLive() {
            return lockedAppsLive;
        }

        public LiveData<List<NotifiInfo>> getNotificationsLive() {
            return notificationsLive;
        }
    }

//Cehua
    public static final String KEY_CEHUA_NOTIFI="cehua_notifi";
    /**
     * Defaults to true, so the toggle service starts when nothing is stored.
     */
    public boolean isCehuaEnabled(){
        return prefs.getBoolean(KEY_CEHUA_NOTIFI,true);
    }
    /**
     * Flips the stored flag and returns the new value: with nothing stored it reads true, stores
     * false and returns false.
     */
    public boolean toggleCehua(){
        boolean b = isCehuaEnabled();
        prefs.put(KEY_CEHUA_NOTIFI,!b);
        return !b;
    }



    /**
     * A count stored under KEY_NOTIFICATION_TIME; 0 when unset.
     */
    public int getNotificationCount() {
        return prefs.getInt(PrefKeys.KEY_NOTIFICATION_TIME, 0);
    }

    public void incrementNotificationCount() {
        int times = getNotificationCount();
        prefs.put(PrefKeys.KEY_NOTIFICATION_TIME, times + 1);
    }

    public void markNotificationTime() {
        prefs.put(PrefKeys.KEY_LAST_NOTIFICATION_TIME, System.currentTimeMillis());
    }

    /**
     * True when the last mark is under 4 hours old. With no mark the stored time is 0, so this
     * gives false; any exception also gives false.
     */
    public boolean wasNotifiedRecently() {
        try {
            long lastTime = prefs.getLong(PrefKeys.KEY_LAST_NOTIFICATION_TIME, 0L);
            return System.currentTimeMillis() - lastTime < 4 * DateUtils.HOUR_IN_MILLIS;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same 4-hour rule as wasNotifiedRecently, applied to the time stored by markActive.
     */
    public boolean wasActiveRecently() {
        try {
            long lastTime = prefs.getLong(PrefKeys.KEY_LAST_ACTIVE_TIME, 0L);
            return System.currentTimeMillis() - lastTime < 4 * DateUtils.HOUR_IN_MILLIS;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void markActive() {
        prefs.put(PrefKeys.KEY_LAST_ACTIVE_TIME, System.currentTimeMillis());
    }
}
