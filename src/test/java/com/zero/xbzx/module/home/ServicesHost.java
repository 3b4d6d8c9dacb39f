package com.zero.xbzx.module.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zero.xbzx.module.home.presenter.ServicesFragment;
import com.zero.xbzx.teacher.R;

/** A plain screen holding the services tab, as the main screen's pager does. */
public class ServicesHost extends AppCompatActivity {
    public ServicesFragment services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        services = new ServicesFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, services).commitNow();
    }
}
