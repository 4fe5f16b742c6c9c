/*
 * Shows toasts from strings or resource ids and skips empty messages. The boolean overloads pick a
 * long or short duration, and the others default to short. One centered variant puts an icon above
 * its text.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AlertMessage {

    public static void show(Context context, String message, boolean isLong) {
        // Empty messages are dropped so no blank toast appears, and the resource-id overloads
        // reach this check too.
        if (!Tools.isEmpty(message)) {
            showDefault(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }
    }
    public static void show(Context context, int resId, boolean isLong) {
        String message = context.getString(resId);
        show(context, message, isLong);
    }

    private static void showDefault(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setDuration(duration);
        toast.setText(message);
        toast.show();
    }

    public static void show(Context context, int resId) {
        String message = context.getString(resId);
        show(context, message, false);
    }

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    /**
     * Shows a centered short toast with the drawable resId drawn above the message, reusing the
     * toast's own view when one exists.
     */
    public static void show(Context mcontext,String message,int resId)
    {
        Toast toast = Toast.makeText(mcontext, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // The cast assumes the toast's default view is a LinearLayout; any other view class throws
        // here.
        LinearLayout toastView = (LinearLayout) toast.getView();
        if (toastView == null) {
            // Text toasts of recent platforms have no view: build the message row the icon goes above.
            toastView = new LinearLayout(mcontext);
            toastView.setOrientation(LinearLayout.VERTICAL);
            toastView.setBackgroundResource(android.R.drawable.toast_frame);
            TextView textView = new TextView(mcontext);
            textView.setTextColor(Color.WHITE);
            textView.setText(message);
            toastView.addView(textView);
            toast.setView(toastView);
        }

        ImageView imageView = new ImageView(mcontext);

        imageView.setImageResource(resId);

        // Index 0 places the icon before the text, which in a vertical layout means above it.
        toastView.addView(imageView, 0);

        toast.show();

    }

}
