/*
 * Tests cover-layout elements. The title helper runs the preparation steps in a fixed order: parse
 * the 600 by 800 background, then text size, then the child characters, then the title's own
 * rectangle. Direction 100 places characters across, 101 down and 102 diagonally, and the layout
 * position chooses the corner. An author follows its title's direction, takes three quarters of
 * its text size and starts at the title's bottom left; MeasureTextHelper measures one character at
 * the given index.
 */
package com.renlavex.novelcoverdesigner.engine.ailayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.MMAIMakerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NovelLayoutTest extends AppTestCase {
    /**
     * A blank background shared by every element in these tests.
     */
    private static final Bitmap BACKGROUND = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);

    /**
     * The calls run in the order the later steps rely on: background, text size, children, self.
     */
    private static NovelTitle title(int direction, int pos) {
        NovelTitle title = new NovelTitle("春夏秋");
        title.mStringCSSStyle.mLayoutDirection = direction;
        title.mStringCSSStyle.mLayoutPos = pos;
        title.setAndParseBgData(BACKGROUND);
        title.prepareElementTextSize(StyleController.getInstance());
        title.prepareChildrenElement(StyleController.getInstance(), 600, 800);
        title.prepareSelfElement(StyleController.getInstance(), 600, 800);
        return title;
    }

    @Test
    public void titleCharactersFollowTheirDirection() {
        NovelTitle across = title(100, 1);
        TitleChar first = across.mTitleCharList.get(0), second = across.mTitleCharList.get(1);
        // Three characters on a 600 wide background: size 600 / (3 + 1) = 150, spacing 37.
        assertEquals(150, first.mCSSStyle.mTextSize);
        // Across: each character follows the previous one's width plus the 37 spacing, on the same
        // row.
        assertEquals(first.getWidth(null) + 37, second.x, 0.01f);
        assertEquals(0f, second.y, 0.01f);
        NovelTitle down = title(101, 1);
        // Down: the x stays at 0 and y advances by height plus spacing.
        assertEquals(0f, down.mTitleCharList.get(1).x, 0.01f);
        assertEquals(down.mTitleCharList.get(0).getHeight(null) + 37, down.mTitleCharList.get(1).y, 0.01f);
        NovelTitle diagonal = title(102, 1);
        // Diagonal: x advances by a quarter of the width plus spacing while y also grows.
        assertEquals(diagonal.mTitleCharList.get(0).getWidth(null) / 4 + 37, diagonal.mTitleCharList.get(1).x, 0.01f);
        assertTrue(diagonal.mTitleCharList.get(1).y > 0);
    }

    @Test
    public void positionsPlaceTheTitleAndTheAuthorFollowsIt() {
        NovelTitle topLeft = title(100, 1);
        NovelTitle bottomRight = title(101, 4);
        // Position 1 keeps the title in the top-left half, position 4 in the bottom-right half,
        // and the bottom stays inside the 800 background.
        assertTrue(topLeft.mRect.left < 300 && topLeft.mRect.top < 400);
        assertTrue(bottomRight.mRect.right > 300 && bottomRight.mRect.bottom > 400);
        assertTrue(bottomRight.mRect.bottom <= 800);

        MMAIMakerActivity activity = Robolectric.buildActivity(MMAIMakerActivity.class).setup().get();
        NovelAuthor vertical = new NovelAuthor(activity, "佚名", bottomRight);
        // The author of a vertical title is laid out vertically too.
        assertEquals(101, vertical.mStringCSSStyle.mLayoutDirection);
        NovelTitle below = title(102, 5);
        NovelAuthor author = new NovelAuthor(activity, "佚名", below);
        // The author of a diagonal title is laid out across.
        assertEquals(100, author.mStringCSSStyle.mLayoutDirection);
        author.setAndParseBgData(BACKGROUND);
        // Integer division: 150 / 4 = 37, and 37 x 3 = 111 rather than 112.5.
        author.prepareElementTextSize(StyleController.getInstance());
        // The author is three quarters of the title's size: 150 / 4 * 3 for three characters.
        assertEquals(111, author.mStringCSSStyle.mTextSize);
        // A long title gets a smaller text size, and its author keeps the same three-quarter
        // ratio.
        NovelTitle longTitle = new NovelTitle("一座在雾里等待来信的港口城市");
        longTitle.setAndParseBgData(BACKGROUND);
        longTitle.prepareElementTextSize(StyleController.getInstance());
        NovelAuthor small = new NovelAuthor(activity, "沈砚", longTitle);
        small.prepareElementTextSize(StyleController.getInstance());
        assertEquals(longTitle.mStringCSSStyle.mTextSize / 4 * 3, small.mStringCSSStyle.mTextSize);
        assertTrue(small.mStringCSSStyle.mTextSize < 45);
        author.prepareChildrenElement(StyleController.getInstance(), 600, 800);
        author.prepareSelfElement(StyleController.getInstance(), 600, 800);
        // The author starts at the title rectangle's left and bottom edges.
        assertEquals(below.mRect.left, author.startX);
        assertEquals(below.mRect.bottom, author.startY);
    }

    @Test
    public void oneCharacterIsMeasuredAtItsOwnIndex() {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(60);
        MeasureTextHelper helper = new MeasureTextHelper(paint);
        // At index 1 of "中i" the 'i' is measured, matching its single-character width.
        assertEquals(helper.getWidth('i'), helper.getWidth("中i".toCharArray(), 1, 1), 0.01f);
        // At index 1 of "i中" the CJK character is measured, matching the stored mCharWidth.
        assertEquals(helper.mCharWidth, helper.getWidth("i中".toCharArray(), 1, 1), 0.01f);
    }
}
