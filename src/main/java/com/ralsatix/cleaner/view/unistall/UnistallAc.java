package com.ralsatix.cleaner.view.unistall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.ralsatix.cleaner.R;

import io.reactivex.schedulers.Schedulers;

/**
 * Shown after an app was removed: its name and the size of what it left behind. Clean deletes the
 * leftover folder, when one was found, and closes.
 */
public class UnistallAc extends AppCompatActivity {

    private static final String EXTRA_APP_NAME = "app_name";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_SIZE = "size";

    /**
     * NEW_TASK, because the caller is the application context.
     */
    public static void start(Context context, String appName, String path, long size) {
        Intent intent = new Intent(context, UnistallAc.class);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_SIZE, size);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_unistall);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra(EXTRA_APP_NAME));
        ((TextView) findViewById(R.id.tv_size)).setText(
                Formatter.formatFileSize(this, getIntent().getLongExtra(EXTRA_SIZE, 0L)));
        findViewById(R.id.btn_clean).setOnClickListener(v -> {
            if (path != null) {
                Schedulers.io().scheduleDirect(() -> FileUtils.delete(path));
            }
            finish();
        });
    }
}
