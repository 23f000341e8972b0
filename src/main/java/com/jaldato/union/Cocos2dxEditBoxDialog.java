/*
 * Places a single text field at a given pixel rectangle over a translucent, title-less fullscreen
 * dialog and reports the finished text to Unity. The constructor only stores the settings.
 * onCreate turns them into layout margins, an input type, IME options and a length filter, then
 * focuses the field and raises the keyboard. Done or Enter sends the text with UnitySendMessage
 * and dismisses the dialog. EditBoxMessage carries the same settings as public fields and has no
 * behavior of its own.
 */
package com.jaldato.union;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

/** A frameless dialog holding one EditText where Unity draws its input field; Done sends the text back. */
public class Cocos2dxEditBoxDialog extends Dialog {
    /**
     * Only this mode stays single-line; every other value adds the multi-line flag.
     */
    static final int INPUT_MODE_SINGLE_LINE = 6;
    /**
     * Any flag value other than 1 leaves suggestions on.
     */
    static final int INPUT_FLAG_SENSITIVE = 1;
    /**
     * With any other return type, the IME options keep their default.
     */
    static final int RETURN_TYPE_DONE = 0;

    private final String mContent;
    private final int mInputMode;
    private final int mInputFlag;
    private final int mReturnType;
    private final int mMaxLength;
    /**
     * Position, size and font size are raw pixels: margins are measured from the window's top-left
     * corner, and the text size uses COMPLEX_UNIT_PX.
     */
    private final int mPosX;
    private final int mPosY;
    private final int mFontSize;
    private final int mWidth;
    private final int mHeight;
    /**
     * Created in onCreate; the editor listener and the posted keyboard request both read it from
     * here.
     */
    private EditText mInputEditText;

    public Cocos2dxEditBoxDialog(Context context, String title, String content, int inputMode, int inputFlag, int returnType,
            int maxLength, int posX, int posY, int fontSize, int width, int height) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContent = content;
        mInputMode = inputMode;
        mInputFlag = inputFlag;
        mReturnType = returnType;
        mMaxLength = maxLength;
        mPosX = posX;
        mPosY = posY;
        mFontSize = fontSize;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(getContext());
        mInputEditText = new EditText(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
        params.leftMargin = mPosX;
        params.topMargin = mPosY;
        mInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        int inputType = InputType.TYPE_CLASS_TEXT;
        if (mInputMode != INPUT_MODE_SINGLE_LINE) {
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if (mInputFlag == INPUT_FLAG_SENSITIVE) {
            inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
        mInputEditText.setInputType(inputType);
        if (mReturnType == RETURN_TYPE_DONE) {
            mInputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        // The filter is set before setText because filters also apply to set text, so content
        // longer than mMaxLength is cut. For example, a maximum of 5 turns "hello world" into
        // "hello".
        mInputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mMaxLength)});
        mInputEditText.setText(mContent);
        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Either the Done action or any event carrying the Enter key ends input. Other
                // actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The target is the fixed Config name, so a game object name given to
                    // AndroidCallbackUnity.Init does not change where this text goes.
                    UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK, "FinishInput",
                            mInputEditText.getText().toString());
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        layout.addView(mInputEditText, params);
        // MATCH_PARENT makes the FrameLayout fill the window, which lets the margins act as
        // absolute window coordinates.
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mInputEditText.requestFocus();
        // Posting delays the keyboard request until the view is attached and focused;
        // showSoftInput on a view that is not yet in a window may have no effect.
        mInputEditText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInputEditText, 0);
            }
        });
    }

    public static class EditBoxMessage {
        public String content;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;
        public int posx;
        public int posy;
        public int size;
        public int width;
        public int height;

        public EditBoxMessage(String content, int inputMode, int inputFlag, int returnType, int maxLength,
                int posx, int posy, int size, int width, int height) {
            this.content = content;
            this.inputMode = inputMode;
            this.inputFlag = inputFlag;
            this.returnType = returnType;
            this.maxLength = maxLength;
            this.posx = posx;
            this.posy = posy;
            this.size = size;
            this.width = width;
            this.height = height;
        }
    }
}
