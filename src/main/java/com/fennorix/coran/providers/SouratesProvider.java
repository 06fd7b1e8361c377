/*
 * Read-only content provider over sourate data that serves two kinds of URI. A numeric sourate/#
 * path returns the database cursor for that id from SouratesDbAdapter. The search-suggestion paths
 * build an in-memory cursor in the columns the Android search framework expects. buildUriMatcher
 * defines the dispatch that both query and getType use; any other URI raises
 * IllegalArgumentException, and every write operation is unsupported.
 */
package com.fennorix.coran.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.db.SouratesDbAdapter;

import java.util.ArrayList;

public class SouratesProvider extends ContentProvider {

    public static  String AUTHORITY = "com.fennorix.coran.SouratesProvider";
    
    public static final String SOURATE_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.amir.coran.sourate";

    public static  final Uri CONTENT_URI =   Uri.parse("content://" + AUTHORITY + "/sourate");

    private static final int GET_SOURATE = 1;
    private static final int SEARCH_SUGGEST = 2;

    /**
     * Built once when the class loads; query and getType both dispatch on it.
     */
    private static final UriMatcher sURIMatcher = buildUriMatcher();
    /**
     * Column order must match the order of the values built for each row in getSuggestions.
     */
    private static final String[] SUGGEST_COLUMNS =
    {
     BaseColumns._ID,
     SearchManager.SUGGEST_COLUMN_TEXT_1,
     SearchManager.SUGGEST_COLUMN_TEXT_2,
     SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // '#' matches only a numeric segment, so query can parse the id without checking for
        // letters.
        matcher.addURI(AUTHORITY, "sourate/#", GET_SOURATE);
        // Suggestion requests arrive either with no query segment or with the typed text as one
        // extra segment; both map to SEARCH_SUGGEST.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        return matcher;
    }


    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        // projection, selection, selectionArgs and sortOrder are used by neither branch.
        switch (sURIMatcher.match(uri)) {
            case GET_SOURATE:
                Integer sourateId = Integer.parseInt(uri.getLastPathSegment());
                SouratesDbAdapter dbAdapter = SouratesDbAdapter.getInstance(getContext());
                cursor = dbAdapter.getCursorById(sourateId);
                break;
            case SEARCH_SUGGEST:
                String query = null;
                // A URI ending in search_suggest_query/Bak has two path segments and yields the
                // query "bak"; the bare path has one segment, which leaves query null for
                // getAllForCompletion.
                if (uri.getPathSegments().size() > 1) {
                    query = uri.getLastPathSegment().toLowerCase();
                }
                cursor = getSuggestions(query);
                break;

            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (sURIMatcher.match(uri)) {
            case GET_SOURATE:
                type = SOURATE_MIME_TYPE;
                break;
            case SEARCH_SUGGEST:
                // The search framework's standard suggestion type, matching the MatrixCursor built
                // in getSuggestions.
                type = SearchManager.SUGGEST_MIME_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }
    
    private Cursor getSuggestions(String pQuery) {
        ArrayList<Sourate> sourates = Sourate.getAllForCompletion(getContext(), pQuery, SouratesDbAdapter.KEY_ID);

        // Each row holds the id, the localized name as main text, the Arabic name as secondary
        // text and the id again as intent data; a null list gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(SUGGEST_COLUMNS);
        if (sourates != null) {
            for(Sourate sourate: sourates) {
                final Object[] values =
                    { sourate.getId(), sourate.getLocalizedName(getContext()),
                            sourate.getArabeName(), sourate.getId()
                    };
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update all throw UnsupportedOperationException, so only queries are
        // served.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
