/*
 * Opens the wallpaper wall, waits for its web images to load, switches to pager page 2 through the
 * zuire label, then taps the first grid cell. The activity must finish with RESULT_OK and a path
 * extra whose file decodes to a picture 90 pixels wide, the same width as the tapped one.
 */
package com.renlavex.novelcoverdesigner.photoswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotoWallActivityTest extends AppTestCase {

    @Test
    public void aTappedWallpaperIsSavedAndReturnedAsPath() {
        PhotoWallActivity wall = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
        GridView page = wall.findViewById(R.id.photo_wall);
        // The wait lasts until more than three cells exist and the first cell's ImageView shows a
        // decoded bitmap 90 pixels wide, so the tap below happens only after that picture has
        // loaded.
        waitFor(() -> page.getChildCount() > 3 && ((ImageView) page.getChildAt(0).findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) page.getChildAt(0).findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth() == 90);
        assertTrue(CoverDesignerManager.getInstance().mWebImageList.get(0).mImageUrl.endsWith("/files/wallpaper/forest.png"));
        wall.findViewById(R.id.zuire).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) wall.findViewById(R.id.vpPager)).getCurrentItem());
        assertEquals(wall.getResources().getColor(R.color.selected_color), ((android.widget.TextView) wall.findViewById(R.id.zuire)).getCurrentTextColor());
        page.performItemClick(page.getChildAt(0), 0, 0);
        assertTrue(wall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        // The returned file is decoded from disk, so the check proves the picture was written
        // there, not just that a path string came back.
        assertEquals(90, BitmapFactory.decodeFile(shadowOf(wall).getResultIntent().getStringExtra("path")).getWidth());
    }
}
