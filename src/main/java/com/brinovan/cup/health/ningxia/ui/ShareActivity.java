/*
 * Closes itself as soon as it is created, and again whenever a new intent reaches an instance that
 * already exists, so it never stays on screen.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.brinovan.cup.health.ningxia.R;

/**
 * 打开后立即关闭
 */
public class ShareActivity extends AppCompatActivity {



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }
}
