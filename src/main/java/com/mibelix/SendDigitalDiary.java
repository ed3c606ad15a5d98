package com.mibelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Composes a digital diary entry: title, body, class, optional student and optional photo, then
 * sends it with SendDigitalDiaryA. The screen is SendAssignments' (same layout, class and student
 * pickers, photo); only the title, the send and the way back differ.
 */
public class SendDigitalDiary extends SendAssignments {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View bar = getActionBar().getCustomView();
        ((TextView) bar.findViewById(R.id.toolbar_title)).setText("Send Digital Diary");
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        bar.findViewById(R.id.backbutton).setOnClickListener(back);
        findViewById(R.id.buttoncancel).setOnClickListener(back);

        findViewById(R.id.buttonsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.uddtitle = title.getText().toString();
                Util.uddbody = body.getText().toString();
                String refusal = Util.uddtitle.equals("") ? "Please enter Diary Title"
                        : Util.uddbody.equals("") ? "Please enter Diary Body"
                        : spinclass.getText().toString().equals("Select Class") ? "Select One Class" : null;
                if (refusal != null) {
                    Toast.makeText(getApplicationContext(), refusal, Toast.LENGTH_SHORT).show();
                } else {
                    // The photo picked on this screen, if any; none leaves Attachment nil.
                    Util.URL_DD_STR = img_str;
                    new SendDigitalDiaryA(SendDigitalDiary.this).execute();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, DigitalDiaryLogs.class));
        finish();
    }
}
