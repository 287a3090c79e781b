/*
 * Screen where the user rates a hospital by picking a rating and a wait duration from two spinners
 * and posting them to the backend. onCreate reads the hospital from the launching intent, fills
 * both spinners through TextSpinnerAdapter, and decrypts the stored login and password. The
 * spinners' selection listeners write the rating and duration fields. enviaravaliacao calls
 * sendEvaluation, whose getParams reads those fields and the credentials when Volley builds the
 * POST body, so loadCredentials must have run before a send. A parsed login status of "1" leads to
 * MenuPrincipal; any other status marks the stored user and returns to MainActivity.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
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

public class AvaliarHospitais extends Activity{

	/**
	 * Plain-text credentials filled by loadCredentials in onCreate and posted with every
	 * evaluation request; null until that has run.
	 */
	private String login ;
	private String password;
	/**
	 * Raw bytes of the first stored user, used only as input to the two-stage decryption in
	 * loadCredentials.
	 */
	private byte[] encryptedLogin;
	private byte[] encryptedPassword;

	/**
	 * Users loaded from MedicFindRepository; this screen only ever reads element 0.
	 */
	List<User> logins = new ArrayList<User>();

    /**
     * hospital comes from the "HOSPITAL" intent extra, and rating and duration hold the visible
     * text of the spinner choices. All stay null until set and are read by getParams at send time.
     */
    String hospital = null;
    String rating =null;
    String duration = null;
    String email = null;

    /**
     * Fills the rating spinner with five fixed labels and copies the label of each selection into
     * rating, so the backend receives the displayed text rather than a position.
     */
    private void setupRatingSpinner() {
        // Get reference of widgets from XML layout
        final Spinner spinner = (Spinner) findViewById(R.id.spinnerCustom);

        // Initializing a new String list
        ArrayList<String> items = new ArrayList<>();

        // The list order is the display order, so "Otimo" sits at position 0.
        items.add("Otimo");
        items.add("Bom");
        items.add("Regular");
        items.add("Ruim");
        items.add("Pessimo");

        // Initializing the spinner adapter
        final TextSpinnerAdapter spinnerArrayAdapter = new TextSpinnerAdapter(
                this,items);
        spinner.setAdapter(spinnerArrayAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition returns the adapter's String for that row, so toString yields
                // the label itself.
                rating = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Clearing the selection leaves rating at its last value.
                return;
            }
        });
    }

    /**
     * Adapter that builds a new TextView on every call and ignores the recycled view passed in;
     * both spinners on this screen use it. As an inner class it creates its views with the
     * enclosing activity as context.
     */
    public class TextSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Context context;
        private ArrayList<String> items;

        public TextSpinnerAdapter(final Context context, final ArrayList<String> items) {

            this.items = items;
            this.context = context;

        }

        @Override
        public int getCount() {

            return items.size();

        }

        @Override
        public View getDropDownView(int position, View dropDownView, ViewGroup parent) {

            // Drop-down rows use 18sp black text, vertically centred, with 16-pixel padding on
            // every side.
            TextView txtView = new TextView(AvaliarHospitais.this);
            txtView.setPadding(16, 16, 16, 16);
            txtView.setTextSize(18);
            txtView.setGravity(Gravity.CENTER_VERTICAL);
            txtView.setText(items.get(position));
            txtView.setTextColor(Color.parseColor("#000000"));
            return txtView;

        }

        @Override
        public Object getItem(int i) {

            return items.get(i);

        }

        @Override
        public long getItemId(int i) {

            // The position doubles as the id, so ids run from 0 to getCount() - 1.
            return i;

        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {

            // The closed spinner shows centred 16sp text with ic_down drawn at its right end.
            TextView txtView = new TextView(AvaliarHospitais.this);
            txtView.setGravity(android.view.Gravity.CENTER);
            txtView.setPadding(16, 16, 16, 16);
            txtView.setTextSize(16);
            txtView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            txtView.setText(items.get(position));
            txtView.setTextColor(Color.parseColor("#000000"));

            return txtView;

        }

    }

    /**
     * Same pattern as the rating spinner, with thirteen duration labels from "15 minutos" to "Mais
     * de 4 horas"; each selection writes its label text into duration.
     */
    private void setupDurationSpinner() {
        // Get reference of widgets from XML layout
        final Spinner spinner = (Spinner) findViewById(R.id.spinner);

        // Initializing a new String list
        ArrayList<String> items = new ArrayList<>();

        items.add("15 minutos");
        items.add("30 minutos");
        items.add("45 minutos");
        items.add("1 hora");
        items.add("1 hora e 15 minutos");
        items.add("1 hora e 30 minutos");
        items.add("1 hora e 45 minutos");
        items.add("2 horas");
        items.add("2 hora e 30 minutos");
        items.add("3 horas");
        items.add("3 horas e 30 minutos");
        items.add("4 horas");
        items.add("Mais de 4 horas");

        // Initializing the spinner adapter
        final TextSpinnerAdapter spinnerArrayAdapter = new TextSpinnerAdapter(
                this,items);
        spinner.setAdapter(spinnerArrayAdapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                duration = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }

    /**
     * Every host check is passed on to HttpsURLConnection's default verifier, so the outcome is
     * whatever that default decides.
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
     * Decrypts the first stored user's name and password in two stages: AesDecryptor on the raw
     * bytes, then StringCipher.decode on its output. The store and get calls run in pairs, login
     * first, so each getDecrypted directly follows its own store. At least one stored user is
     * required, because index 0 is read without a size check.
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

        // Second stage: the AesDecryptor output still goes through StringCipher.decode before it
        // becomes the usable value.
        login = StringCipher.decode(cipher1);
        password = StringCipher.decode(cipher2);
    }

    public void goToMainMenu(){

        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are removed.
        Intent intent = new Intent(this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Sends the evaluation as a form POST on a new Volley queue that serves only this request. A
     * progress dialog covers the wait, and both callbacks dismiss it and stop the queue.
     */
    public void sendEvaluation(){

        // This HurlStack installs the delegating verifier on each connection. The cast to
        // HttpsURLConnection holds because the only URL used here is https.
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

            final String url = "https://api.backend.example/DrHospital/public/ws/DrHospAaT";
            final StringRequest postRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {

                            // Only the first parsed result's login status decides what happens
                            // next.
                            SearchResultParser parser = new SearchResultParser(getBaseContext());
                            ArrayList<SearchResult> myResult1 = parser.parse(response);
                            progressDialog.dismiss();
                            queue.stop();


                            // There are three outcomes. An empty parse shows an error toast.
                            // Status "1" (case-insensitive) shows the thank-you toast, opens
                            // MenuPrincipal and finishes this screen. Any other status marks the
                            // stored user through markUsersState(login) and sends the user to
                            // MainActivity.
                            if(myResult1.size() > 0 ){

                                if(myResult1.get(0).getLoginStatus().equalsIgnoreCase("1")) {

                                    if(myResult1.get(0).getLoginStatus().equalsIgnoreCase("1")){

                                        Intent intent = new Intent();
                                        intent.setClass(AvaliarHospitais.this,MenuPrincipal.class);
                                        startActivity(intent);
                                        finish();

                                        Toast.makeText(AvaliarHospitais.this, "Dr Hospital agradece seu apoio, com ele ajudaremos outras pessoas !!", Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(AvaliarHospitais.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                    Toast.makeText(AvaliarHospitais.this, "Login Expirou !!!", Toast.LENGTH_LONG).show();
                                    MedicFindRepository databaseHelper = new MedicFindRepository(AvaliarHospitais.this);
                                    databaseHelper.markUsersState(login);
                                    goToMainMenu();
                                }

                            }else
                            {
                                Toast.makeText(AvaliarHospitais.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            // Volley reports network failures and timeouts here, after its retries
                            // are used up; the user only sees a connectivity message.
                            progressDialog.dismiss();
                            queue.stop();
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
                    params.put("a4", hospital);
                    params.put("a7", rating);
                    params.put("a3", duration);
                    params.put("a6", "c");

                    params.put("a5", password);
                    params .put("a1", login);

                    return params;
                }
            };
             // Each attempt waits up to 20000 ms, using Volley's default retry count and backoff
             // multiplier.
             postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // add the request to the request queue
            queue.add(postRequest);

        }catch(Exception error){

            // An exception while building or queuing the request is only printed and never
            // reported to the user.
            error.printStackTrace();
        }

    }


    /**
     * Closes the screen without sending anything.
     */
    public void cancelaravaliacao(View view) {

        AvaliarHospitais.this.finish();
    }

    /**
     * Reloads the stored users and takes the first one's email before sending; the request itself
     * uses the credentials decrypted in onCreate.
     */
    public void enviaravaliacao(View view) {

        MedicFindRepository databaseHelper = new MedicFindRepository(this);

        logins = databaseHelper.loadUsers();

        email = logins.get(0).getEmail();


       sendEvaluation();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the setup methods, because they look up their spinners by
        // id.
        setContentView(R.layout.activity_avaliar_hospitais);

        Bundle bundle = getIntent().getExtras();
        // With no extras, hospital stays null.
        if(bundle !=null){
            hospital =  bundle.getString("HOSPITAL");
        }

        setupDurationSpinner();

        setupRatingSpinner();

        // Credentials are loaded once per screen creation, so a later send reuses them.
        loadCredentials();
    }


}
