/*
 * A LinearLayout that builds one EditText in code, limited to digits and six characters. It
 * forwards each new text to an optional MobileTextWatcher. Callers read the current code with
 * getTextContent or react to changes through the watcher. Only the two-argument constructor
 * exists, the one that layout inflation calls.
 */
package com.ralrizo.base.baseproject.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Input of a numeric verification code (up to 6 digits); reports each change to its watcher.
 */
public class MobileVerifyView extends LinearLayout {

    private static final int MAX_LENGTH = 6;

    private final EditText mEditText;
    private MobileTextWatcher mTextWatcher;

    public MobileVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        // Number input class brings up a numeric keyboard for the code.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter cuts typed or pasted input at 6 characters, so the watcher never sees
        // a longer string.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        mEditText.setGravity(Gravity.CENTER);
        // Spacing is in ems; 0.5 spreads the digits apart inside the centered field.
        mEditText.setLetterSpacing(0.5f);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher field is read on every change, so it can be set or replaced at any
                // time. While it is null, edits are simply not reported.
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s.toString());
                }
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTextContent() {
        return mEditText.getText().toString();
    }

    /**
     * Replaces any earlier watcher; passing null stops the reports.
     */
    public void setTextWatcher(MobileTextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    public interface MobileTextWatcher {
        void onTextChanged(String text);
    }
}
