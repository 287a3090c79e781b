/*
 * Activity that searches for hospitals near a position. On creation it reads distance, environment
 * and coordinates from its launch extras, recovers the stored credentials, and posts everything in
 * one form request with a 20-second timeout. The first parsed result's login status decides the
 * route: "1" opens ListaHospitais, and any other value updates the stored user and goes back to
 * MainActivity. An empty result and a network error both reopen PesquisarPerto so the search can
 * be tried again, and both close this screen.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DadosConsultaPerto extends Activity  {
    /**
     * From "distancia"; 0 when the launch has no extras.
     */
    private int distance;
    private String environment;
    private String longitude;
    private String latitude;
    private byte [] cipherBytes1;
    private byte[] cipherBytes2;
    private String login;
    private String password;
    /**
     * Only the first stored user is read.
     */
    List<User> sessions = new ArrayList<User>();

    // Creates a javax.net.ssl.HostnameVerifier
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
            // Returns whatever the platform's default verifier decides for this hostname.
            return  HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Computes no weekday, unlike the clinic searches; throws on get(0) if the repository has no
     * user.
     */
    public void loadUserData() {
        MedicFindRepository sessionManager = new MedicFindRepository(this);
        sessions = sessionManager.loadUsers();
        cipherBytes1 = sessions.get(0).getNameBytes();
        cipherBytes2 = sessions.get(0).getPasswordBytes();
        // Each store is read back before the next, so the two pairs keep this order.
        AesDecryptor.storeDecrypted(cipherBytes1);
        String key1 = AesDecryptor.getDecrypted();
        AesDecryptor.storeDecrypted(cipherBytes2);
        String key2 = AesDecryptor.getDecrypted();
        // A second decoding step turns the decrypted strings into the credentials sent as "a1" and
        // "a5".
        login = StringCipher.decode(key1);
        password = StringCipher.decode(key2);
    }

    /**
     * One queue per search, stopped by whichever callback runs.
     */
    public void requestNearbyHospitals(){
        final RequestQueue requestQueue = Volley.newRequestQueue(this, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                // Valid only for https URLs, as the fixed endpoint below is.
                HttpsURLConnection conn = (HttpsURLConnection) super.createConnection(url);
                try {
                    conn.setHostnameVerifier(createHostnameVerifier());
                } catch(Exception e) {
                    e.printStackTrace();
                }

                return conn;
            }
        });

        try
        {
            // Covers the whole round trip; both callbacks dismiss it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Carregando dados...");
            pDialog.show();
            final StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/DrHospital/public/ws/pesqP", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Volley delivers this on the main thread, so parsing and navigation happen
                    // there.
                    ArrayList<SearchResult> hosps = new SearchResultParser(getBaseContext()).parse(response);
                    pDialog.dismiss();
                    requestQueue.stop();
                    if (hosps.size() > 0) {
                        // The first result's status stands for the whole list; only "1" counts as
                        // a valid login.
                        if (hosps.get(0).getLoginStatus().equalsIgnoreCase("1")) {
                            Intent i = new Intent();
                            i.setClass(DadosConsultaPerto.this, ListaHospitais.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("MESSAGE1", hosps);
                            i.putExtras(bundle);
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(DadosConsultaPerto.this,"Login Expirou !!!",Toast.LENGTH_LONG).show();
                            MedicFindRepository connection = new MedicFindRepository(DadosConsultaPerto.this);
                            // Hands the decoded login back to the repository to update that user's
                            // stored state.
                            connection.markUsersState(login);
                            // No finish on this path; the clear-top launch closes this activity
                            // only if MainActivity is already below it in the task.
                            goToMainScreen();
                        }
                    } else {
                        // Too few matches leads back to the search screen, launched with no
                        // extras.
                        Toast.makeText(DadosConsultaPerto.this, "Nao encontramos nada nessa distancia, por favor altere e distancia e tente novamente !!!",Toast.LENGTH_LONG).show();
                        Intent i = new Intent(DadosConsultaPerto.this,PesquisarPerto.class);
                        startActivity(i);
                        finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike the other screens, the error path also reopens PesquisarPerto instead
                    // of only closing.
                    pDialog.dismiss();
                    requestQueue.stop();
                    Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ",Toast.LENGTH_LONG).show();
                    Intent i = new Intent(DadosConsultaPerto.this,PesquisarPerto.class);
                    startActivity(i);
                    finish();

                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    // Read at send time, so every field must be set before the queue dispatches
                    // the request.
                    Map<String, String> params = new HashMap<String, String>();

                    // Example: a distance of 10 goes out as "10" under "a4".
                    String dist = String.valueOf(distance);
                    params.put("a",environment);
                    params.put("a4",dist);
                    params.put("a2",latitude);
                    params.put("a3",longitude);
                    params.put("a6","DrHospPP");
                    params.put("a5",password);
                    params.put("a1",login);
                    return params;
                }
            };
            // Initial timeout per attempt, in milliseconds. Retry count and backoff keep Volley's
            // defaults, and each retry grows the timeout by timeout × multiplier, so a multiplier
            // of 1 would give a second attempt 40000 ms.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request.setRetryPolicy(policy);
            requestQueue.add(request);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task has every activity above
     * it closed.
     */
    public void goToMainScreen(){
        Intent i = new Intent(DadosConsultaPerto.this,MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            distance = b.getInt("distancia");
            environment = b.getString("ambiente");
            latitude = b.getString("latitude");
            longitude = b.getString("longitude");
        }
        loadUserData();
        requestNearbyHospitals();
    }
}
