/*
 * Shows one divine name at a time in full screen, taken from a cursor of all names ordered by id.
 * The user swipes to the previous or next name, wrapping around at both ends. The current row is
 * kept in mPosition, which is restored from saved state or the launching intent and saved again
 * when the state is saved. Each swipe appends a freshly bound view to the flipper, animates to it
 * and removes the old view, so the flipper holds a single child between swipes. onCreate builds
 * the views before the swipe detector, which attaches to the container, and loads the cursor
 * before the first view is bound.
 */
package com.fennorix.coran.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.HelpingActivity;
import com.fennorix.coran.arabic.ArabicUtilities;
import com.fennorix.coran.bo.GodName;
import com.fennorix.coran.db.NamesDbAdapter;
import com.fennorix.coran.ui.SwipeDetector;
import com.fennorix.coran.utils.Defines;

public class NamesZoom extends HelpingActivity {
	public static final String PARAMS_IDX_NAME = "idx_name";

	private LinearLayout mContainer;
	private ViewFlipper mFlipper;
	private Cursor mNamesCursor;
	private Integer mPosition;
	private LayoutInflater mInflater;
	private SwipeDetector mSwipeDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		initSwipe();
		initCursor();
		initPosition(savedInstanceState);
		addViewToFlipper();
		displayHelp();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// c'est toujours la premiere view affichee
		outState.putInt(PARAMS_IDX_NAME, mPosition);
	}

	// **********************************************************************************

	private void initViews() {
		setContentView(R.layout.names_zoom);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = (LinearLayout) findViewById(R.id.zoom_container);
		mFlipper = (ViewFlipper) findViewById(R.id.zoom_flipper);
	}

	private void initCursor() {
		mNamesCursor = GodName.getCursorAll(this, NamesDbAdapter.KEY_ID);
		startManagingCursor(mNamesCursor);
	}

	/**
	 * Restores the saved position, else takes the one passed in the intent.
	 */
	private void initPosition(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// -1 marks a bundle without a saved position; in that case the intent extra is used,
			// and it defaults to the first name.
			int savedPosition = savedInstanceState.getInt(PARAMS_IDX_NAME, -1);

			if (savedPosition != -1) {
				mPosition = savedPosition;
				return;
			}
		}
		mPosition = getIntent().getIntExtra(PARAMS_IDX_NAME, 0);
	}

	private void addViewToFlipper() {
		if (mNamesCursor.moveToPosition(mPosition)) {
			// ok
		}

		// The new view is bound from the cursor row just selected and added after any view already
		// shown, so during a swipe it becomes child 1.
		View v = mInflater.inflate(R.layout.names_zoom_content, null);
		bindInfoToView(v, mNamesCursor);
		mFlipper.addView(v);
	}

	private void initSwipe() {
		mSwipeDetector = new SwipeDetector();

		// les animations sont a l'envers car on passe votre vu du cote droit
		// gauche
		// le swipe droit/gauche trasnforme a gauche/droit

		mSwipeDetector.setOnLeftToRightSwipe(new SwipeDetector.OnSwipeInterface() {
			@Override
			public void swipe(MotionEvent event) {
				// A left-to-right swipe goes back one name; from position 0 it wraps to the last
				// row. For example, with 10 names it moves to position 9.
				mPosition = (mPosition == 0) ? mNamesCursor.getCount() - 1
						: mPosition - 1;
				addViewToFlipper();

				mFlipper.setInAnimation(AnimationUtils.loadAnimation(
						NamesZoom.this, R.anim.translate_left_in));
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						NamesZoom.this, R.anim.translate_right_out));
				// Showing child 1 runs the animations set above. Removing child 0 then leaves the
				// new view as the only child, so the next swipe again finds it at index 0.
				mFlipper.setDisplayedChild(1);
				mFlipper.removeViewAt(0);
			}
		});
		mSwipeDetector.setOnRightToLeftSwipe(new SwipeDetector.OnSwipeInterface() {
			@Override
			public void swipe(MotionEvent event) {
				// A right-to-left swipe goes forward one name; from the last row it wraps to 0.
				mPosition = (mPosition >= mNamesCursor.getCount() - 1) ? 0
						: mPosition + 1;
				addViewToFlipper();
				mFlipper.setInAnimation(AnimationUtils.loadAnimation(
						NamesZoom.this, R.anim.translate_right_in));
				mFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						NamesZoom.this, R.anim.translate_left_out));
				mFlipper.setDisplayedChild(1);
				mFlipper.removeViewAt(0);
			}
		});

		mContainer.setOnTouchListener(mSwipeDetector);
	}

	/**
	 * Fills the view with the name at the cursor's current position.
	 */
	private void bindInfoToView(View view, Cursor cursor) {

		// chaque element a besoin du manager car on veut le swipe dessus
		ImageView imageView = (ImageView) view.findViewById(R.id.zoom_image);
		TextView nameView = (TextView) view.findViewById(R.id.zoom_name);
		TextView arabeNameView = (TextView) view
				.findViewById(R.id.zoom_arabe_name);
		TextView descView = (TextView) view.findViewById(R.id.zoom_desc);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.zoom_scroll);
		// The description and its scroll view would otherwise take the touch events, so they get
		// the detector too, letting swipes work over the text.
		descView.setOnTouchListener(mSwipeDetector);
		scrollView.setOnTouchListener(mSwipeDetector);

		nameView.setTypeface(Defines.FONT_ARABE_BOLD);
		arabeNameView.setTypeface(Defines.FONT_ARABE_BOLD);

		// The data comes from mNamesCursor at its current row, which addViewToFlipper has just
		// moved.
		GodName godName = GodName.buildFromCursor(mNamesCursor, this);

		if (godName != null) {
			imageView.setImageResource(godName.getImageNameIdResource());
			nameView.setText(godName.getName());
			arabeNameView.setText(ArabicUtilities.reshape(godName
					.getArabeName()));
			descView.setText(godName.getDescription());
		}
	}

	@Override
	protected String getHelpingText() {
		return getStringRes(R.string.help_zoom);
	}
}
