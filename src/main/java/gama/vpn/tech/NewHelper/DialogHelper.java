/*
 * Builds the app's dialogs from layout resources. Every method creates a Dialog on the given
 * activity and clears the window background so only the layout draws its own. It then sets the
 * content view, sets whether back or outside taps close it, and wires its buttons. Each button
 * dismisses the dialog before acting, then calls a listener, ends the process with System.exit, or
 * restarts through IntentHelper. getAcDialog and getAdDialog return the dialog unshown for the
 * caller to show and dismiss; the other methods show it themselves.
 */
package gama.vpn.tech.NewHelper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixlatia.org.R;

public class DialogHelper {
    public static Dialog getAcDialog( Activity activity){
        Dialog dialog=new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        // Not cancelable, so back and outside taps leave it open; the caller must dismiss it.
        dialog.setCancelable(false);
        TextView textView=dialog.findViewById(R.id.txt_dialog);
        textView.setText(R.string.ac_dialog);
        return dialog;
    }

    /**
     * Same layout as getAcDialog; only the message string differs.
     */
    public static Dialog getAdDialog( Activity activity){
        Dialog dialog=new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        TextView textView=dialog.findViewById(R.id.txt_dialog);
        textView.setText(R.string.ad_dialog);
        return dialog;
    }

    /**
     * Shows the dialog at once and returns nothing, so it can only be closed through its two
     * buttons.
     */
    public static void showNetworkErrorDialog(Activity activity ,NetworkErrorListener networkErrorListener){
            Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.network_error_dialog);
            dialog.setCancelable(false);
            TextView txtRetry=dialog.findViewById(R.id.txt_retry);
            TextView txtExit=dialog.findViewById(R.id.txt_exit);
            txtRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so a retry that opens another dialog
                    // does not stack on this one.
                    dialog.dismiss();
                    if (networkErrorListener!= null) {
                        networkErrorListener.onRetry();
                    }
                }
            });
            txtExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Ends the whole process at once rather than finishing the activity.
                    System.exit(0);
                }
            });
            dialog.show();
        }

    /**
     * Offers a single way out: restarting through the splash screen.
     */
    public static void showServerNotFoundDialog(Activity activity ){
        Dialog dialog=new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.server_not_found_dialog);
        dialog.setCancelable(false);
        TextView txtRestart=dialog.findViewById(R.id.txt_restart_app);
        txtRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // restartApplication opens SplashActivity and finishes only this activity.
                IntentHelper.restartApplication(activity);
            }
        });
        dialog.show();
    }

    public static void showConfirmDisconnectDialog(Activity activity ,ConfirmDisconnectListener confirmDisconnectListener){
        Dialog dialog=new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.confirm_dis_dialog);
        // Unlike the others, this dialog can be cancelled: back or an outside tap closes it with
        // no callback, the same as No.
        dialog.setCancelable(true);
        TextView txtYes=dialog.findViewById(R.id.txt_yes);
        TextView txtNo=dialog.findViewById(R.id.txt_no);
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(confirmDisconnectListener!=null){
                    confirmDisconnectListener.onYesClicked();
                }
            }
        });
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public static void showServerNotFoundFailLogDialog(Activity activity ,ServerNotFoundFailLogListener serverNotFoundFailLogListener){
        Dialog dialog=new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.server_not_found_fail_log_dialog);
        dialog.setCancelable(false);
        TextView txtExit=dialog.findViewById(R.id.txt_exit);
        TextView txtRetry=dialog.findViewById(R.id.txt_retry);
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // No null check here, so this dialog requires a listener.
                serverNotFoundFailLogListener.onExit();
            }
        });
        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                serverNotFoundFailLogListener.onRetry();

            }
        });
        // Any exception thrown while showing ends the process with System.exit(0).
        try {
            dialog.show();
        }catch (Exception e){
            System.exit(0);
        }

    }

    public static void showOtherVpnConnectedDialog(Activity activity , OtherVpnConnectedListener otherVpnConnectedListener){
        Dialog dialog=new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.other_vpn_dialog);
        dialog.setCancelable(false);
        TextView txtExit=dialog.findViewById(R.id.txt_exit);
        TextView txtDisconnect = dialog.findViewById(R.id.txt_disconnect);
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The exit listener may be null, but the disconnect handler below calls it without
                // a check, so callers pass a listener.
                if(otherVpnConnectedListener!= null){
                    otherVpnConnectedListener.onExitButtonClicked();
                }
            }
        });
        txtDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                otherVpnConnectedListener.onDisConnectButtonClicked();
            }
        });
        dialog.show();
    }
}
