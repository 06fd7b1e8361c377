/*
 * Fills in the search form, then opens the results list with the intent the form started. It
 * checks term matching, highlighting, blank and fruitless searches, and the system search entry
 * points handled by QuickSearch. The search helper returns the started intent, or null when the
 * form starts nothing, and results builds the list activity from that intent.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.declarePlayerUnbindable;
import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.useEnglish;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.Ayat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
		declarePlayerUnbindable(mApp);
		useEnglish(mApp);
	}

	/**
	 * When pAllTerms is false, the any-term radio button is checked; otherwise the form's default
	 * is kept, which the tests treat as all terms.
	 */
	private Intent search(String pText, boolean pAllTerms, boolean pHighlight) {
		Search screen = Robolectric.buildActivity(Search.class).setup().get();
		((EditText) screen.findViewById(R.id.searchText)).setText(pText);
		if (!pAllTerms) {
			((RadioButton) screen.findViewById(R.id.searchRadioAnyTerm)).setChecked(true);
		}
		((CheckBox) screen.findViewById(R.id.searchHighlighted)).setChecked(pHighlight);
		screen.findViewById(R.id.searchBtnGo).performClick();
		// Returns null when the form started no activity, as happens with a blank text.
		return shadowOf(mApp).getNextStartedActivity();
	}

	private ListView results(Intent pIntent) {
		return Robolectric.buildActivity(ListAyatsFromSearch.class, pIntent).setup().get().findViewById(R.id.listAyats);
	}

	@Test
	public void allTermsAreHighlightedAndAnyTermFindsMore() {
		ListView all = results(search("patience prayer", true, true));
		// Each of the two results must contain both terms; the verse text is lowercased first, so
		// case does not matter.
		assertEquals(2, all.getCount());
		for (int i = 0; i < 2; i++) {
			String text = Ayat.buildFromCursor((Cursor) all.getItemAtPosition(i), mApp).getText().toLowerCase();
			assertTrue(text.contains("patience") && text.contains("prayer"));
		}
		Spanned shown = (Spanned) ((TextView) all.getChildAt(0).findViewById(R.id.ayatText)).getText();
		// With highlighting on, the first result carries two background spans, one for each term.
		assertEquals(2, shown.getSpans(0, shown.length(), BackgroundColorSpan.class).length);

		ListView any = results(search("patience prayer", false, false));
		assertTrue(any.getCount() > 2);
		shown = (Spanned) ((TextView) any.getChildAt(0).findViewById(R.id.ayatText)).getText();
		assertEquals(0, shown.getSpans(0, shown.length(), BackgroundColorSpan.class).length);

		// Extra leading, trailing and inner spaces give the same count, so blanks are ignored when
		// the text is split into terms.
		assertEquals(any.getCount(), results(search(" patience  prayer ", false, false)).getCount());
		// create alone is enough here: getHighlightedTexts yields exactly the two terms, even with
		// three spaces between them.
		ListAyatsFromSearch spaced = Robolectric.buildActivity(ListAyatsFromSearch.class,
				search("patience   prayer", true, true)).create().get();
		assertArrayEquals(new String[] { "patience", "prayer" }, spaced.getHighlightedTexts());
	}

	@Test
	public void blankTextAsksForATermAndNothingFoundSaysSo() {
		// Text made only of spaces starts nothing, and a toast asks for a term.
		assertNull(search("   ", true, true));
		assertEquals(mApp.getString(R.string.search_one_term), ShadowToast.getTextOfLatestToast());

		// A term with no match still opens the list, which shows the no-result message.
		ListAyatsFromSearch none = Robolectric.buildActivity(ListAyatsFromSearch.class, search("xyzzy", true, true))
				.setup().get();
		assertEquals(mApp.getString(R.string.search_no_result),
				((TextView) none.findViewById(R.id.ListAyatsMessageNoItems)).getText().toString());
	}

	@Test
	public void systemSearchAndSuggestionLinks() {
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "patience prayer");
		// An ACTION_SEARCH intent carrying a query makes QuickSearch start the results list and
		// finish itself; the started intent gives the same two results as the all-terms search.
		QuickSearch quick = Robolectric.buildActivity(QuickSearch.class, intent).setup().get();
		assertTrue(quick.isFinishing());
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(2, results(next).getCount());

		// A suggestion's ACTION_VIEW URI ending in a sourate number opens that sourate, with no
		// goto_pos extra.
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.fennorix.coran.SouratesProvider/sourate/18"));
		Robolectric.buildActivity(QuickSearch.class, intent).setup();
		next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ListAyatsFromSourate.class.getName(), next.getComponent().getClassName());
		assertEquals(18, next.getIntExtra("sourate_id", 0));
		assertFalse(next.hasExtra("goto_pos"));
	}
}
