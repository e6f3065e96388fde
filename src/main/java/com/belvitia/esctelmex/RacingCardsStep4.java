/*
 * Shows the finished card's sender, recipient and message from the JSON model that arrives in the
 * intent, and shares the message and the video URL as plain text through the system chooser. Going
 * back, by the back key or the home button, reopens the step 3 screen and passes both JSON extras
 * back exactly as received, so that step can rebuild its preview.
 */
package com.belvitia.esctelmex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import imageloader.AppUtils;

import models.RacingCard;

/**
 * Último paso de la Racing Card: la muestra y la envía
 */
public class RacingCardsStep4 extends AppCompatActivity {
    RacingCard cardData;

    String modelJson;
    String templateJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_racing_cards_step4);

        AppUtils.setupStatusBar(this);

        // Both JSON strings are kept raw as well as parsed, because returnToPreview passes them
        // back as extras exactly as they arrived.
        modelJson = getIntent().getStringExtra("cardModel");
        templateJson = getIntent().getStringExtra("cardTemplate");
        cardData = RacingCard.fromJson(modelJson);

        ((TextView) findViewById(R.id.editFrom)).setText(cardData.getSender());
        ((TextView) findViewById(R.id.editTo)).setText(cardData.getRecipient());
        ((TextView) findViewById(R.id.editMessage)).setText(cardData.getMessage());

        ((ImageButton) findViewById(R.id.btnBackToHomeRacingCards)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToPreview();
            }
        });

        ((Button) findViewById(R.id.btnShareRacingCard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // The message and the video URL go in one text, separated by a newline, so the
                // receiving app gets both.
                send.putExtra(Intent.EXTRA_TEXT, cardData.getMessage() + "\n" + cardData.getVideoUrl());
                startActivity(Intent.createChooser(send, "Enviar Racing Card"));
            }
        });
    }

    public void returnToPreview() {
        Intent intent = new Intent(RacingCardsStep4.this, RacingCardsStep3.class);
        intent.putExtra("cardModel", modelJson);
        intent.putExtra("cardTemplate", templateJson);
        // CLEAR_TOP with SINGLE_TOP brings an existing step 3 screen forward and finishes the
        // screens above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        returnToPreview();
        super.onBackPressed();
    }
}
