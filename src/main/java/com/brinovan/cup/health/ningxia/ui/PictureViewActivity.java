/*
 * Declares an activity with only the behavior AppCompatActivity supplies.
 */
package com.brinovan.cup.health.ningxia.ui;

import android.support.v7.app.AppCompatActivity;

public class PictureViewActivity extends AppCompatActivity {
}
