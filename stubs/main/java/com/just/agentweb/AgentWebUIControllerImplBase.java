// Stand-in for the web container's UI controller: not the real library; toasts and list dialogs.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {
    public static final String TAG = "AgentWebUIController";
    private Activity activity;

    public AgentWebUIControllerImplBase() {
    }

    // Called by AgentWeb when it is created with this controller.
    void bind(Activity activity) {
        this.activity = activity;
    }

    public void onShowMessage(String message, String from) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    // The chosen index goes to the callback as Message.what.
    public void onSelectItemsPrompt(WebView view, String url, String[] data, final Handler.Callback callback) {
        new AlertDialog.Builder(view.getContext())
                .setItems(data, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.handleMessage(Message.obtain(null, which));
                    }
                })
                .show();
    }
}
