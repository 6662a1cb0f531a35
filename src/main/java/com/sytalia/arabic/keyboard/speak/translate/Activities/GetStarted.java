/*
 * Single-button entry screen: pressing start opens LanguageSelectionActivity and finishes this
 * one.
 */
package com.sytalia.arabic.keyboard.speak.translate.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import resources.Ids;
import resources.Layouts;

public class GetStarted extends AppCompatActivity {
    Button startButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_get_started);
        startButton = findViewById(Ids.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GetStarted.this, LanguageSelectionActivity.class);
                startActivity(i);
                // Finishing removes this screen from the back stack, so backing out of language
                // selection does not return here.
                finish();
            }
        });
    }
}
