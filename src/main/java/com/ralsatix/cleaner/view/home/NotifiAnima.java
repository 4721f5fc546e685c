/*
 * Guides the user to grant notification-listener access with an animated sequence, then enables
 * the locker and opens the notification screen. initView() registers an observer on the secure
 * setting that lists enabled listeners and fills a non-scrolling list of seven file icons. It then
 * plays the list's entry animation and, 2000 ms later, spins a protect icon into view, sends the
 * list out, flies the icon onto the logo and reveals the panel with the OK button. The OK button
 * proceeds at once if access is already granted and otherwise opens the system settings; the
 * observer proceeds by itself once access appears. onDestroy() stops the animations, the pending
 * message and the observer.
 */
package com.ralsatix.cleaner.view.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.global.Myapp;
import com.ralsatix.cleaner.global.TipAc;
import com.ralsatix.cleaner.utils.PermissionUtils;
import com.ralsatix.cleaner.utils.Rotate3dAnimation;
import com.ralsatix.cleaner.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifiAnima extends BaseFr {

    /**
     * The only message sent to handler; it means access was granted and the screen should move on.
     */
    private static final int MSG_NEXT = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_guide)
    TextView tvGuide;
    @BindView(R.id.img_guide_phone)
    ImageView imgGuidePhone;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.ly_notifi)
    RelativeLayout lyNotifi;
    @BindView(R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.img_protect)
    ImageView imgProtect;
    /**
     * It is created with a null handler, so onChange() runs on a binder thread and not on the UI
     * thread.
     */
    private final ContentObserver settingsObserver;
    /**
     * Bound to the looper of the thread that builds the fragment, so MSG_NEXT posted from the
     * observer's thread is handled there; handleMessage() consumes every message.
     */
    private Handler handler = new Handler(msg -> handleMessage(msg));
    private Context context;

    public NotifiAnima() {
        // Fires when the set of enabled notification listeners changes
        settingsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                if (PermissionUtils.isNotificationListenerEnabled(context)) {
                    // Removing any pending MSG_NEXT before posting a new one merges a burst of
                    // setting changes within 50 ms into a single enableAndNavigate().
                    handler.removeMessages(MSG_NEXT);
                    handler.sendEmptyMessageDelayed(MSG_NEXT, 50);
                }
            }
        };
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void initView() {
        // Stores true under this key every time the view is set up; appHelper comes from BaseFr.
        appHelper.putBoolean("lock_notifi_anim_show", true);
        // Uses the application context, so the observer outlives the activity and must be
        // unregistered in unregisterSettingsObserver().
        context = Myapp.getInstance();
        registerSettingsObserver();
        setupIcons();
        scheduleAnimations();
    }

    private void registerSettingsObserver() {
        try {
            // Failures are caught so the animations still run if the observer cannot be
            // registered.
            if (context != null)
                context.getContentResolver().registerContentObserver(
                        Uri.withAppendedPath(Settings.Secure.CONTENT_URI, "enabled_notification_listeners"),
                        true,
                        settingsObserver
                );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterSettingsObserver() {
        try {
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(settingsObserver);
                // Nulling context makes a second call do nothing.
                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupIcons() {
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.type_apk);
        icons.add(R.drawable.type_config);
        icons.add(R.drawable.type_folder);
        icons.add(R.drawable.type_folder_empty);
        icons.add(R.drawable.type_html);
        icons.add(R.drawable.type_music);
        icons.add(R.drawable.type_note);
        IconAdapter adapter = new IconAdapter(icons);
        // Vertical scrolling is switched off, so the user cannot drag the icon list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The entry animation is only set here and is played by startListAnimation();
        // playLogoAnimation() later swaps in the exit animation on the same list.
        LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.anim_layout);
        recyclerView.setLayoutAnimation(layoutAnimation);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void scheduleAnimations() {
        if (isDetached()) return;
        // The list animation is posted with no delay and the logo sequence after 2000 ms, so the
        // icons enter first.
        ThreadUtils.runOnUi((() -> startListAnimation()));
        ThreadUtils.runOnUi(() -> playLogoAnimation(), 2000);
    }

    private void startListAnimation() {
        recyclerView.startLayoutAnimation();
    }

    private void playLogoAnimation() {
        // The views are unbound when the user has left within the 2000 ms.
        if (imgProtect == null) return;
        // Three full turns about the view's centre, combined in the set with a fade from
        // transparent and a scale from zero out of the centre; the set's 1500 ms duration applies
        // to all three.
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(0F, 1080, 0.5f, 0.5f, 0.0f, true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1F, 0f, 1F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        // The icon stays at full size and opacity after the set ends, and that transform remains
        // until flyToTarget() clears it.
        animationSet.setFillAfter(true);
        animationSet.setDuration(1500);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden while the icon flies and is shown again in flyToTarget()'s
                // end action.
                lyNotifi.setVisibility(View.INVISIBLE);
                ThreadUtils.runOnUi(() -> flyProtectIcon());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            private void flyProtectIcon() {
                NotifiAnima.this.flyToTarget(imgProtect, imgLogo, 300);
            }
        });
        imgProtect.setVisibility(View.VISIBLE);
        imgProtect.startAnimation(animationSet);
        // While the icon grows, the list plays the exit layout animation so its icons leave at the
        // same time.
        recyclerView.clearAnimation();
        LayoutAnimationController layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.anim_layout_out);
        recyclerView.setLayoutAnimation(layoutAnimation);
        recyclerView.startLayoutAnimation();
    }

    /**
     * Moves ivIcon onto targetView's screen position after startDelay ms.
     */
    private void flyToTarget(View ivIcon, View targetView, long startDelay) {
        if (isDetached()) return;
        // Clearing the filled-after animation first drops its transform, so the property animation
        // starts from the view's real size and place.
        ivIcon.clearAnimation();
        ivIcon.setVisibility(View.VISIBLE);
        if (targetView == null) return;
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        ivIcon.getLocationOnScreen(fromLocation);
        targetView.getLocationOnScreen(toLocation);
        // With the pivot at the top-left corner, scaling to 0.28 keeps that corner fixed, which
        // matches getLocationOnScreen() reporting top-left corners. For example, an icon at (100,
        // 400) and a logo at (40, 80) give a move of (-60, -320), and the icon lands corner to
        // corner.
        ivIcon.setPivotX(0);
        ivIcon.setPivotY(0);
        float scaleX = 0.28F;
        ViewCompat.animate(ivIcon)
                .scaleX(scaleX)
                .scaleY(scaleX)
                .translationXBy(toLocation[0] - fromLocation[0])
                .translationYBy(toLocation[1] - fromLocation[1])
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // lyNotifi is null once the views are unbound, which ends the sequence if
                        // the user left during the flight.
                        if (lyNotifi == null) return;
                        lyNotifi.setVisibility(View.VISIBLE);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                        alphaAnimation.setDuration(500);
                        lyNotifi.startAnimation(alphaAnimation);
                        // The OK button slides to translationY 0 over the same 500 ms as the
                        // panel's fade-in.
                        ViewCompat.animate(btnOk).translationY(0).setDuration(500).start();
                    }
                })
                .setStartDelay(startDelay).start();
    }

    @Override
    public void onTransitionEnd() {

    }

    @Override
    public boolean handleBackPressed() {
        // Handles back only while attached, by removing this fragment.
        if (!isDetached()) {
            removeFragment();
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_notifi_anim;
    }

    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
        // When access is already granted the screen proceeds at once; otherwise the user goes to
        // settings and the observer completes the step once access appears.
        if (PermissionUtils.isNotificationListenerEnabled(getContext())) {
            enableAndNavigate();
        } else {
            openNotificationSettings();
        }
    }

    private void openNotificationSettings() {
        // On API levels below 22 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            TipAc.start(getActivity());
        }
    }

    private boolean handleMessage(Message msg) {
        if (msg.what == MSG_NEXT) {
            enableAndNavigate();
        }
        return true;
    }

    private void enableAndNavigate() {
        // Reached both from the OK button and from MSG_NEXT; the fragment is removed before the
        // locker flag is set and the activity is started.
        removeFragment();
        AppSettingsStore.getInstance().setLockerEnabled(true);
        startNotifiActivity();
    }

    private void startNotifiActivity() {
        try {
            Intent intent = new Intent();
            // The activity is named by a string and started with NEW_TASK; the try keeps a failed
            // launch, such as a null activity or an unresolved component, from crashing.
            ComponentName cn = new ComponentName(getActivity().getPackageName(), "com.ralsatix.cleaner.view.notifi.NotifiAc");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (lyNotifi != null)
            lyNotifi.clearAnimation();
        if (recyclerView != null) {
            recyclerView.clearAnimation();
        }
        if (imgProtect != null)
            imgProtect.clearAnimation();
        if (btnOk != null)
            btnOk.clearAnimation();
        super.onDestroy();
        // Removing MSG_NEXT stops a pending 50 ms navigation from running after destruction, and
        // unregistering stops new ones from being posted.
        handler.removeMessages(MSG_NEXT);
        unregisterSettingsObserver();
    }

    @Override
    public String getFragmentTag() {
        return "NotifiAnima";
    }

    /**
     * Shows one row per drawable id, in list order, each as the image in item_notifi_anim.
     */
    private class IconAdapter extends RecyclerView.Adapter<IconAdapter.AppIconHolder> {
        private List<Integer> icons;

        public IconAdapter(List<Integer> icons) {
            this.icons = icons;
        }

        @NonNull
        @Override
        public AppIconHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View view = inflater.inflate(R.layout.item_notifi_anim, viewGroup, false);
            return new AppIconHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppIconHolder holder, int position) {
            bindIcon(holder, position);
        }

        public void bindIcon(@NonNull AppIconHolder holder, int position) {
            // The list holds drawable resource ids, so a position maps straight to
            // setImageResource().
            int resId = icons.get(position);
            holder.icon.setImageResource(resId);
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }

        public class AppIconHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;

            public AppIconHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.img_appname);
            }
        }
    }
}
