/*
 * Tests the colour picker dialog inside a host activity. A colour chosen by touching the palette
 * or typed as hex is reported to the listener only when the new-colour panel is clicked, and that
 * click also closes the dialog; clicking the old-colour panel reports nothing. A second test sets
 * a small screen with the alpha slider and hex field on and checks that the hex field is shown at
 * its full height within the window.
 */
package com.renlavex.novelcoverdesigner.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.MainActivity;
import com.renlavex.novelcoverdesigner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogTest extends AppTestCase {

    @Test
    public void reportsTheColourPickedOnThePaletteOrTypedAsHex() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> picked = new ArrayList<Integer>();
        ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.RED);
        // One list collects colours from all three dialogs in this test, so its indexes and size
        // count across them.
        dialog.setOnColorChangedListener(picked::add);
        dialog.setHexValueEnabled(true);
        dialog.show();
        waitFor(() -> true);
        ColorPickerView palette = dialog.findViewById(R.id.color_picker_view);
        // The bottom left of the saturation/value square is black, whatever the hue.
        long now = SystemClock.uptimeMillis();
        // Touch-down at x = 1 and y = height - 1, the bottom left of the square.
        palette.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, palette.getHeight() - 1, 0));
        // Touching only changes the new colour; nothing is reported yet.
        assertTrue(picked.isEmpty());
        dialog.findViewById(R.id.new_color_panel).performClick();
        assertEquals(1, picked.size());
        // Red and green both below 10 show the colour moved to near black, away from the starting
        // red.
        assertTrue(Color.red(picked.get(0)) < 10 && Color.green(picked.get(0)) < 10);
        assertFalse(dialog.isShowing());

        ColorPickerDialog typed = new ColorPickerDialog(activity, Color.RED);
        typed.setOnColorChangedListener(picked::add);
        typed.show();
        EditText hex = typed.findViewById(R.id.hex_val);
        // ARGB hex: alpha FF, red 00, green FF, blue 00, which is Color.GREEN.
        hex.setText("FF00FF00");
        // The Done action applies the typed value to the new colour.
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        typed.findViewById(R.id.new_color_panel).performClick();
        assertEquals(Color.GREEN, (int) picked.get(1));
        ColorPickerDialog closed = new ColorPickerDialog(activity, Color.RED);
        closed.setOnColorChangedListener(picked::add);
        closed.show();
        // Clicking the old colour adds nothing, so the size stays at the two colours reported
        // before.
        closed.findViewById(R.id.old_color_panel).performClick();
        assertEquals(2, picked.size());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void onASmallScreenTheWholeHexFieldShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ColorPickerDialog dialog = new ColorPickerDialog(activity, Color.RED);
        // Both the alpha slider and the hex field take room in the layout.
        dialog.setAlphaSliderVisible(true);
        dialog.setHexValueEnabled(true);
        dialog.show();
        waitFor(() -> true);
        EditText hex = dialog.findViewById(R.id.hex_val);
        ColorPickerView palette = dialog.findViewById(R.id.color_picker_view);
        int[] at = new int[2];
        hex.getLocationInWindow(at);
        int shown = hex.getHeight();
        // Re-measuring at the same exact width with unspecified height yields the height the field
        // wants; equality below means it was not squeezed.
        hex.measure(MeasureSpec.makeMeasureSpec(hex.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(hex.getMeasuredHeight(), shown);
        // The field's bottom edge must lie inside the root view.
        assertTrue(at[1] + shown <= hex.getRootView().getHeight());
        // The new-colour panel keeps 40 pixels; the palette still gets over 200.
        assertEquals(40, dialog.findViewById(R.id.new_color_panel).getHeight());
        assertTrue(palette.getHeight() > 200);
    }
}
