/*
 * Shows a colour picker in a dialog and reports the chosen colour to an OnColorChangedListener.
 * Every palette change from ColorPickerView comes back through onColorChanged into showColor,
 * which paints the new-colour panel and rewrites the hex text. A hex entry confirmed with Done
 * goes the other way, into the palette. The listener hears only the colour held when the new panel
 * is tapped, and either panel tap dismisses the dialog.
 */
package com.renlavex.novelcoverdesigner.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;

/**
 * 颜色选择对话框: the palette (ColorPickerView), the old colour beside the new one, and an
 * optional hex field. A tap on the new colour applies it and closes; a tap on the old one closes.
 */
public class ColorPickerDialog extends Dialog implements ColorPickerView.OnColorChangedListener, View.OnClickListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final ColorPickerView mColorPicker;
    private final View mOldColor;
    private final View mNewColor;
    private final EditText mHexVal;
    private final View mHexWrapper;
    private OnColorChangedListener mListener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        setTitle(R.string.dialog_color_picker);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        setContentView(layout);
        mColorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
        mOldColor = layout.findViewById(R.id.old_color_panel);
        mNewColor = layout.findViewById(R.id.new_color_panel);
        mHexVal = (EditText) layout.findViewById(R.id.hex_val);
        mHexWrapper = layout.findViewById(R.id.text_hex_wrapper);
        // The hex row starts hidden and shows only after setHexValueEnabled(true).
        mHexWrapper.setVisibility(View.GONE);
        mOldColor.setBackgroundColor(initialColor);
        // The listener is set before setColor, but setColor in ColorPickerView does not call it
        // back, so the new panel and hex text are filled by the showColor call at the end of the
        // constructor.
        mColorPicker.setOnColorChangedListener(this);
        mColorPicker.setColor(initialColor);
        mOldColor.setOnClickListener(this);
        mNewColor.setOnClickListener(this);
        mHexVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled and consumed. Returning false for other actions
                // leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // The text is read without the "#", so "FF0000" becomes opaque red and
                        // "80FF0000" red at half alpha. Text Color.parseColor cannot read throws
                        // IllegalArgumentException.
                        mColorPicker.setColor(Color.parseColor("#" + v.getText().toString().trim()));
                        // Passing false keeps the user's own text. The panel shows the colour
                        // after its trip through HSV in the palette.
                        showColor(mColorPicker.getColor(), false);
                    } catch (IllegalArgumentException e) {
                        // The text stays red until the next showColor resets it to black.
                        mHexVal.setTextColor(Color.RED);
                    }
                    return true;
                }
                return false;
            }
        });
        // Fills the new-colour panel and the hex field for the starting colour.
        showColor(initialColor, true);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        mColorPicker.setAlphaSliderVisible(visible);
    }

    public void setHexValueEnabled(boolean enable) {
        mHexWrapper.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onColorChanged(int color) {
        showColor(color, true);
    }

    private void showColor(int color, boolean updateHex) {
        mNewColor.setBackgroundColor(color);
        if (updateHex) {
            // Eight hex digits, alpha first, so 0xFF336699 is written "FF336699".
            mHexVal.setText(String.format("%08X", color));
        }
        mHexVal.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the new-colour panel reports a colour. A tap on the old panel or on either
        // panel with no listener just closes the dialog.
        if (v == mNewColor && mListener != null) {
            mListener.onColorChanged(mColorPicker.getColor());
        }
        dismiss();
    }
}
