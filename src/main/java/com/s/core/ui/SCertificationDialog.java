/*
 * Builds its form in code: a vertical list of a name field, an ID field and a submit button. Each
 * submit sends a POST to the server's certify path. A server answer with code 0 closes the dialog
 * and reports the result. Any other outcome shows a toast and leaves the dialog open for another
 * try.
 */
package com.s.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.s.core.common.SUtils;
import com.s.core.network.YGCallback;
import com.s.core.network.YGHttpClient;
import com.s.core.network.YGResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the player's name and ID number and has the server certify the account.
 */
public class SCertificationDialog extends Dialog {

    public SCertificationDialog(final Activity activity, final String uid,
                                final SCertificateListener listener) {
        super(activity);
        setTitle("实名认证");
        // Back and outside taps cannot close it; only a successful answer dismisses it.
        setCancelable(false);
        final EditText name = new EditText(activity);
        name.setId(android.R.id.text1);
        name.setHint("姓名");
        final EditText idcard = new EditText(activity);
        idcard.setId(android.R.id.text2);
        idcard.setHint("身份证号码");
        Button submit = new Button(activity);
        submit.setId(android.R.id.button1);
        submit.setText("提交");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(idcard);
        layout.addView(submit);
        setContentView(layout);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for empty text only, so anything typed, spaces included, is sent as it
                // is.
                if (name.length() == 0 || idcard.length() == 0) {
                    SUtils.showToast(activity, "请输入姓名和身份证号码");
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("name", name.getText().toString());
                params.put("idcard", idcard.getText().toString());
                YGHttpClient.request(activity, 2, "certify", params, new YGCallback() {
                    @Override
                    public void onSuccess(String content) {
                        YGResponse response = new YGResponse(content);
                        // A 200 reply with a non-zero code is routed to onFailure, so it also ends
                        // in a toast with the server's msg.
                        if (!response.isSuccess()) {
                            onFailure(response.getCode(), response.getMessage());
                            return;
                        }
                        dismiss();
                        // optString gives "" when data has no result field. This runs on the main
                        // thread because deliver posts there.
                        listener.onResult(response.getData().optString("result"));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // For HTTP errors, message is the reply body; for a failed connection, it
                        // is the exception text.
                        SUtils.showToast(activity, message);
                    }
                });
            }
        });
    }
}
