/*
 * Lists the .xml files in the storage folder in a spinner and, on confirmation, loads the selected
 * one through BackupInfos.loadBackup in a background task. A progress dialog is shown while the
 * task runs and a toast reports the outcome. When the folder holds no such file, the spinner is
 * hidden and the no-imports text stays visible. mFilesAdapter being null or empty tells
 * onDialogClosed there is nothing to import.
 */
package com.fennorix.coran.preferences;

import android.app.ProgressDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.BackupInfos;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;
import com.fennorix.coran.utils.MyAsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.xml.sax.SAXException;

public class ImportDatasDialog extends DialogPreference {

   private final Context mContext;
   private ProgressDialog mDialog;
   private TextView mNoImportsText;
   private Spinner mSpinnerFiles;
   private ArrayAdapter<String> mFilesAdapter;

   public ImportDatasDialog(final Context pContext,
                            final AttributeSet pAttrs) {
      super(pContext, pAttrs);
      mContext = pContext;
   }

   @Override
   protected View onCreateDialogView() {
      // The view is built each time the dialog opens, so the list reflects the folder's contents
      // at that moment.
      final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      final View view = li.inflate(R.layout.prefs_import_data, null);

      mNoImportsText = (TextView) view.findViewById(R.id.importText);
      mSpinnerFiles = (Spinner) view.findViewById(R.id.importList);
      initSpinner();
      return view;
   }

   private void initSpinner() {
      // File.listFiles gives null when the folder does not exist or cannot be read; both that case
      // and an empty array take the else branch.
      final File[] files = getFiles();
      // Set again below only when this opening lists files.
      mFilesAdapter = null;
      if ((files != null) && (files.length > 0)) {
         // The no-imports text is hidden only when files exist; otherwise it keeps the layout's
         // own visibility.
         mNoImportsText.setVisibility(View.GONE);
         // Only file names are shown; doInBackground joins the chosen name back onto the storage
         // folder. listFiles gives no ordering guarantee.
         final String[] paths = new String[files.length];
         int i = 0;

         for (final File f : files) {
            paths[i] = f.getName();
            i++;
         }

         mFilesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, paths);
         mSpinnerFiles.setAdapter(mFilesAdapter);
         // Both callbacks are empty; the choice is read only when the import runs, through
         // getSelectedItem.
         mSpinnerFiles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> pArg0,
                                       final View pArg1,
                                       final int pArg2,
                                       final long pArg3) {
            }

            @Override
            public void onNothingSelected(final AdapterView<?> pArg0) {
            }
         });
      } else {
         mSpinnerFiles.setVisibility(View.GONE);
      }

   }

   private static File[] getFiles() {
      final File dir = new File(Defines.getStoragePath(""));
      final XmlFilter filter = new XmlFilter();

      return dir.listFiles(filter);
   }

   @Override
   protected void onDialogClosed(final boolean pPositiveResult) {
      super.onDialogClosed(pPositiveResult);
      // Imports only when the user confirmed and at least one file was listed.
      if (pPositiveResult && (mFilesAdapter != null) && (mFilesAdapter.getCount() > 0)) {
         new importDatas().execute();
      }
   }

   static class XmlFilter implements FilenameFilter {
      @Override
      public boolean accept(final File pDir,
                            final String pName) {
         // The match is case-sensitive, so a name ending in ".XML" is not listed.
         return pName.endsWith(".xml");
      }
   }

   class importDatas extends MyAsyncTask<Void, Void, Void> {
      private Exception mError;

      @Override
      protected void onPreExecute() {
         mDialog = ProgressDialog.show(getContext(), mContext.getString(R.string.import_title), mContext.getString(R.string.import_in_progress), true);
      }

      @Override
      protected Void doInBackground(final Void... pParams) {
         // Rebuilds the full path from the selected name, using the same storage folder getFiles
         // listed.
         final File fileSource = new File(Defines.getStoragePath(mSpinnerFiles.getSelectedItem().toString()));

         final BackupInfos bm = new BackupInfos(getContext());
         try {
            // Only IOException and SAXException are caught and reported; any other exception is
            // not caught here.
            bm.loadBackup(fileSource);
         } catch (final IOException e) {
            // Parse and IO errors are logged, and the toast reports them instead of the success.
            e.printStackTrace();
            mError = e;
         } catch (final SAXException e) {
            e.printStackTrace();
            mError = e;
         }
         return null;
      }

      @Override
      protected void onPostExecute(final Void pResult) {
         mDialog.dismiss();
         if (mError == null) {
            Funcs.showToast(getContext(), mContext.getString(R.string.import_done), true);
         } else {
            // The error message follows the failure text directly, with no separator.
            Funcs.showToast(getContext(), mContext.getString(R.string.import_fail) + mError.getMessage(), true);
         }
      }
   }

}
