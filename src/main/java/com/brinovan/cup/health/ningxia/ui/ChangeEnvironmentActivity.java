/*
 * Edits the server base address stored under Base_URL in the private change_env preferences. The
 * field shows the stored value, or BaseApplication.baseUrl when none is saved. Save writes the
 * trimmed text, shows a toast and closes the activity.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.brinovan.cup.health.ningxia.BaseApplication;
import com.brinovan.cup.health.ningxia.R;
import com.brinovan.cup.health.ningxia.utils.ToastUtils;

/**
 * 切换环境：修改服务器地址(Base_URL)，下次启动应用时生效
 */
public class ChangeEnvironmentActivity extends AppCompatActivity {

    private SharedPreferences mPrefs;
    private EditText mBaseUrl;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeEnvironmentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_environment);
        mPrefs = getSharedPreferences("change_env", Context.MODE_PRIVATE);
        mBaseUrl = (EditText) findViewById(R.id.et_base_url);
        // The default applies only when the key is absent; a saved empty string shows as empty.
        mBaseUrl.setText(mPrefs.getString("Base_URL", BaseApplication.baseUrl));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the value is stored before finish; the trimmed
                // text is saved as typed, empty included.
                mPrefs.edit().putString("Base_URL", mBaseUrl.getText().toString().trim()).commit();
                ToastUtils.showToast("保存成功，重启应用后生效");
                finish();
            }
        });
    }
}
