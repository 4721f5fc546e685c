/*
 * Shows a rate screen with one button. A tap records that the user rated, on an io thread, and
 * opens the app's market page.
 */
package com.ralsatix.cleaner.global;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.utils.ExternalLinks;

import io.reactivex.schedulers.Schedulers;

public class RateFragment extends BaseFr {
    @BindView(R.id.btn_rate)
    TextView btnRate;


    @Override
    public void initView() {
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written in the background while the market opens at once, so it is
                // set on any tap, whether or not a rating follows. this::markRated refers to the
                // listener's own method below.
                Schedulers.io().scheduleDirect(this::markRated);
                ExternalLinks.openAppMarket(getContext(), "com.ralsatix.cleaner");

            }
            private void markRated() {
                AppSettingsStore.getInstance().markRated();
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false for every back press.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_rate;
    }

    @Override
    public Toolbar getToolbar() {
        // This screen has no toolbar.
        return null;
    }

    @Override
    public void onTransitionEnd() {

    }

    @Override
    public String getFragmentTag() {
        return "RateFragment";
    }
}
