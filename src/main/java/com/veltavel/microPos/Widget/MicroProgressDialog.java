/*
 * Subclasses the platform progress dialog with a custom style and loading drawable, and cannot be
 * cancelled by an outside tap. initProgressDialog builds a second dialog from the same context,
 * gives it a fixed wait message, stores it in a static field and returns it.
 */
package com.veltavel.microPos.Widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.veltavel.microPos.R;

public class MicroProgressDialog extends ProgressDialog {
    private Context mContext;
    /**
     * Shared by all instances and replaced on each initProgressDialog call.
     */
    private static MicroProgressDialog dialog;
    public MicroProgressDialog(Context ctx) {
        super(ctx, R.style.CustomProgressDialog);
        this.mContext = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first created, so the custom drawable replaces the style's
        // default spinner before anything is drawn.
        this.setIndeterminateDrawable(mContext.getResources().
                getDrawable(R.drawable.recy_footer_loading_progress));
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns a new dialog rather than this one, so only the returned object carries the message.
     */
    public MicroProgressDialog initProgressDialog(){
        dialog = new MicroProgressDialog(mContext);
        dialog.setMessage("请稍候...");
        return dialog;
    }
}
