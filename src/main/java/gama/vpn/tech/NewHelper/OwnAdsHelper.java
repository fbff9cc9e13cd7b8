/*
 * Gates taps on the app's own promotion layout: a tap calls Utils.OpenApplicationPageInPlaystore
 * only when ApplicationHelper.getIsIranian is true.
 */
package gama.vpn.tech.NewHelper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import gama.vpn.tech.Activity.ParentActivity;
import gama.vpn.tech.helper.ApplicationHelper;
import gama.vpn.tech.helper.Utils;

public class OwnAdsHelper extends ParentActivity {

    /**
     * Returns the flag directly; the layout argument is not read.
     */
    public static boolean canShowMyAds(Context context, LinearLayout linearLayout ){

        if(ApplicationHelper.getIsIranian(context)){
            return true;
        }
        return false;
    }

    public static void setOnClickOwnAds(Context context, LinearLayout linearLayout){
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time rather than when wiring, so a later change to the flag takes
                // effect.
                if(canShowMyAds(context,linearLayout)){
                    Utils.OpenApplicationPageInPlaystore(context);
                }
            }
        });
    }
}
