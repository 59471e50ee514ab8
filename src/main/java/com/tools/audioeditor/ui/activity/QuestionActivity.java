/*
 * Shows a static question page: the start helper launches it, and initView sets the question title
 * and shows a back button that closes the activity.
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

public class QuestionActivity extends BaseActivity {
    ImageView mBack;
    TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }




    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        // The back arrow is made visible and wired to finish(), so it simply returns to the
        // previous screen.
        mBack.setOnClickListener(v -> finish());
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
