/*
 * Checks that ShareActivity finishes right after a normal setup and also when handed a new intent
 * after only create, while PictureViewActivity stays open after setup.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShareAndPictureTest extends ShellPages {

    @Test
    public void shareClosesAtOnceAndPictureViewStaysOpen() {
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class).setup();
        assertTrue(share.get().isFinishing());
        // Only create runs here, so the finishing seen below follows the new intent.
        ActivityController<ShareActivity> again = Robolectric.buildActivity(ShareActivity.class).create();
        again.newIntent(new Intent());
        assertTrue(again.get().isFinishing());

        assertFalse(Robolectric.buildActivity(PictureViewActivity.class).setup().get().isFinishing());
    }
}
