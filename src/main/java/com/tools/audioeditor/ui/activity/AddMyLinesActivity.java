/*
 * Creates a new saved script ("lines") entry or edits an existing one, with a title field, a
 * content field and a live character count. There are two ways to launch it: one passes a
 * MyLinesBean to edit, the other passes a from code and an image path whose photo is run through
 * text recognition to fill the content. Saving checks that the trimmed title and content are not
 * empty, then writes either the edited bean or a new one through MyLinesLoader. It then posts
 * ReLoadMyLines and finishes. The back icon and the system back key both go through
 * checkBackPressed, which asks for confirmation before throwing away unsaved text.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.MyLinesBean;
import com.tools.audioeditor.event.ReLoadMyLines;
import com.tools.audioeditor.ocr.PhotoToTxtManager;
import com.tools.audioeditor.teleprompter.MyLinesLoader;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.audioeditor.utils.SoftHideKeyBoardUtil;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.UUID;

/**
 * @Describe 添加/编辑台词的界面
 */
public class AddMyLinesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matches the literal 1 that initView and saveMyLines compare from against.
     */
    public static final int FROM_PHOTO_TO_TXT = 1;//拍照转台词
    private ImageView mBack;
    private EditText mTitleInput, mContentInput;
    private TextView mCount;
    /**
     * Null means a new entry is being made. When it is not null, this object is changed in place
     * on save, and checkBackPressed compares the fields against it.
     */
    private MyLinesBean myLinesBean;
    /**
     * Store where and when the last touch-down on the scroll view happened, so a short tap can be
     * told apart from a scroll.
     */
    private float downX =0, downY = 0;
    private long downTime = 0;
    private String imagePath;
    /**
     * Stays 0 unless the photo start() overload supplied a value.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftHideKeyBoardUtil.assistActivity(this);
    }

    /**
     * Photo mode: initView runs recognition only when from is 1 and imagePath is not empty.
     */
    public static void start(Context context, int from, String imagePath) {
        Intent starter = new Intent(context, AddMyLinesActivity.class);
        starter.putExtra("from", from);
        starter.putExtra("imagePath", imagePath);
        context.startActivity(starter);
    }

    /**
     * Edit mode: the bean is sent as a Serializable extra, so this screen edits a deserialized
     * copy of it.
     */
    public static void start(Context context, MyLinesBean myLinesBean) {
        Intent starter = new Intent(context, AddMyLinesActivity.class);
        starter.putExtra("MyLinesBean", myLinesBean);
        context.startActivity(starter);
    }

    private LoadingDialog mLoadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        from = getIntent().getIntExtra("from", 0);
        imagePath = getIntent().getStringExtra("imagePath");
        // This is null when the screen was opened with the photo start() overload.
        myLinesBean = (MyLinesBean) getIntent().getSerializableExtra("MyLinesBean");
        TextView mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.edit_my_lines);
        mTitleInput = findViewById(R.id.titleInput);
        mContentInput = findViewById(R.id.contentInput);
        mCount = findViewById(R.id.count);
        TextView rightAction = (TextView) findViewById(R.id.btnText);
        rightAction.setVisibility(View.VISIBLE);
        rightAction.setText(R.string.save);
        rightAction.setTextColor(getResources().getColor(R.color.color_24AD9D));
        rightAction.setOnClickListener(v -> {
            saveMyLines();
        });
        View scrollView = findViewById(R.id.scrollView);
        // Counts as a tap when the finger moves under 10 px on both axes and lifts within 500 ms.
        // For example, down at (100,200) and up at (105,203) after 300 ms gives deltas 5 and 3, so
        // the keyboard opens. Returning false leaves the event unconsumed, so the scroll view
        // still scrolls.
        scrollView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX(); // 抬起时的X坐标
                    float upY = event.getY(); // 抬起时的Y坐标
                    long upTime = System.currentTimeMillis(); // 抬起时的时间戳
                    float deltaX = Math.abs(upX - downX); // 手指移动距离的绝对值
                    float deltaY = Math.abs(upY - downY);
                    long time = upTime - downTime;
                    // 如果手指移动距离较小且时间较短，则视为单击事件
                    if (deltaX < 10 && deltaY < 10 && time < 500) {
                        // 执行单击事件的操作
                        showSoftKeyboard(mContentInput);
                    }
                    break;
            }
            return false;
        });
        findViewById(R.id.delete).setOnClickListener(v -> {
            showDeleteDialog();
        });

        mTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also runs for text set in code, so the count updates when the bean or the
                // recognition result fills the field.
                mCount.setText(getString(R.string.total_count, s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (myLinesBean != null) {
            mTitleInput.setText(myLinesBean.lineTitle);
            mContentInput.setText(myLinesBean.lineContents);
        }
        // Recognition starts only after the listeners are attached, so the count reflects the
        // recognized text.
        if (from == 1 && !TextUtils.isEmpty(imagePath)) {
            photoToTxt();
        }
    }

    /**
     * @Describe 图片转文字
     */
    private void photoToTxt() {
        PhotoToTxtManager manager = new PhotoToTxtManager();
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that value is
        // passed straight to recognizeText.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        showProgressDialog();
        // Both callbacks close the dialog and release the manager. On success the title becomes a
        // fixed resource string and the content becomes the recognized text. On failure a toast is
        // shown and the screen finishes, so nothing is left to edit.
        manager.recognizeText(bitmap, new PhotoToTxtManager.TextRecognizerListener() {
            @Override
            public void onSuccess(String text) {
                closeProgressDialog();
                LogerUtils.d("识别成功=================" + text);
                manager.release();
                if (mTitleInput != null)
                    mTitleInput.setText(R.string.photo_to_lines);
                if (mContentInput != null)
                    mContentInput.setText(text);
            }

            @Override
            public void onFailure(String message) {
                closeProgressDialog();
                LogerUtils.d("识别失败=================" + message);
                ToastUtils.showLong(mContext, R.string.photo_to_lines_fail);
                manager.release();
                finish();
            }
        });
    }

    private void showProgressDialog() {
        // The dialog can't be cancelled or closed by tapping outside it, which keeps the user
        // waiting until a recognition callback closes it.
        mLoadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("加载中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog() {
        // Skips the dismiss when the activity is already finishing.
        if (mLoadingDialog != null && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * @Describe 保存我的台词
     */
    private void saveMyLines() {
        // Both values are trimmed before saving, and the title is checked first, so an empty title
        // hides the content warning.
        String title = mTitleInput.getText().toString().trim();
        String contents = mContentInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showLong(mContext, R.string.title_is_not_empty);
            return;
        }
        if (TextUtils.isEmpty(contents)) {
            ToastUtils.showLong(mContext, R.string.my_lines_is_not_empty);
            return;
        }
        // Edit path: keeps the bean's existing identity and file. It sets lintCount to the trimmed
        // content length and lastModified to the current time.
        if (myLinesBean != null) {
            myLinesBean.lineTitle = title;
            myLinesBean.lineContents = contents;
            myLinesBean.lintCount = contents.length();
            myLinesBean.lastModified = System.currentTimeMillis();
            MyLinesLoader.getInstance().saveMyLineBean(myLinesBean);
        } else {
            // New path: a random UUID with its dashes removed (32 hex characters) names both the
            // entry and its ".txt" file in the my-lines text folder.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            String filePath = SDCardUtils.getMyLinesTextPath() + File.separator + uuid + ".txt";
            LogerUtils.d("uuid====" + uuid + ", filePath====" + filePath);
            MyLinesBean myLinesBean = new MyLinesBean(uuid, filePath, title, contents, contents.length(), System.currentTimeMillis());
            MyLinesLoader.getInstance().saveMyLineBean(myLinesBean);
        }
        ToastUtils.showLong(mContext, R.string.save_success);
        // Tells subscribers to reload the list of lines.
        RxBus.getDefault().post(new ReLoadMyLines(true));//重新遍历数据，刷新界面
        // In photo mode MyLinesActivity is opened before this screen finishes.
        if (from == 1) {
            MyLinesActivity.start(mContext);
        }
        finish();
    }

    /**
     * 显示软键盘
     */
    public void showSoftKeyboard(EditText editText) {
        // Makes the field focusable and gives it focus before asking for the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Waits 100 ms before showing the keyboard. Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        editText.postDelayed(() -> {
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(editText, 1);
            }
        }, 100);
    }

    /**
     * @Describe 显示确认删除的dialog
     */
    public void showDeleteDialog() {
        // Confirming only clears the content field. Nothing is removed through MyLinesLoader here,
        // so the cleared text is stored only if the user saves afterwards.
        MessageDialog.build(this)
                .setTitle(R.string.delete_confirm)
                .setMessage(mContext.getString(R.string.delete_my_lines_confirm))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    mContentInput.setText("");
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * @Describe 编辑台词有改变的情况下 提示是否保存
     */
    public void showNotSaveDialog() {
        // Confirming finishes the screen without saving the edits.
        MessageDialog.build(this)
                .setTitle(R.string.confirm_exit)
                .setMessage(mContext.getString(R.string.my_lines_not_save))
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.confirm_exit, (baseDialog, v) -> {
                    finish();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Both sides are trimmed before comparing, so a stored title " Intro " equals a field holding
     * "Intro" and the screen simply finishes. A new entry finishes without asking only when both
     * fields are empty after trimming.
     */
    public void checkBackPressed() {
        String title = mTitleInput.getText().toString().trim();
        String contents = mContentInput.getText().toString().trim();
        if (myLinesBean != null) {
            if (TextUtils.equals(myLinesBean.lineTitle.trim(), title)
                    && TextUtils.equals(myLinesBean.lineContents.trim(), contents)) {
                finish();
            } else {
                showNotSaveDialog();
            }
        } else {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(contents)) {
                finish();
            } else {
                showNotSaveDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back icon follows the same unsaved-changes check as the system back key.
        switch (v.getId()) {
            case R.id.back:
                checkBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the system back key cannot close the screen except
        // through checkBackPressed.
        checkBackPressed();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_add_my_lines;
    }
}
