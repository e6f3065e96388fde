/*
 * Shows a screen built entirely from the activity_bubble_notification layout, adding no behaviour
 * of its own.
 */
package com.belvitia.esctelmex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BubbleNotification extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView so the activity base setup is done first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble_notification);
    }
}
