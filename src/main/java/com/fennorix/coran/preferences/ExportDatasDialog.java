/*
 * On confirmation, runs a task that gathers the backup data and writes it to an XML file named
 * after the current time in the storage folder. A progress dialog is shown while it runs and a
 * toast reports the outcome. mDialog is shared between the task's start and end steps.
 */
package com.fennorix.coran.preferences;

import android.app.ProgressDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.BackupInfos;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;
import com.fennorix.coran.utils.MyAsyncTask;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExportDatasDialog extends DialogPreference {

   private final Context mContext;
   private ProgressDialog mDialog;

   public ExportDatasDialog(final Context pContext,
                            final AttributeSet pAttrs) {
      super(pContext, pAttrs);
      mContext = pContext;
   }

   @Override
   protected void onDialogClosed(final boolean pPositiveResult) {
      super.onDialogClosed(pPositiveResult);
      if (pPositiveResult) {
         new exportData().execute();
      }
   }

   class exportData extends MyAsyncTask<Void, Void, Void> {
      private File mDestFile;
      private Exception mError;

      @Override
      protected void onPreExecute() {
         // The indeterminate progress dialog stays up until onPostExecute dismisses it.
         mDialog = ProgressDialog.show(getContext(), mContext.getString(R.string.export_title), mContext.getString(R.string.export_in_progress), true);
      }

      @Override
      protected Void doInBackground(final Void... pParams) {
         final BackupInfos bm = new BackupInfos(getContext());
         bm.getAllInfos();

         // The pattern yields names such as year-month-day_hour-minute-second followed by
         // "_save.xml"; two exports within the same second get the same name.
         final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
         mDestFile = new File(Defines.getStoragePath(dateFormat.format(new Date()) + "_save.xml"));
         // Creates the storage folder when it is missing, so the export can write there.
         new File(mDestFile.getParent()).mkdirs();
         try {
            bm.exportToXml(mDestFile);
         } catch (final Exception e) {
            // A failure is logged, and the toast below reports it instead of the success.
            e.printStackTrace();
            mError = e;
         }
         return null;
      }

      @Override
      protected void onPostExecute(final Void pResult) {
         mDialog.dismiss();
         if (mError == null) {
            // On success, the toast shows the full path of the written file.
            Funcs.showToast(getContext(), mContext.getString(R.string.export_done) + " " + mDestFile.toString(), true);
         } else {
            // The error message is appended right after the failure text, with no space between
            // them as the success path adds.
            Funcs.showToast(getContext(), mContext.getString(R.string.export_fail) + mError.getMessage(), true);
         }
      }
   }
}
