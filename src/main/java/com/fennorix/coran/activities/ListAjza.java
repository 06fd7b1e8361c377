/*
 * Lists every juz and opens the ayat list of the tapped one. onCreate inflates the layout and
 * finds the list view, then initList queries the juz cursor, binds it through a JuzAdapter and
 * adds a click listener that sends a one-based juz index to ListAyatsFromJuz.
 */
package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.adapters.JuzAdapter;
import com.fennorix.coran.bo.Juz;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

/**
 * Very basic activity which just displays a list of Ajza.
 *
 */
public class ListAjza extends BaseActivity {
    
    private ListView mViewList;
    private Cursor mJuzCursor;
    private JuzAdapter mJuzAdapter;
    
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
       
        super.onCreate(pSavedInstanceState);
        
        initView();
        // initList needs mViewList, which initView sets, so the two calls must stay in this order.
        initList();
    }
    
    /**
     * Init list view
     */
    private void initView() {
        setContentView(R.layout.list_ajza);
        
        mViewList = (ListView) findViewById(R.id.listAjza);
    }
    
    
    /**
     * Fill the list view with all juzs, and set on item click listener
     */
    private void initList() {
        mJuzCursor = Juz.getCursorAll(this);
        // If the cursor is null, the list gets no adapter or click listener and shows nothing.
        if (mJuzCursor != null) {
            // The activity then manages this cursor, deactivating and requerying it as the
            // activity stops and restarts.
            startManagingCursor(mJuzCursor);
            
            mJuzAdapter = new JuzAdapter(this, mJuzCursor);
            mViewList.setAdapter(mJuzAdapter);
            
            mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> pArg0, View pArg1, 
                		int pPosition, long pArg3) {
                    
                	HashMap<String, Object> params = new HashMap<String, Object>();
                	// Converts the zero-based row position to the one-based juz index: the third
                	// row (position 2) sends 3.
                	params.put(ListAyatsFromJuz.PARAM_JUZ_IDX, pPosition + 1);
                	
                    Funcs.launchActivity(ListAjza.this, ListAyatsFromJuz.class, params);
                }
            });
        }
    }
}
