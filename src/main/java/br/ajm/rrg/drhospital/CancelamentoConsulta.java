/*
 * Screen where the user asks to cancel an appointment by writing a reason that is posted to the
 * backend. onCreate takes the first Appointment from the serialized "CONSULTA" list in the
 * launching intent and decrypts the stored login and password. enviarMensagem checks the reason
 * and then calls sendCancellation, whose getParams reads the appointment id, the reason and the
 * credentials when Volley builds the POST body. A parsed login status of "1" confirms and opens
 * MenuPrincipal; any other status marks the stored user and goes to MainActivity.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CancelamentoConsulta extends Activity {


    /**
     * Plain-text credentials set by loadCredentials in onCreate and posted with the cancellation.
     */
    private String login ;
    private String password;
    private byte[] encryptedLogin;
    private byte[] encryptedPassword;
    /**
     * Bound in onCreate after loadCredentials, and read only when enviarMensagem runs.
     */
    private EditText messageInput;

    List<User> logins = new ArrayList<User>();
    /**
     * Holds the full list from the intent; consultation is its first element, and only that
     * element's id is sent.
     */
    private ArrayList<Appointment> consultations = new ArrayList<Appointment>();
    Appointment consultation;
    /**
     * Set from the text field at the start of enviarMensagem, before validation.
     */
    String reason = null;
    String auxText1 = null;
    String auxText2 = null;


    /**
     * Every host check is passed on to the platform's default HttpsURLConnection verifier.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier()
        {
            @Override
            public boolean verify(String arg0, SSLSession arg1) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
            }
        };
    }



    /**
     * Posts the cancellation on a new Volley queue used for this single request. A progress dialog
     * shows until either callback dismisses it and stops the queue.
     */
    public void sendCancellation(){

        RequestQueue queue = Volley.newRequestQueue(this, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpsURLConnection uc = (HttpsURLConnection) super.createConnection(url);
                try {
                    uc.setHostnameVerifier(createHostnameVerifier());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return uc;
            }
        });

        try{

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Carregando dados...");
            progressDialog.show();

            final String url = "https://api.backend.example/DrHospital/public/ws/DrCclCsUs";

            final StringRequest postRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {

                            // Only the first parsed result's login status is examined.
                            SearchResultParser parser = new SearchResultParser(getBaseContext());
                            ArrayList<SearchResult> myResult1 = parser.parse(response);
                            progressDialog.dismiss();
                            queue.stop();


                            // An empty parse gives an error toast. Status "1" shows the
                            // confirmation and opens MenuPrincipal with CLEAR_TOP without calling
                            // finish here. Any other status marks the stored user and sends the
                            // user to MainActivity.
                            if(myResult1.size() > 0 ){

                                if(myResult1.get(0).getLoginStatus().equalsIgnoreCase("1")) {

                                    if(myResult1.get(0).getLoginStatus().equalsIgnoreCase("1")){

                                        Toast.makeText(CancelamentoConsulta.this,"Sua solicitação de cancelamento foi enviada a clinica", Toast.LENGTH_LONG).show();

                                        Intent intent = new Intent(CancelamentoConsulta.this,MenuPrincipal.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }else{
                                        Toast.makeText(CancelamentoConsulta.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                    Toast.makeText(CancelamentoConsulta.this, "Login Expirou !!!", Toast.LENGTH_LONG).show();
                                    MedicFindRepository databaseHelper = new MedicFindRepository(CancelamentoConsulta.this);
                                    // markUsersState receives the decrypted login to identify
                                    // which stored user to update.
                                    databaseHelper.markUsersState(login);
                                    goToMainMenu();
                                }

                            }else
                            {
                                Toast.makeText(CancelamentoConsulta.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Besides the user message, the Volley error text is written to the
                            // debug log.
                            progressDialog.dismiss();
                            queue.stop();
                            Log.d("Error " , "" + error.toString());
                            Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ", Toast.LENGTH_LONG).show();
                        }
                    }
            )
            {
                @Override
                protected Map<String,String> getParams()
                {
                    Map<String,String>  params = new HashMap<String,String>();

                    params.put("a2", "zb");
                    params.put("a", consultation.getIdConsulta());
                    params.put("a7", reason);
                    params.put("a6", "DrHospcccU");

                    params.put("a5", password);
                    params .put("a1", login);

                    return params;
                }
            };
            // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // add the request to the request queue
            queue.add(postRequest);

        }catch(Exception error){

            // A failure while building or queuing the request is only printed.
            error.printStackTrace();
        }

    }


    /**
     * Same two-stage decryption as the other screens: AesDecryptor on the first user's bytes, then
     * StringCipher.decode, login before password. At least one stored user must exist.
     */
    public void loadCredentials() {
        MedicFindRepository db = new MedicFindRepository(this);

        logins = db.loadUsers();

        encryptedLogin = logins.get(0).getNameBytes();
        encryptedPassword = logins.get(0).getPasswordBytes();

        AesDecryptor.storeDecrypted(encryptedLogin);
        String cipher1 = AesDecryptor.getDecrypted();

        AesDecryptor.storeDecrypted(encryptedPassword);
        String cipher2 = AesDecryptor.getDecrypted();

        login = StringCipher.decode(cipher1);
        password = StringCipher.decode(cipher2);
    }

    public void goToMainMenu(){

        // CLEAR_TOP removes activities above an existing MainActivity in the task.
        Intent intent = new Intent(CancelamentoConsulta.this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Rejects a reason that is blank after trimming or shorter than 15 characters. The length
     * counts the untrimmed text, so surrounding spaces count toward the 15: "nao posso ir ok" (15
     * characters) passes, while "   " fails the blank check.
     */
    public void enviarMensagem(View view) {

        reason = messageInput.getText().toString();

        if(reason.trim().isEmpty() || reason == null || reason.length() < 15){

            Toast.makeText(this,"Informe o motivo com no minimo 15 caracteres",Toast.LENGTH_LONG).show();
            return;
        }

        sendCancellation();
    }

    /**
     * Closes the screen without sending.
     */
    public void fecharMensagem(View view) {
        CancelamentoConsulta.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelarconsulta);



        // The extras must exist and carry a non-empty "CONSULTA" list, because the bundle is
        // dereferenced and index 0 is read directly.
        Bundle bundle = getIntent().getExtras();

        ArrayList<Appointment> arrayList = (ArrayList<Appointment>)bundle.getSerializable("CONSULTA");
        consultations.addAll(arrayList);
        consultation = arrayList.get(0);

        // Credentials are decrypted before any send can happen, since sending needs login and
        // password.
        loadCredentials();

        messageInput = (EditText)findViewById(R.id.txcontatoMensagem);

    }
}
