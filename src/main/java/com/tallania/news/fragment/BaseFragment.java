/*
 * Base class for the app's fragments. Its hooks do nothing by default, and once the host activity
 * exists it asks MainActivity to reset the title bar.
 */
package com.tallania.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.tallania.news.MainActivity;

public class BaseFragment extends Fragment {

    public void onIndexSelected(int index) {

    }

    /**
     * Returns false to signal that this fragment adds nothing to the menu; subclasses override it
     * to fill the menu and return true.
     */
    public boolean prepareMenu(Menu menu) {
        return false;
    }
    
    /**
     * Passes false and null to MainActivity's single instance, so that instance must exist before
     * any fragment reaches onActivityCreated.
     */
    protected void notifyMainActivity(){
        MainActivity.getInstance().updateTitleBar(false, null);
    }
    
    public void onPauseFragment(){

    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
        super.onActivityCreated(savedInstanceState);
         notifyMainActivity();

    }
    
}
