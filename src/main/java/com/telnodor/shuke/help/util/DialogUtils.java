/*
 * Builds modal, non-cancelable dialogs from the library's ConfirmDialog and MessageDialog and
 * routes their button taps to one DialogClickListener. Each variant sets the title and message,
 * labels the buttons and wires each button to call onConfirm or onCancel and then dismiss. It then
 * shows the dialog. The listener may be null, in which case a tap only dismisses.
 */
package com.telnodor.shuke.help.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.base.library.dialog.MessageDialog;
import com.base.library.weight.ConfirmDialog;

public class DialogUtils {
    public static void showTwoButtonDialog(Context context, String title, String message, String confirm,
                                           String cancel, final DialogClickListener clickListener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        // Back presses and outside taps do not close it, so the dialog ends only through one of
        // its buttons.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The left view carries the confirm text and triggers onConfirm; the right view carries
        // the cancel text and triggers onCancel.
        dialog.getLeftView().setText(confirm);
        dialog.getRightView().setText(cancel);

        dialog.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
                // Dismiss runs after the callback, so the dialog is still showing while onConfirm
                // executes.
                dialog.dismiss();
            }
        });

        dialog.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /** The two-button dialog under the name the screens call: confirm text left, cancel right. */
    public static void showConfirmDialog(Context context, String title, String message, String confirm,
                                         String cancel, final DialogClickListener clickListener) {
        showTwoButtonDialog(context, title, message, confirm, cancel, clickListener);
    }

    /**
     * Receives the tap result from the click handlers, on the main thread, before the dialog is
     * dismissed.
     */
    public interface DialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static void showOneButtonDialog(Context context, String title,
                                           String message, String confirm
            , final DialogClickListener clickListener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only the right view stays visible, labelled with the confirm text; the left view and the
        // divider are hidden.
        dialog.getRightView().setText(confirm);
        dialog.getLeftView().setVisibility(View.GONE);
        dialog.getDividerView().setVisibility(View.GONE);

        dialog.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
                dialog.dismiss();
            }
        });

        // This is the visible button, and its tap reports onCancel, so callers of the one-button
        // form receive onCancel.
        dialog.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    public static void showActivityDialog(Activity activity, String title,
                                          String message, String confirm, String cancel
            , final DialogClickListener clickListener) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Here the cancel view shows the confirm text and reports onConfirm, while the sure view
        // shows the cancel text and reports onCancel.
        dialog.getCancelView().setText(confirm);
        dialog.getSureView().setText(cancel);

        dialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
                dialog.dismiss();
            }
        });

        dialog.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                dialog.dismiss();
            }
        });
        // Stretches the dialog window to the full display width; the attributes are set before
        // show so the first layout uses them.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);

        dialog.show();

    }
}
