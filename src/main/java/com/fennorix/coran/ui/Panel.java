/*
 * Shows or hides a content view below a clickable handle, with an optional 300 ms fade. isOpen
 * reads the content's visibility, so no separate flag has to be kept in step with it.
 */
package com.fennorix.coran.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.fennorix.coran.R;

/**
 * Sliding panel: its handle (panelHandle) opens and closes its content (player_container).
 */
public class Panel extends LinearLayout {
	private View mHandle;
	private View mContent;

	public Panel(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both views must be among the inflated children: if the handle is missing, the listener
		// line fails.
		mHandle = findViewById(R.id.panelHandle);
		mContent = findViewById(R.id.player_container);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View pV) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public boolean isOpen() {
		return mContent.getVisibility() == VISIBLE;
	}

	public void setOpen(boolean pOpen, boolean pAnimate) {
		mContent.setVisibility(pOpen ? VISIBLE : GONE);
		if (pAnimate) {
			AlphaAnimation fade = new AlphaAnimation(pOpen ? 0f : 1f, pOpen ? 1f : 0f);
			fade.setDuration(300);
			mContent.startAnimation(fade);
		}
	}
}
