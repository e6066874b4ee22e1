/*
 * A password input field that inflates an EditText and an eye switch into itself, starts with the
 * text masked, and flips masking each time the switch area is tapped. The hint, field background
 * and hint colour come from the ExpandEditText styleable attributes. When those are absent, a line
 * drawable and a grey colour resource are used instead. mIsOpenEye records the current mode so
 * onClick knows which way to flip, and the public setters forward to the inner EditText.
 */
package com.dorritro.lms.sdk.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorritro.lms.sdk.R;

/**
 * 带眼睛显示隐藏的EditText
 */
public class ExpandEditText extends FrameLayout implements View.OnClickListener {

    private EditText mEt;
    private Context mContext;
    /**
     * False while the text is masked, which matches the initial state set in initView.
     */
    private boolean mIsOpenEye;
    private LinearLayout mLlySwitch;
    private ImageView mIvSwitch;

    public ExpandEditText(Context context) {
        this(context, null);
    }

    public ExpandEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        // Read before inflation and recycled at the end of initView, after every attribute has
        // been applied.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandEditText, 0, 0);
        // inflate布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_expand_edittext, this, true);

        mEt = (EditText) view.findViewById(R.id.et);
        mLlySwitch = (LinearLayout) view.findViewById(R.id.lly_switch);
        mIvSwitch = (ImageView) view.findViewById(R.id.iv_switch);

        // 设置点击事件
        mLlySwitch.setOnClickListener(this);

        // 初始化
        mIvSwitch.setBackgroundResource(R.mipmap.ic_lms_pwd_invisible);
        // Starts masked, which matches mIsOpenEye being false.
        mEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //  设置自定义属性
        mEt.setHint(ta.getString(R.styleable.ExpandEditText_EEditText_hint));
        // Falls back to the line drawable when the attribute is not set.
        mEt.setBackgroundResource(ta.getResourceId(R.styleable.ExpandEditText_EEditText_background, R.drawable.shape_line_bg));
        mEt.setHintTextColor(ta.getColor(R.styleable.ExpandEditText_EEditText_hint_color, mContext.getResources().getColor(R.color.lms_color_ccc)));
        ta.recycle();
    }

    /**
     * 设置内容
     */
    public void setText(String text) {
        // A null or empty string is ignored rather than written, so clear() is the way to empty
        // the field.
        if (mEt == null || TextUtils.isEmpty(text)) {
            return;
        }
        mEt.setText(text);
    }

    /**
     * @return 获取内容
     */
    public String getText() {
        return mEt == null ? "" : mEt.getText().toString();
    }

    /**
     * 清空内容
     */
    public void clear() {
        if (mEt == null) {
            return;
        }

        mEt.setText("");
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        if (mEt == null) {
            return;
        }

        mEt.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        // Only the switch container is registered with this listener in initView, so any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.lly_switch) {
            // 切换密码显示/隐藏
            if (!mIsOpenEye) {
                mIvSwitch.setBackgroundResource(R.mipmap.ic_lms_pwd_visible);
                mEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                mIsOpenEye = true;
            } else {
                mIvSwitch.setBackgroundResource(R.mipmap.ic_lms_pwd_invisible);
                mEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

                mIsOpenEye = false;
            }
            // Puts the caret after the last character so that typing continues at the end after
            // the mode switch.
            mEt.setSelection(mEt.getText().length());
        }
    }
}
