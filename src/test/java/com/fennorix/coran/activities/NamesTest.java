/*
 * Checks the list of names and the zoom screen that swipes between them, with the database
 * installed and English selected before each test. The list test reads the second row's texts,
 * font and image, then clicks the row to see which index the zoom intent carries. The zoom test
 * sends synthetic touch gestures, recreates the activity to see that the shown name survives, and
 * relaunches it to see that the help dialog is not shown again.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.useEnglish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.utils.Defines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NamesTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
		// English is selected so that the names and descriptions compared below are the English
		// ones.
		useEnglish(mApp);
	}

	/**
	 * Returns a child TextView's text as a plain string; if the id names another kind of view, the
	 * cast throws ClassCastException.
	 */
	private String text(View pView, int pId) {
		return ((TextView) pView.findViewById(pId)).getText().toString();
	}

	@Test
	public void namesAreListedWithImageArabicDescriptionAndVerses() {
		ListView list = Robolectric.buildActivity(ListNames.class).setup().get().findViewById(R.id.listNames);
		assertEquals(99, list.getCount());
		// getChildAt counts visible child views, so index 1 is the second adapter row only while
		// the list is scrolled to the top.
		View rahman = list.getChildAt(1);
		assertEquals("Ar-Rahman", text(rahman, R.id.name_name));
		assertEquals("The Most Gracious", text(rahman, R.id.name_desc));
		// Each verse link is written as "[sourate:verse]" followed by a space, including the last
		// one.
		assertEquals("[1:1] [1:3] [59:22] ", text(rahman, R.id.name_links));
		// The Arabic field is expected not to hold this literal string.
		assertNotEquals("الرحمن", text(rahman, R.id.name_arabe_name));
		TextView arabic = rahman.findViewById(R.id.name_arabe_name);
		assertEquals(Defines.FONT_ARABE_BOLD, arabic.getTypeface());
		assertEquals(R.drawable.rahman, shadowOf(((ImageView) rahman.findViewById(R.id.name_image)).getDrawable())
				.getCreatedFromResId());

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(NamesZoom.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("idx_name", -1));
	}

	/**
	 * Builds a down event at pFromX and an up event 100 ms later at pToX, both at y 100. The
	 * assertions below show that going right from 100 to 300 moves to the previous name and going
	 * left moves to the next.
	 */
	private void swipe(NamesZoom pZoom, float pFromX, float pToX) {
		long now = SystemClock.uptimeMillis();
		View container = pZoom.findViewById(R.id.zoom_container);
		container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pFromX, 100, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, pToX, 100, 0));
	}

	private String shownName(NamesZoom pZoom) {
		return text(pZoom.findViewById(R.id.zoom_flipper), R.id.zoom_name);
	}

	@Test
	public void zoomSwipesWrapAroundShowsHelpOnceAndKeepsItsPosition() {
		Intent intent = new Intent(mApp, NamesZoom.class).putExtra("idx_name", 0);
		ActivityController<NamesZoom> controller = Robolectric.buildActivity(NamesZoom.class, intent).setup();
		NamesZoom zoom = controller.get();
		assertEquals("Allah", shownName(zoom));
		// The first launch shows a help dialog; clicking its positive button (button1) dismisses
		// it before swiping.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);

		// From index 0, a right swipe wraps to the last name, As-Sabur. Two left swipes then
		// return to Allah and go on to Ar-Rahman.
		swipe(zoom, 100, 300);
		assertEquals("As-Sabur", shownName(zoom));
		swipe(zoom, 300, 100);
		assertEquals("Allah", shownName(zoom));
		swipe(zoom, 300, 100);
		assertEquals("Ar-Rahman", shownName(zoom));

		// recreate runs the save and restore path; the name stays Ar-Rahman instead of going back
		// to index 0 from the intent.
		zoom = controller.recreate().get();
		assertEquals("Ar-Rahman", shownName(zoom));

		// After the recorded dialogs are cleared, a fresh launch records none, so the help is
		// shown only once.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(NamesZoom.class, intent).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
