/*
 * Shows a static help screen: it inflates activity_question, sets the title text to the question
 * string and shows a back button that closes the screen. The static start method launches it from
 * any Context.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;

public class HelpActivity extends BaseActivity {

    TextView mTitle;
    ImageView mBack;

    public static void start(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        // The back button is made visible here and only finishes this activity.
        mBack.setOnClickListener(view -> finish());
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.question);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_question;
    }
}
