/*
 * Side drawer panel that shows and changes settings kept in AppSettingsStore: the notification
 * toggle and the temperature unit. It also offers a one-tap shortcut, a policy page and a store
 * rating. initView copies the stored values onto the views' selected state. onViewClicked writes
 * each change to the store first and then mirrors it on the views. Turning the toggle on or off
 * also starts or stops NotifiTogSer, so the service follows the stored flag.
 */
package com.ralsatix.cleaner.view.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsatix.cleaner.R;
import com.ralsatix.cleaner.base.BaseFr;
import com.ralsatix.cleaner.global.AppSettingsStore;
import com.ralsatix.cleaner.utils.ExternalLinks;
import com.ralsatix.cleaner.utils.ShortcutUtils;
import com.ralsatix.cleaner.view.NotifiTogSer;

public class CeHuaFr extends BaseFr {


    @BindView(R.id.rate)
    LinearLayout rate;
    @BindView(R.id.policy)
    LinearLayout policy;
    @BindView(R.id.cehua_btn_notifi)
    TextView cehuaBtnNotifi;
    @BindView(R.id.cehua_unit_F)
    TextView cehuaUnitF;
    @BindView(R.id.cehua_unit_C)
    TextView cehuaUnitC;
    @BindView(R.id.ly_cehua_one_tap)
    LinearLayout lyCehuaOneTap;

    /**
     * Never consumes the back press; returning false leaves it to the host.
     */
    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void initView() {

        // The button's selected state and its on/off label both come from this one flag, so they
        // agree whenever the panel is rebuilt.
        boolean isOpenCehua = AppSettingsStore.getInstance().isCehuaEnabled();
        cehuaBtnNotifi.setSelected(isOpenCehua);
        cehuaBtnNotifi.setText(isOpenCehua ? R.string.on : R.string.off);

        // Stored unit 1 selects C, and any other value, including 0, selects F, so exactly one
        // unit view is selected.
        if (AppSettingsStore.getInstance().getTempUnit() == 1) {
            cehuaUnitC.setSelected(true);
            cehuaUnitF.setSelected(false);
        } else {
            cehuaUnitC.setSelected(false);
            cehuaUnitF.setSelected(true);
        }
    }

    @Override
    public void onTransitionEnd() {

    }

    @OnClick({R.id.cehua_btn_notifi, R.id.cehua_unit_F, R.id.cehua_unit_C, R.id.ly_cehua_one_tap, R.id.policy,R.id.rate})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.cehua_btn_notifi:
                // toggleCehua returns the new flag value, and that one value drives the label, the
                // selection and the service below.
                boolean isChecked = AppSettingsStore.getInstance().toggleCehua();
                cehuaBtnNotifi.setSelected(isChecked);
                cehuaBtnNotifi.setText(isChecked ? R.string.on : R.string.off);

                if (isChecked){

                    NotifiTogSer.start(getContext());
                }else {
                    NotifiTogSer.stop(getContext());
                }
                break;
            case R.id.cehua_unit_F:
                // This acts only on a real change. Tapping the unit that is already selected
                // neither rewrites the setting nor calls notifyTempUnitChanged.
                if (AppSettingsStore.getInstance().getTempUnit() != 0) {
                    AppSettingsStore.getInstance().setTempUnit(0);
                    cehuaUnitF.setSelected(true);
                    cehuaUnitC.setSelected(false);
                    AppSettingsStore.getInstance().notifyTempUnitChanged();
                }
                break;
            case R.id.cehua_unit_C:
                // Same guard as the F case, with 1 as the value for C.
                if (AppSettingsStore.getInstance().getTempUnit() != 1) {
                    AppSettingsStore.getInstance().setTempUnit(1);
                    cehuaUnitF.setSelected(false);
                    cehuaUnitC.setSelected(true);
                    AppSettingsStore.getInstance().notifyTempUnitChanged();
                }
                break;
            case R.id.ly_cehua_one_tap:

                    ShortcutUtils.createShortcut(getContext());

                break;
            case R.id.policy:
                // Policy and rating both open outside the app through ExternalLinks; neither
                // changes any stored setting.
                ExternalLinks.openUrl(getContext(), "https://privacy-policy.example/");
                break;
            case R.id.rate:
                // The package name passed here picks which store listing opens.
                ExternalLinks.rateApp(getContext(), "com.ralsatix.cleaner");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_cehua;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return "CeHuaFr";
    }

}
