package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Stand-in for the Facebook Android SDK 3.x WebDialog feed dialog (the SDK is a sign-in service
 * and is not served). Instead of the web page it shows the post's description and a Share button
 * (android.R.id.button1) that posts the parameters to "me/feed" as a stand-in {@link Request};
 * cancelling the dialog reports a {@link FacebookOperationCanceledException}.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {

        private final Context context;
        private final Session session;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.session = session;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, session, params, listener);
        }
    }

    private WebDialog(Context context, final Session session, final Bundle params, final OnCompleteListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        // Only the description parameter is shown, whereas the SDK's feed page shows the whole
        // story; the full bundle is still posted when Share is clicked.
        text.setText(params.getString("description"));
        layout.addView(text);
        Button share = new Button(context);
        share.setId(android.R.id.button1);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        if (response.getError() != null) {
                            listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
                        } else {
                            Bundle values = new Bundle();
                            // On success the listener gets post_id with the stub's made-up id, for
                            // example "100001_1" for the first post of the run.
                            values.putString("post_id", (String) response.getGraphObject().getProperty("id"));
                            listener.onComplete(values, null);
                        }
                    }
                }).executeAsync();
            }
        });
        layout.addView(share);
        setContentView(layout);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onComplete(null, new FacebookOperationCanceledException("User canceled"));
            }
        });
    }
}
