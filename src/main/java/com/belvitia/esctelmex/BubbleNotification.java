package com.belvitia.esctelmex;

import android.os.Bundle;

import base.BaseActivity;

public class BubbleNotification extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble_notification);
    }
}
