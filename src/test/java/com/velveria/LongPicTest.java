package com.velveria;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules LongPic stitches by, on shots 8 pixels wide and 60 rows high: a 5-row header, content
 * rows 5 to 54 showing 50 page rows from an offset on, and a 5-row footer.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPicTest {
	static final int W = 8;
	static final int H = 60;
	static final int TOP = 5;
	static final int BUTTOM = 55;
	static final int SOLID = 0xffffffff;

	private boolean m_solidBlocks = false;

	private int[] shot(int offset) {
		int[] pixels = new int[W * H];
		for (int y = 0; y < H; y++) {
			int row = y < TOP ? -1000 - y : y >= BUTTOM ? -2000 - y : offset + y - TOP;
			boolean solid = m_solidBlocks && (row >= 20 && row < 32 || row >= 40 && row < 50);
			for (int x = 0; x < W; x++) {
				pixels[y * W + x] = solid ? SOLID : Shots.color(row, x);
			}
		}
		return pixels;
	}

	private LongPic longPic(int[]... shots) {
		LongPic longPic = new LongPic(null, null, null);
		longPic.m_piclist = shots;
		longPic.m_width = W;
		longPic.m_height = H;
		longPic.m_top = TOP;
		longPic.m_buttom = BUTTOM;
		return longPic;
	}

	@Test
	public void headerAndFooterAreTheRowsThatEveryShotShares() {
		LongPic two = longPic(shot(0), shot(30));
		two.gettop();
		two.getbuttom();
		assertEquals(TOP, two.m_top);
		assertEquals(BUTTOM, two.m_buttom);

		// A third shot whose last header row and first footer row differ, as a clock or a badge does.
		int[] third = shot(60);
		third[4 * W] = third[55 * W] = SOLID;
		LongPic three = longPic(shot(0), shot(30), third);
		three.gettop();
		three.getbuttom();
		assertEquals(4, three.m_top);
		assertEquals(56, three.m_buttom);
	}

	@Test
	public void overlapGivesTheRowThatLinesUpWithTheFooter() {
		assertEquals(BUTTOM - 30, longPic().getcutpos(shot(0), shot(30)));
		// Past half the content the first strip is not sought; the next strip finds it.
		assertEquals(BUTTOM - 24, longPic().getcutpos(shot(0), shot(24)));
	}

	@Test
	public void solidRowsAreSkippedBeforeTheSearch() {
		// b starts on a solid block; a ends on another, which its solid rows would match.
		m_solidBlocks = true;
		assertEquals(BUTTOM - 20, longPic().getcutpos(shot(0), shot(20)));
	}

	@Test
	public void withoutOverlapTheWholeContentIsKept() {
		assertEquals(TOP, longPic().getcutpos(shot(0), shot(60)));
	}
}
