/*
 * Contact form that posts a name, email and message to the backend together with the stored login
 * and password. onCreate decrypts the credentials, binds the three fields and prefills the email
 * from the first stored user. enviarMensagem validates the fields in order and only then calls
 * sendContact, whose getParams reads the checked values when Volley builds the POST body. A parsed
 * login status of "1" thanks the user and opens MenuPrincipal; any other status marks the stored
 * user and goes to MainActivity.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

public class Contato extends Activity {

    /**
     * Plain-text credentials set by loadCredentials in onCreate and posted with each contact
     * message.
     */
    private String login ;
    private String password;
    private byte[] encryptedLogin;
    private byte[] encryptedPassword;
    /**
     * Input fields bound in onCreate; their text is copied into message, name and email only when
     * enviarMensagem runs.
     */
    private EditText messageField;
    private EditText nameField;
    private EditText emailField;


    /**
     * Filled by loadCredentials; onCreate also uses element 0 to prefill the email.
     */
    List<User> logins = new ArrayList<User>();

    /**
     * Hold the values that passed validation, which getParams then sends.
     */
    String message = null;
    String name = null;
    String email = null;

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
     * Posts the contact form on a new Volley queue used for this single request. Both callbacks
     * dismiss the progress dialog and stop the queue.
     */
    public void sendContact(){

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

            final String url = "https://api.backend.example/DrHospital/public/ws/DrContu";

            final StringRequest postRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {

                            // Only the first parsed result's login status decides the outcome.
                            SearchResultParser parser = new SearchResultParser(getBaseContext());
                            ArrayList<SearchResult> myResult1 = parser.parse(response);
                            progressDialog.dismiss();
                            queue.stop();


                            // An empty parse shows an error toast. Status "1" opens MenuPrincipal,
                            // finishes this screen and shows the thank-you toast. Any other status
                            // marks the stored user and goes to MainActivity.
                            if(myResult1.size() > 0 ){

                                if(myResult1.get(0).getLoginStatus().equalsIgnoreCase("1")) {

                                    if(myResult1.get(0).getLoginStatus().equalsIgnoreCase("1")){

                                        Intent intent = new Intent();
                                        intent.setClass(Contato.this,MenuPrincipal.class);
                                        startActivity(intent);
                                        finish();

                                        Toast.makeText(Contato.this, "Obrigado pelo contato, retornaremos em breve !!!", Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(Contato.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                    Toast.makeText(Contato.this, "Login Expirou !!!", Toast.LENGTH_LONG).show();
                                    MedicFindRepository databaseHelper = new MedicFindRepository(Contato.this);
                                    // markUsersState receives the decrypted login to identify
                                    // which stored user to update.
                                    databaseHelper.markUsersState(login);
                                    goToMainMenu();
                                }

                            }else
                            {
                                Toast.makeText(Contato.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // The error text goes to the debug log; the user sees only a
                            // connectivity message.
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
                    params.put("a4", email);
                    params.put("a7", message);
                    params.put("a3", name);
                    params.put("a6", "DrHospcu");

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
     * Two-stage decryption of the first stored user: AesDecryptor, then StringCipher.decode, login
     * before password. It also leaves logins filled for the email prefill in onCreate.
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
        Intent intent = new Intent(Contato.this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void enviarMensagem(View view) {

        message = messageField.getText().toString();
        name = nameField.getText().toString();
        email = emailField.getText().toString();

        // A name made only of spaces counts as empty.
        if(name.trim().isEmpty() || name == null){
            Toast.makeText(this,"Favor preencher o campo nome ",Toast.LENGTH_SHORT).show();
            return;
        }

        // The message must be longer than six characters, counted before trimming. Seven spaces
        // pass here and are stopped by the blank check that follows.
        if(message.length() > 6){

        }else{
            Toast.makeText(this,"Favor preencher o campo mensagem ",Toast.LENGTH_SHORT).show();
            return;
        }


        if(message.trim().isEmpty() || message == null  ){
            Toast.makeText(this,"Favor preencher o campo mensagem ",Toast.LENGTH_SHORT).show();
            return;
        }

        // Only checks that '@' and '.' both appear, anywhere and in any order, so "a.b@c" is
        // accepted.
        if(email.contains("@") && email.contains(".")){

        }else{
            Toast.makeText(this,"Favor corrigir o campo email ",Toast.LENGTH_SHORT).show();
            return;
        }

        sendContact();
    }

    /**
     * Closes the screen without sending.
     */
    public void fecharMensagem(View view) {
        Contato.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contato);

        // Runs before the fields are bound because the email prefill below reads the logins list
        // that this call fills.
        loadCredentials();

        messageField = (EditText)findViewById(R.id.txcontatoMensagem);
        nameField = (EditText)findViewById(R.id.txcontatoNome);
        emailField = (EditText)findViewById(R.id.txcontatoemail);

        // The Done action with plain text input makes the keyboard's action key close input
        // instead of adding a new line.
        messageField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        messageField.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Prefills the email only when a stored user exists; the user can still edit it before
        // sending.
        if(logins.size() > 0){

            emailField.setText(logins.get(0).getEmail());
        }

    }
}
