package com.britevia.szyd_v9;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen opened from the personal tab; it only shows its title.
 */
public class S_SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_setting);
    }
}
