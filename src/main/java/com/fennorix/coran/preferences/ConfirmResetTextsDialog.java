/*
 * Records whether its dialog closed with the positive button, for callers to read with isPositive
 * and clear with resetResult.
 */
package com.fennorix.coran.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class ConfirmResetTextsDialog extends DialogPreference {
   private boolean mIsPositiveResult = false;

   public ConfirmResetTextsDialog(final Context pContext,
                                  final AttributeSet pAttrs) {
      super(pContext, pAttrs);
   }

   public boolean isPositive() {
      return mIsPositiveResult;
   }

   public void resetResult() {
      mIsPositiveResult = false;
   }

   @Override
   protected void onDialogClosed(final boolean pPositiveResult) {
      super.onDialogClosed(pPositiveResult);
      mIsPositiveResult = pPositiveResult;

      // Stores an empty string under this preference's key on every close, whichever button was
      // pressed.
      persistString("");
   }
}
