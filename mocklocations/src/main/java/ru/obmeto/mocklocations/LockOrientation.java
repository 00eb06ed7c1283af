/*
 * Pins an activity to its current screen orientation and later releases it. lock reads the
 * configuration orientation and, from API level FROYO up, also the display rotation to choose
 * between the normal and the reverse variant. unlock returns to unspecified, so the system decides
 * again.
 */
package ru.obmeto.mocklocations;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Surface;

public class LockOrientation  {
	
	Activity act;
	
	 public LockOrientation(Activity act) {
		 this.act=act;
	}
	 
	 //-----------------------------------------------------
	 /*
	  * Lock the orientation
	  * 
	  * */
@SuppressWarnings("deprecation")
	 public void lock() {
           int currentOrientation = act.getResources().getConfiguration().orientation;
	
            int rotation;
            
            switch(currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE :
                // Below FROYO the rotation is not consulted, so only normal landscape is
                // requested.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO) {

                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
           
                  rotation=act.getWindowManager().getDefaultDisplay().getRotation();
                    // In landscape, rotations 0 and 90 map to normal landscape; anything else,
                    // such as 180 or 270, maps to reverse landscape.
                    switch(rotation) {

                        case Surface.ROTATION_0 : 
                        case Surface.ROTATION_90 :

                            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        default:

                        	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT :  //orientation is portrait...

                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO) {
                	 act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
           
                    rotation=act.getWindowManager().getDefaultDisplay().getRotation();            
                    // In portrait, rotations 90 and 180 map to reverse portrait; 0 and 270 keep
                    // normal portrait.
                    switch(rotation) {
                        case Surface.ROTATION_90 : 
                        case Surface.ROTATION_180 :
                        	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;                
                        default:
                        	act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
            // Any other orientation value, such as undefined, leaves the requested orientation
            // unchanged.
            default:
            
            } //switch

        }
        

        
        //----------------------------------------------
        /*
         * 
         * Unlock the orientation
         * */
        public void unlock(){
       	 act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);		
        }
        
    /**
     * Forces landscape whatever the current orientation is.
     */
    public void test() {
    	 act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
     }

    
}
