/*
 * Shows at most one blocking dialog per process. open() sets a static flag and posts a Runnable
 * through __Game.callHandler that builds an AlertDialog with the given title and message. The back
 * key cannot dismiss it, and both its single button and a cancel end the process with
 * System.exit(0).
 */
package lib.system.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.app.base.__Game;

import lib.system.entry.UtilWithConext;

public class ModalDialog
{
    static boolean _open = false;

    public static void open(final String title, final String mes)
    {
        if(!_open)
        {
            // The flag is set before the post, so later calls do nothing even if the context turns
            // out not to be an Activity and no dialog appears.
            _open = true;
            __Game.callHandler(new Runnable() {
                public void run() {
                    Context context = UtilWithConext.staticContext();
                    // AlertDialog needs an Activity context; with any other context nothing is
                    // shown.
                    if(context instanceof Activity)
                    {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                        dlg.setTitle(title);
                        dlg.setMessage(mes);
                        dlg.setCancelable(false);
                        dlg.setPositiveButton("中止", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                System.exit(0);
                            }
                        });
                        dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            public void onCancel(DialogInterface dialog)
                            {
                                System.exit(0);
                            }
                        });
                        AlertDialog alert = dlg.create();
                        alert.show();
                    }
                }
            });
        }
    }
}
