package com.ralsatix.cleaner.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsatix.cleaner.R;

/**
 * A see-through tip laid over the system settings page while the user grants an access; a tap
 * closes it. Started right after the settings page, so it lands on top of it.
 */
public class TipAc extends Activity {

    FrameLayout root;

    private Unbinder unbinder;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TipAc.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_tip);
        unbinder = ButterKnife.bind(this);
    }

    void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
