/*
 * Entry screen that registers the app user against a web service using a Google account. On
 * creation it requests phone and location permissions, and it skips straight to MenuPrincipal when
 * the first stored user has state "1". registrar obtains the account name: through the account
 * picker on API 23+, where the name arrives in onActivityResult, or directly from AccountManager
 * on older versions. It then ciphers the name and the app key into fields that registerUser sends
 * as a Volley POST. A 32-character key in the reply is encrypted, stored with the login, and leads
 * to the main menu.
 */
package br.ajm.rrg.drhospital;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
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
import com.google.android.gms.common.AccountPicker;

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

public class MainActivity extends Activity {

    /**
     * Holds the plain account name only briefly before it is overwritten with its ciphered form;
     * it is sent as parameter "a" and passed to deleteUsers.
     */
    String encryptedAccount;

    /**
     * Unciphered account name, copied before ciphering so saveUser can store the readable email.
     */
    String accountEmail;

    /**
     * Ciphered app key, sent as POST parameter "a1".
     */
    String encryptedAppKey;

    List<User> users = new ArrayList<User>();

    int maxAttempts = 2;


    /**
     * Each check delegates to the platform's default HTTPS hostname verifier, so connections made
     * by registerUser behave as the default verifier decides.
     */
    private HostnameVerifier createHostnameVerifier(){

        return new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {

                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

    }

    /**
     * Only the first stored user is checked, and its state must equal "1" ignoring case; with no
     * stored users the screen stays open. finish() removes this screen so Back from the menu does
     * not return here.
     */
    public void redirectIfRegistered(){

        MedicFindRepository userRepository = new MedicFindRepository(this);
        users = userRepository.loadUsers();

        if(users.size()>0){

            if(users.get(0).getState().equalsIgnoreCase("1")) {

                Intent mainIntent = new Intent(this, MenuPrincipal.class);
                startActivity(mainIntent);
                finish();
            }

        }
    }



    public void registerUser() {
        // Instantiate the RequestQueue.
        final RequestQueue queue = Volley.newRequestQueue(this, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                // The cast to HttpsURLConnection holds because the request URL below uses https.
                HttpsURLConnection urlConnection = (HttpsURLConnection) super.createConnection(url);

                try {
                    urlConnection.setHostnameVerifier(createHostnameVerifier());
                }catch(Exception e){

                    e.printStackTrace();
                }

                return urlConnection;
            }
        });

        try {
            //show your loading
            final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Carregando dados...");
            progressDialog.show();

            String url = "https://api.service.example/DrHospital/public/ws/cadUs";


            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            // response
                            //instanciate your parser class
                            UserParser userParser = new UserParser(getBaseContext());
                            //create a new variable, you will return your findings with it.
                            ArrayList<User> users = userParser.parse(response);
                            progressDialog.dismiss();
                            queue.stop();

                            if (users.size() > 0) {

                                String login = users.get(0).getEmail();
                                String key = users.get(0).getName();

                                // The server's key arrives in the name field of the first parsed
                                // User, and only a 32-character value is accepted; any other
                                // length or an empty reply shows the retry message.
                                if (key.length() == 32) {

                                    byte[] encryptedLogin = AesEncryptor.encrypt(login);
                                    byte[] encryptedKey = AesEncryptor.encrypt(key);





                                    MedicFindRepository userRepository = new MedicFindRepository(MainActivity.this);
                                    // deleteUsers runs with the ciphered account before saveUser,
                                    // so anything it removes is gone before the new row is
                                    // written.
                                    userRepository.deleteUsers(encryptedAccount);
                                    String save = userRepository.saveUser(encryptedLogin,accountEmail,encryptedKey);

                                    // Only an "ok" result from saveUser moves on to the menu; any
                                    // other result leaves the user on this screen with no message.
                                    if (save.equalsIgnoreCase("ok")) {

                                        //redirect the user to the Home Activity
                                        Intent mainIntent = new Intent(MainActivity.this, MenuPrincipal.class);
                                        startActivity(mainIntent);
                                        finish();
                                    }


                                } else {

                                    Toast.makeText(getBaseContext(), "Ocorreu um erro, tente novamente ", Toast.LENGTH_LONG).show();
                                }

                            } else {

                                Toast.makeText(getBaseContext(), "Ocorreu um erro, tente novamente ", Toast.LENGTH_LONG).show();

                            }


                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error

                            progressDialog.dismiss();
                            queue.stop();
                            // Any Volley failure lands here, including timeouts, connection errors
                            // and HTTP error codes, and each one shows the same connectivity
                            // message.
                            Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                //passing the POST parameters
                @Override
                protected Map<String, String> getParams() {
                    // Sent as form fields: a is the ciphered account, a1 the ciphered app key, and
                    // a2 is always empty.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("a", encryptedAccount);
                    params.put("a1",encryptedAppKey);
                    params.put("a2", "");
                    return params;
                }
            };

            // 20000 ms is the initial socket timeout per attempt; the retry count and backoff
            // multiplier come from Volley's defaults.
            int socketTimeout = 20000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            postRequest.setRetryPolicy(policy);
            queue.add(postRequest);








        }catch(Exception r){
            r.printStackTrace();
        }
    }

    //redirect to the main menu
    public void menuprincipal(View view){
        Intent intent = new Intent(MainActivity.this, MenuPrincipal.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started in registrar, and a cancelled picker leaves
        // every field unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            encryptedAccount=data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // Only names containing "@" go on to registration; other names are ignored here
            // without a message.
            if  (encryptedAccount.contains("@")) {

                accountEmail = encryptedAccount;

                // accountEmail has to be copied on the line above, because this line overwrites
                // the plain name with its ciphered form.
                encryptedAccount = StringCipher.cipher(encryptedAccount);
                encryptedAppKey = "APP_KEY_PLACEHOLDER";
                encryptedAppKey = StringCipher.cipher(encryptedAppKey);
                registerUser();

            }

        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permissions exist from API 23. Each permission is requested in its own call, and
        // all of them use request code 123, which onRequestPermissionsResult switches on.
        if (Build.VERSION.SDK_INT >= 23) {
            /*  Android 6.0 coisas que precisa verificar se tem permicao solicitada */

            int permissionCheckcall = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE);
            if (permissionCheckcall != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 123);
            }

            int permissionCheckfin = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheckfin != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
            }

            int permissionCheckcoa = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheckcoa != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
            }
        }
        // Runs after the permission requests are issued, so a registered user may be sent to the
        // menu while the permission prompts are still pending.
        redirectIfRegistered();

    }

    //check whether or not the user has allowed permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {


                }
                return;
            }

        }
    }




    //register a new user of this application
    public void registrar(View view){

        try{




        // On API 23+ the account is chosen asynchronously, and the return skips the ciphering
        // below, which onActivityResult repeats once a name arrives.
        if(Build.VERSION.SDK_INT >= 23){
            // Limits the choice to accounts of type "com.google"; the fourth argument (true) makes
            // the picker prompt even when only one account exists.
            Intent googlePicker = AccountPicker.newChooseAccountIntent(null,null, new String[] { "com.google" }, true,null, null, null, null);
            startActivityForResult(googlePicker, 1);






            int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 123);
            }

            int permissionCheckfin = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheckfin != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
            }

            int permissionCheckcoa = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheckcoa != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
            }
            // the picked account arrives in onActivityResult
            return;








        }else{

            // Below API 23 the first Google account is used without asking. With no Google
            // account, acctTest[0] throws, and the outer catch only prints the trace.
            AccountManager manager = AccountManager.get(this);
            android.accounts.Account[] accounts = manager.getAccountsByType("com.google");

            AccountManager accountManager = AccountManager.get(this);
            Account[] account = accountManager.getAccounts();


            Account[] acctTest = manager.getAccountsByType("com.google");
            encryptedAccount=acctTest[0].name;


        }

            // Same steps as in onActivityResult: copy the plain email, cipher the account and the
            // app key, then send the request.
            if  (encryptedAccount.contains("@")){

                accountEmail=encryptedAccount;
                encryptedAccount = StringCipher.cipher(encryptedAccount);
                encryptedAppKey = "APP_KEY_PLACEHOLDER";
                encryptedAppKey = StringCipher.cipher(encryptedAppKey);


                registerUser();
            }else {


                Toast.makeText(getBaseContext(),"Erro ao conectar com sua conta google, por favor tente novamente !! ", Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            // Any exception in either branch is only printed, so the user gets no on-screen
            // message.
            e.printStackTrace();


        }


    }
}
