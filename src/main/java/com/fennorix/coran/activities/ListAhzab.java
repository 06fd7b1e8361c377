/*
 * Lists every hizb and opens the ayat list of the tapped one. onCreate inflates the layout and
 * finds the list view, then initList queries the hizb cursor, binds it through a HizbAdapter and
 * adds a click listener that sends a one-based hizb index to ListAyatsFromHizb.
 */
package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.adapters.HizbAdapter;
import com.fennorix.coran.bo.Hizb;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

/**
 * Very basic activity which just displays a list of Ahzab.
 *
 */
public class ListAhzab extends BaseActivity {
 
    private Cursor mHizbCursor;
    
    private ListView mViewList;
    private HizbAdapter mHizbAdapter;
    
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
       
        super.onCreate(pSavedInstanceState);
        
        // initView must run first, because initList uses mViewList, which is only set there.
        initView();
        initList();
    }
    
    /**
     * Init list view
     */
    private void initView() {
        setContentView(R.layout.list_ahzab);
        
        mViewList = (ListView) findViewById(R.id.listAhzab);
    }
    
    
    /**
     * Fill the list view with all hizbs, and set on item click listener
     */
    private void initList() {
        mHizbCursor = Hizb.getCursorAll(this);
        // If the cursor is null, no adapter or listener is set and the list stays empty.
        if (mHizbCursor != null) {
            // Ties the cursor's lifecycle to the activity's, so it is deactivated and requeried
            // along with it.
            startManagingCursor(mHizbCursor);
            
            mHizbAdapter = new HizbAdapter(this, mHizbCursor);
            mViewList.setAdapter(mHizbAdapter);
            
            mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> pArg0, View pArg1, 
                		int pPosition, long pArg3) {
                    
                	HashMap<String, Object> params = new HashMap<String, Object>();
                	// Row positions start at zero and the hizb index starts at one, so tapping the
                	// first row (position 0) sends 1.
                	params.put(ListAyatsFromHizb.PARAM_HIZB_IDX, pPosition + 1);
                	
                    Funcs.launchActivity(ListAhzab.this, ListAyatsFromHizb.class, params);
                }
            });
        }
    }
}
