/*
 * Covers the game booster screens: the games list, the add-games list, boosting and launching a
 * game, the one-tap shortcut and the loaders that decide what counts as a game. Tests start from
 * the same six installed apps. Choices are kept in two string sets in shared preferences, game_add
 * and game_remove, which the loaders read back. Lists fill from a loader, so tests wait for rows
 * before clicking. setUp makes io-scheduler work run in place, so preference writes are visible
 * right after a click, and tearDown undoes that.
 */
package com.ralsatix.cleaner.view.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.cleaner.MainLooper;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.StartApp;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.global.TestApp;
import com.ralsatix.cleaner.model.AppItem;
import com.ralsatix.cleaner.source.Apps;
import com.ralsatix.cleaner.source.BaseLoader;
import com.ralsatix.cleaner.source.InstalledAppLoader;
import com.ralsatix.cleaner.source.InstalledAppSource;
import com.ralsatix.cleaner.view.boost.GMboostAc;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameFrTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // AppSettingsStore writes the game sets on the io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        TestApp.freshProcess();
        // Racer and Puzzle are games by flag and Chess by its games APP_ID metadata; Notes and
        // Mail are plain apps. The system app is flagged a game too but appears in neither list
        // below.
        Apps.install("com.example.racer", "Racer", ApplicationInfo.FLAG_IS_GAME, null);
        Bundle gamesId = new Bundle();
        gamesId.putString("com.google.android.gms.games.APP_ID", "1");
        Apps.install("com.example.chess", "Chess", 0, gamesId);
        Apps.install("com.example.puzzle", "Puzzle", ApplicationInfo.FLAG_IS_GAME, null);
        Apps.install("com.example.notes", "Notes", 0, null);
        Apps.install("com.example.mail", "Mail", 0, null);
        Apps.install("com.example.system", "System game", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_IS_GAME, null);
        // Only Racer gets a launcher activity: the component that a boosted tap on Racer is
        // expected to start.
        ComponentName racer = new ComponentName("com.example.racer", "com.example.racer.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(racer);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(racer, launcher);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void gamesTileShowsTheAddRowThenTheGamesByLabel() throws Exception {
        RecyclerView tools = StartApp.launch().findViewById(R.id.recycler_view);
        // The sixth home tile, index 5, is the games tool.
        tools.getChildAt(5).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GameAc.class.getName(), started.getComponent().getClassName());

        RecyclerView list = Robolectric.buildActivity(GameAc.class, started).setup().get()
                .findViewById(R.id.recycler_view);
        // Row 0 is the fixed add row; the games follow, sorted by label.
        assertEquals(Arrays.asList("Add games", "Chess", "Puzzle", "Racer"), waitForRows(list, 4, R.id.tv_name));
        for (int i = 0; i < 4; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.img_icon)).getDrawable());
        }
    }

    @Test
    public void addRowListsUserAppsAndTapsFlipGamesShownBackInTheGameList() throws Exception {
        GameAc activity = Robolectric.buildActivity(GameAc.class).setup().get();
        RecyclerView games = activity.findViewById(R.id.recycler_view);
        waitForRows(games, 4, R.id.tv_name);
        // Tapping the add row swaps the fragment in place, so the same view id finds the new list.
        games.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView apps = activity.findViewById(R.id.recycler_view);
        // All five user apps, by label; the system app is left out.
        assertEquals(Arrays.asList("Chess", "Mail", "Notes", "Puzzle", "Racer"),
                waitForRows(apps, 5, R.id.tv_app_name));
        // A lock marks an app currently counted as a game: Chess, Puzzle and Racer.
        assertEquals(Arrays.asList(true, false, false, true, true), locks(apps));
        // Index 2 is Notes, turned into a game; index 4 is Racer, taken out of the games.
        apps.getChildAt(2).performClick();
        apps.getChildAt(4).performClick();
        // Lets the posted row updates run before the tags are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(true, false, true, true, false), locks(apps));
        // Notes lands in the added set and Racer in the removed set, each stored by package name.
        assertEquals(set("com.example.notes"), prefSet("game_add"));
        assertEquals(set("com.example.racer"), prefSet("game_remove"));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back returns to the games list, which now shows Notes and no longer Racer.
        assertEquals(Arrays.asList("Add games", "Chess", "Notes", "Puzzle"),
                waitForRows(activity.findViewById(R.id.recycler_view), 4, R.id.tv_name));
    }

    @Test
    public void tappingAGameKillsBackgroundAppsBoostsAndLaunchesIt() throws Exception {
        RecyclerView games = Robolectric.buildActivity(GameAc.class).setup().get()
                .findViewById(R.id.recycler_view);
        waitForRows(games, 4, R.id.tv_name);
        // Index 3 is Racer.
        games.getChildAt(3).performClick();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(GMboostAc.class.getName(), boost.getComponent().getClassName());
        ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // Background apps are stopped off the main thread, so this polls for up to 500 × 10 ms = 5
        // s until the shadow records a package.
        for (int i = 0; i < 500 && activityManager.getBackgroundPackage() == null; i++) {
            Thread.sleep(10);
        }
        assertTrue(activityManager.getBackgroundPackage().startsWith("com.example."));
        // The package recorded last is a seeded user app, not the system one.
        assertFalse(activityManager.getBackgroundPackage().equals("com.example.system"));

        GMboostAc boostAc = Robolectric.buildActivity(GMboostAc.class, boost).setup().get();
        TextView text = boostAc.findViewById(R.id.tx_optimized);
        // The boost screen shows the size passed in the intent's game_boost_size extra, in MB.
        assertEquals(boost.getIntExtra("game_boost_size", -1) + " MB of memory freed for your game",
                text.getText().toString());
        // After 6 seconds of looper time, the boost screen has started the game's launcher
        // activity and is finishing.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.racer", "com.example.racer.MainActivity"), game.getComponent());
        assertTrue(boostAc.isFinishing());
    }

    @Test
    public void oneTapButtonPinsAShortcutToTheGameScreen() {
        GameAc activity = Robolectric.buildActivity(GameAc.class).setup().get();
        activity.findViewById(R.id.btn_one_tap).performClick();
        // On Android O and up, the button pins one shortcut whose intent opens GameAc.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(GameAc.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());

        // Below Android O the same button asks the launcher by broadcast.
        GameFr fragment = (GameFr) activity.getSupportFragmentManager().findFragmentByTag("GameFr");
        // Called directly, because the click above took the pinned-shortcut path.
        fragment.addLegacyShortcut(activity);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The legacy path first removes any earlier shortcut, then installs one whose target
        // intent again names GameAc.
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(0).getAction());
        Intent install = broadcasts.get(1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent opens = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GameAc.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aGameIsFlaggedTaggedOrAddedAndNotRemovedAlikeInBothLists() throws Exception {
        // Notes is added by choice and Puzzle removed by choice, which overrides its game flag.
        Myapp.getInstance().getSharedPrefs().put("game_add", set("com.example.notes"));
        Myapp.getInstance().getSharedPrefs().put("game_remove", set("com.example.puzzle"));
        List<String> games = new ArrayList<>();
        for (AppItem item : load(new InstalledAppLoader())) {
            games.add(item.getPackageName());
        }
        // The loader yields Chess, Notes and Racer in this order; Puzzle is gone despite its flag,
        // and Mail, never chosen, stays out.
        assertEquals(Arrays.asList("com.example.chess", "com.example.notes", "com.example.racer"), games);
        List<String> enabled = new ArrayList<>();
        for (AppItem item : load(new InstalledAppSource())) {
            if (item.getEnabled()) enabled.add(item.getPackageName());
        }
        // The add-list source marks exactly the same packages enabled, so both screens agree on
        // what a game is.
        assertEquals(games, enabled);
    }

    @Test
    public void eachTapKeepsAnAppInExactlyOneOfTheAddedAndRemovedSets() throws Exception {
        GameAc activity = Robolectric.buildActivity(GameAc.class).setup().get();
        // Opens the add-games list directly in the activity's content container, skipping the tap
        // on the add row.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.neirong, new GameListFr()).commitNow();
        RecyclerView apps = activity.findViewById(R.id.recycler_view);
        waitForRows(apps, 5, R.id.tv_app_name);
        // Index 1 is Mail, a plain app. The first tap adds it, the second moves it to the removed
        // set and the third moves it back; it is never in both sets at once.
        apps.getChildAt(1).performClick();
        assertEquals(set("com.example.mail"), prefSet("game_add"));
        assertEquals(set(), prefSet("game_remove"));
        apps.getChildAt(1).performClick();
        assertEquals(set(), prefSet("game_add"));
        assertEquals(set("com.example.mail"), prefSet("game_remove"));
        apps.getChildAt(1).performClick();
        assertEquals(set("com.example.mail"), prefSet("game_add"));
        assertEquals(set(), prefSet("game_remove"));
    }

    @Test
    public void boostSizeIsARandomBaseDividedByTheGamesLaunchCount() throws Exception {
        RecyclerView games = Robolectric.buildActivity(GameAc.class).setup().get()
                .findViewById(R.id.recycler_view);
        waitForRows(games, 4, R.id.tv_name);
        // Each entry is {row, lowest, highest} allowed boost size. There are three taps on Racer
        // (row 3), then one on Chess (row 1). The ranges 20..119, 10..59 and 6..39 match a base of
        // 20 to 119 divided, as an integer, by a launch count of 1, 2 and 3. Chess's first launch
        // is back at 20..119.
        int[][] taps = {{3, 20, 119}, {3, 10, 59}, {3, 6, 39}, {1, 20, 119}};
        for (int[] tap : taps) {
            games.getChildAt(tap[0]).performClick();
            int size = shadowOf(app).getNextStartedActivity().getIntExtra("game_boost_size", -1);
            assertTrue(size + " not in " + tap[1] + ".." + tap[2], size >= tap[1] && size <= tap[2]);
            // Lets the tap's posted work settle before the next tap.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the loader's pool thread and the main looper run until the list has its rows. */
    private static List<String> waitForRows(RecyclerView list, int rows, int textId) throws Exception {
        // Waits on the adapter's item count, but the returned texts come from the child views laid
        // out at that point.
        MainLooper.await(() -> list.getAdapter().getItemCount() >= rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static List<Boolean> locks(RecyclerView list) {
        List<Boolean> locks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView tag = list.getChildAt(i).findViewById(R.id.img_tag);
            // True when the tag image was created from the lock drawable.
            locks.add(shadowOf(tag.getDrawable()).getCreatedFromResId() == R.drawable.game_list_lock);
        }
        return locks;
    }

    private static List<AppItem> load(BaseLoader<List<AppItem>, Void> loader) throws Exception {
        List<List<AppItem>> result = new ArrayList<>();
        // Keeps the lists the loader emits, and only the first is returned; errors and completion
        // are ignored, and the null is the loader's Void parameter.
        loader.execute(new DisposableObserver<List<AppItem>>() {
            @Override
            public void onNext(List<AppItem> items) {
                result.add(items);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }, null);
        // Emission comes from the loader's pool thread, so this waits until a list has been
        // stored.
        MainLooper.await(() -> !result.isEmpty());
        return result.get(0);
    }

    private static Set<String> prefSet(String key) {
        // A missing key reads as an empty set, so tests can compare against set().
        return Myapp.getInstance().getSharedPrefs().getStringSet(key, new HashSet<>());
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }
}
