/*
 * Activity that, on creation, recovers the stored credentials and posts them with location,
 * distance and a list string from its launch extras to the favourites search endpoint.
 * loadUserData has to run before requestFavorites, because getParams reads login, password and
 * weekday only when Volley sends the request. A non-empty parsed result opens ListaClinicasFav. An
 * empty result or a network error shows a message and closes the screen without opening another
 * one.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DadosConsultaClinicaFav extends Activity {
    /**
     * Read from "distancia"; 0 when the extras bundle is absent.
     */
    private int distance;
    private String environment;
    private String longitude;
    private String latitude;
    /**
     * Raw string from the "lista" extra, sent unchanged as parameter "a8"; null if the extra is
     * missing.
     */
    private String list;
    private byte [] cipherBytes1;
    private byte[] cipherBytes2;
    private String login;
    private String password;
    private String weekday;
    /**
     * Only the first stored user is read.
     */
    List<User> sessions = new ArrayList<User>();

    // Creates a javax.net.ssl.HostnameVerifier
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Uses the platform's default verifier for every hostname, so the wrapper adds no
                // rule of its own.
                return  HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Sets weekday from the device clock and login and password from the first stored user; with
     * no stored user, get(0) throws.
     */
    public void loadUserData() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Sunday yields "1" and Saturday "7".
        weekday = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        MedicFindRepository sessionManager = new MedicFindRepository(this);
        sessions = sessionManager.loadUsers();
        cipherBytes1 = sessions.get(0).getNameBytes();
        cipherBytes2 = sessions.get(0).getPasswordBytes();
        // Each store is read back before the next one, so the two pairs must stay in this order.
        AesDecryptor.storeDecrypted(cipherBytes1);
        String key1 = AesDecryptor.getDecrypted();
        AesDecryptor.storeDecrypted(cipherBytes2);
        String key2 = AesDecryptor.getDecrypted();
        login = StringCipher.decode(key1);
        password = StringCipher.decode(key2);
    }

    /**
     * One queue per call; both callbacks stop it, so it serves just this request.
     */
    public void requestFavorites(){
        final RequestQueue requestQueue = Volley.newRequestQueue(this, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                // The cast holds only for https URLs, which the fixed endpoint below uses.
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
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Carregando dados...");
            // Stays up until one of the two callbacks dismisses it.
            pDialog.show();
            final StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/DrHospital/public/ws/pesqConsultFav", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Runs on the main thread, where Volley delivers responses, so the parse and
                    // the activity switch happen there.
                    ArrayList<Clinic> hosps = new ClinicParser(getBaseContext()).parse(response);
                    pDialog.dismiss();
                    requestQueue.stop();
                    // Only the list size decides the route; no login status on the results is
                    // inspected.
                    if (hosps.size() > 0) {
                        Intent i = new Intent();
                        i.setClass(DadosConsultaClinicaFav.this, ListaClinicasFav.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MESSAGE1", hosps);
                        i.putExtras(bundle);
                        startActivity(i);
                        finish();
                    } else {
                        // An empty result ends here with no screen launched; finish returns to
                        // whatever activity sits below in the task.
                        Toast.makeText(DadosConsultaClinicaFav.this, "Nao encontramos nenhum favorito, verifique a internet e tente novamente  ",Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    requestQueue.stop();
                    Log.d("Error ", "" + error.toString());
                    // getBaseContext is used for this toast because the activity finishes right
                    // after.
                    Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ",Toast.LENGTH_LONG).show();
                    finish();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    String dist = String.valueOf(distance);
                    params.put("a",environment);
                    params.put("a4",dist);
                    params.put("a2",latitude);
                    params.put("a3",longitude);
                    params.put("a6","DrHospPPCFV");
                    params.put("a5",password);
                    params.put("a1",login);
                    params.put("a7",weekday);
                    // Carries the "lista" extra exactly as received.
                    params.put("a8",list);
                    return params;
                }
            };

            requestQueue.add(request);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            distance = b.getInt("distancia");
            latitude = b.getString("latitude");
            longitude = b.getString("longitude");
            environment = b.getString("ambiente");
            list = b.getString("lista");
        }
        loadUserData();
        requestFavorites();
    }
}
