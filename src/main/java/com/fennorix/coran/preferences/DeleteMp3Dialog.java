/*
 * On confirmation, deletes the MP3 files of all recitations through Sourate and shows a toast;
 * closing any other way does nothing.
 */
package com.fennorix.coran.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.utils.Funcs;

public class DeleteMp3Dialog extends DialogPreference {

   private Context mContext;

   public DeleteMp3Dialog(final Context pContext,
                          final AttributeSet pAttrs) {
      super(pContext, pAttrs);
      // Kept for string lookup in onDialogClosed; getContext is used for the delete and the toast.
      mContext = pContext;
   }

   @Override
   protected void onDialogClosed(final boolean pPositiveResult) {
      super.onDialogClosed(pPositiveResult);

      if (pPositiveResult) {
         Sourate.deleteAllMp3FromAllRecitations(getContext());
         Funcs.showToast(getContext(), mContext.getString(R.string.prefs_all_mp3_deleted));
      }
   }
}
