/*
 * Follows the home page's change-environment button to ChangeEnvironmentActivity. It checks that
 * saving writes the trimmed base URL into the same change_env preferences that TestApp reads at
 * startup.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnvironmentSwitchTest extends ShellPages {

    @Test
    public void changeEnvButtonOpensScreenThatSavesTheBaseUrl() {
        WebActivity shell = startHome();
        assertTrue(shown(shell, R.id.change_env));
        tap(shell, R.id.change_env);
        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(ChangeEnvironmentActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the exact intent the shell started, so anything the shell put
        // in it reaches the screen.
        ChangeEnvironmentActivity screen = Robolectric.buildActivity(ChangeEnvironmentActivity.class, started).setup().get();
        EditText baseUrl = screen.findViewById(R.id.et_base_url);
        // The field starts with the base URL currently in effect.
        assertEquals(AppConstants.BASE_URL, baseUrl.getText().toString());
        // The spaces around the URL show that saving trims them before storing.
        baseUrl.setText(" https://test.health.example ");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("https://test.health.example",
                screen.getSharedPreferences("change_env", Context.MODE_PRIVATE).getString("Base_URL", null));
        // The change only applies after a restart, which the toast says, and the screen then
        // closes itself.
        assertEquals("保存成功，重启应用后生效", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
