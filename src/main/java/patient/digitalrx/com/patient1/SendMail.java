/*
 * Sends one mail through the pharmacy web service. The constructor only stores the recipient,
 * subject and body; execute builds the JSON body and hands a POST to a new Volley queue. The
 * outcome reaches only the console, through the two listeners, so callers cannot learn whether the
 * mail was sent.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one mail the way the app's order screens do: a POST of ObjMail to UpdateMailStatus.
 * execute() only queues the request; the answer is not waited for.
 */
public class SendMail {
    private Context context;
    private String email;
    private String subject;
    private String message;

    public SendMail(Context context, String email, String subject, String message) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    public void execute() {
        // jsonObject holds the mail fields, and j wraps it under the "ObjMail" key the endpoint
        // expects.
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();
        try {
            jsonObject.put("FromMail", "donotreply@pharmacy.example");
            jsonObject.put("CustomerMail", email);
            jsonObject.put("PharmacyMail", "");
            jsonObject.put("Password", "YOUR_MAIL_PASSWORD");
            jsonObject.put("subject", subject);
            // Prefixing "" turns a null message into the literal text "null" rather than leaving
            // the field out.
            jsonObject.put("MailDetails", "" + message);
            j.put("ObjMail", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new queue is made on each call; the application context is used so the queue does not
        // hold on to a screen.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "UpdateMailStatus", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString gives "" when the result key is missing, so a missing field prints as
                // an empty status instead of throwing.
                System.out.println("mail status " + response.optString("UpdateMailStatusResult"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("mail error " + error.getMessage());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
}
