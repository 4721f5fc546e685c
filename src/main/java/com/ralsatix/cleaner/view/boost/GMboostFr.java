/*
 * Plays a boost animation for one game, then starts that game and closes the host activity.
 * initView reads the package and size from the arguments, registers a ScanCallback on GMBoostView,
 * starts the boost, and fills in the optimized text and the app icon. When the view reports a scan
 * step, the text slides and fades in over 500 ms. After another 500 ms its anim_game_tx animation
 * plays, and when that ends the boost stops and findLauncherActivity supplies the class to launch.
 * Back presses get the same answer in every state.
 */
package com.ralsatix.cleaner.view.boost;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.scan.ScanCallback;
import com.ralsatix.cleaner.scan.rainView.GMBoostView;

public class GMboostFr extends BaseFr {

    @BindView(R.id.game_view)
    GMBoostView gameView;
    @BindView(R.id.launch_icon)
    ImageView launchIcon;
    @BindView(R.id.tx_optimized)
    TextView txOptimized;
    /**
     * Both fields keep null and 0 when the fragment has no arguments.
     */
    private String gamePkg;
    private int boostSize;

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            gamePkg = bundle.getString("game_pkg");
            boostSize = bundle.getInt("game_boost_size");
        }
        gameView.setCallback(new ScanCallback() {
            @Override
            public void onScanStep() {
                // The callback can fire after the fragment has lost its context; the step is
                // dropped then, because the animation cannot be loaded.
                if(getContext() == null){
                    return;
                }
                final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_game_tx);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Stopping the boost comes first, so the view is quiet before the
                            // game's activity takes over.
                            gameView.stopBoost();
                            //启动游戏
                            String launcher = findLauncherActivity(getContext(), gamePkg);
                            // An explicit launcher intent is built from the package and the found
                            // class. If no launcher was found, the class is "no " plus the
                            // package, startActivity throws ActivityNotFoundException, and the
                            // catch below leaves this screen open.
                            Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
                            LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // NEW_TASK starts the game in its own task rather than on top of this
                            // activity's stack.
                            LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            ComponentName cn = new ComponentName(gamePkg, launcher);
                            LaunchIntent.setComponent(cn);
                            startActivity(LaunchIntent);
                            // getActivity is null once the fragment is detached, so finishing the
                            // host is skipped in that case.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // The text first animates to translationY 0 and alpha 1 over 500 ms. Only its end
                // action queues the second animation, whose listener launches the game.
                ViewCompat.animate(txOptimized).translationY(0).alpha(1f).setDuration(500)
                        .setInterpolator(new LinearInterpolator()).withEndAction(() -> startTxAnimation(animation)).start();
            }

            private void startTxAnimation(Animation animation) {
                // The 500 ms delay separates the slide-in from the second animation; the null
                // check skips it if the views were unbound in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (txOptimized == null) {
                            return;
                        }
                        txOptimized.startAnimation(animation);
                    }
                }, 500);
            }
        });
        gameView.startBoost();
        try {
            // If the package is not installed, NameNotFoundException skips both the text and the
            // icon, but the boost animation has already started.
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(gamePkg, PackageManager.GET_META_DATA);
            // The boost size is passed to the string resource as text, so a size of 20 fills the
            // placeholder with "20".
            txOptimized.setText(getString(R.string.game_optimize_des, String.valueOf(boostSize)));
            Glide.with(this)
                    .load(ai)
                    .apply(RequestOptions.placeholderOf(android.R.drawable.sym_def_app_icon))
                    .into(launchIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过包名查找桌面启动Activity的类名，找不到时返回"no "加包名
     */
    public String findLauncherActivity(Context context, @NonNull final String pkgName) {
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();
        // The first launcher activity whose package matches is returned, in the order
        // queryIntentActivities lists them, when a package has several.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(pkgName)) {
                return info.activityInfo.name;
            }
        }
        return "no " + pkgName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_game_boost;
    }

    @Override
    public String getFragmentTag() {
        return "GMboostFr";
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true in every state, the value CleanerFr returns while back is held.
        return true;
    }

    @Override
    public Toolbar getToolbar() {
        // This screen supplies no toolbar.
        return null;
    }

    @Override
    public void onTransitionEnd() {

    }
}
