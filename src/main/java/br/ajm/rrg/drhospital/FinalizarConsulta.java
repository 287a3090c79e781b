/*
 * Collects the patient's name, phone and note for a consultation at a clinic chosen on earlier
 * screens, then posts them to a web service together with the saved login, re-encrypted. onCreate
 * reads the clinic, insurance, specialty, day and period from the intent extras and attaches a
 * phone mask. finalizarConsulta validates the fields, then calls loadCredentials to fill the date
 * and both encrypted credential fields, and only after that calls sendConsultationRequest, whose
 * getParams reads those fields. A status code in the first parsed record of the response chooses
 * between going to the main menu, showing an error, or expiring the login and opening
 * MainActivity.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class FinalizarConsulta extends Activity {
    /**
     * Set from the extras in onCreate and read again only when getParams builds the request body.
     */
    Clinic clinic;
    Unit insurance;
    Specialty specialty;
    String day;
    String period;
    private EditText nameField;
    private EditText phoneField;
    /**
     * Copied from the input views by finalizarConsulta before sending, because getParams reads
     * these strings and not the views.
     */
    String patientName;
    String phone;
    private EditText noteField;
    String note;
    /**
     * Request timestamp written by loadCredentials, formatted as two-digit day, month, four-digit
     * year and 24-hour time.
     */
    String date;
    /**
     * StringCipher output sent as a1 and a5; encryptedUser is also the key passed to
     * markUsersState when the service reports an expired login.
     */
    private String encryptedPassword ;
    private String encryptedUser ;
    private byte[] nameBytes;
    private byte[] passwordBytes;
    /**
     * Replaced by the repository's list in loadCredentials; only the element at index 0 is ever
     * read, so an empty list makes get(0) throw.
     */
    List<User> credentials = new ArrayList<User>();

    /**
     * Each check is delegated to the platform default HttpsURLConnection verifier, so setting it
     * per connection in sendConsultationRequest keeps the default hostname result.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier hv =
                        HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(hostname, session);
            }
        };
    }

    /**
     * Must run before sendConsultationRequest, because getParams reads date, encryptedUser and
     * encryptedPassword from the fields set here.
     */
    public void loadCredentials(){
        String pattern = "dd-MM-yyyy HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date todayDate = new Date();
        String formattedDate = format.format(todayDate);
        date=formattedDate;
        //Le o usuario salvo no aparelho e cifra as credenciais para envio
        MedicFindRepository databaseHelper = new MedicFindRepository(this);
        credentials = databaseHelper.loadUsers();
        nameBytes=credentials.get(0).getNameBytes();
        passwordBytes=credentials.get(0).getPasswordBytes();
        // getDecrypted takes no argument, so each store is read back right away, name first and
        // then password, before the next store call.
        AesDecryptor.storeDecrypted(nameBytes);
        String usuarioC = AesDecryptor.getDecrypted();
        AesDecryptor.storeDecrypted(passwordBytes);
        String senhaC = AesDecryptor.getDecrypted();
        // The decrypted plain text is encrypted again with StringCipher, which gives the form the
        // service expects for a1 and a5.
        encryptedUser = StringCipher.encrypt(usuarioC);
        encryptedPassword = StringCipher.encrypt(senhaC);
    }
    /**
     * Builds a new Volley queue on every call, so each send has its own queue. Both listeners
     * dismiss the progress dialog and stop that queue, so a queue lives for exactly one request.
     */
    public void sendConsultationRequest() {

        RequestQueue queue = Volley.newRequestQueue(
                this,
                new HurlStack() {
                    @Override
                    protected HttpURLConnection createConnection(URL url)
                            throws IOException {
                        // The cast needs an https URL; a plain http connection would throw
                        // ClassCastException before the verifier is set.
                        HttpsURLConnection connection = (HttpsURLConnection) super
                                .createConnection(url);
                        try {
                            connection.setHostnameVerifier(createHostnameVerifier());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } return connection;
                    }
                });
        try {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            String url = "https://consultas.example/app/public/ws/resConsultI";
            progressDialog.setMessage("Carregando dados...");
            progressDialog.show();
            StringRequest postRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            String statusLogin;
                            // The response is parsed into clinic records only to read the login
                            // status of the first one.
                            ClinicParser clinicaParser = new ClinicParser(getBaseContext());
                            ArrayList<Clinic> clinicas = clinicaParser.parse(response);


                            progressDialog.dismiss();
                            queue.stop();

                            if(clinicas.size() > 0) {
                                // Status codes are compared case-insensitively: "1" means success,
                                // "2" an expired login and "3" a failure. Any other value shows
                                // nothing, although the dialog has already closed.
                                statusLogin = clinicas.get(0).getStatusLogin();
                                //Usuario autenticado

                                if( statusLogin.equalsIgnoreCase("1") ){

                                    Toast toast = Toast.makeText(FinalizarConsulta.this, "Consulta solicitada com sucesso, voce pode acompanhar o status clicando em Consultas ", Toast.LENGTH_LONG);
                                    toast.show();

                                    Toast toastf = Toast.makeText(FinalizarConsulta.this, "Consulta solicitada com sucesso, voce pode acompanhar o status clicando em Consultas ", Toast.LENGTH_LONG);
                                    toastf.show();
                                    // CLEAR_TOP removes activities stacked above an existing
                                    // MenuPrincipal, so Back does not return to this booking flow;
                                    // finish also closes this screen.
                                    Intent it = new Intent(FinalizarConsulta.this,MenuPrincipal.class);
                                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(it);
                                    finish();
                                }
                                else if( statusLogin.equalsIgnoreCase("3") ){
                                    // On a failure the screen stays open with the typed data, so
                                    // the user can press the button again, which creates a new
                                    // queue.
                                    Toast toast = Toast.makeText(FinalizarConsulta.this, "Nao foi possivel concluir, tente novamente", Toast.LENGTH_LONG);
                                    toast.show();
                                }
                                else if( statusLogin.equalsIgnoreCase("2") ){
                                    //Login expirado: marca o usuario no banco e volta para a tela inicial
                                    Toast toast = Toast.makeText(FinalizarConsulta.this, "Login Expirou, faca login novamente", Toast.LENGTH_LONG);
                                    toast.show();
                                    // The key is the StringCipher form of the name built in
                                    // loadCredentials, not the stored name bytes.
                                    MedicFindRepository databaseHelper = new MedicFindRepository(FinalizarConsulta.this);
                                    databaseHelper.markUsersState(encryptedUser);
                                    goToMainScreen();
                                }
                                }
                                else{
                                // Reached when the parser returns no records at all.
                                Toast toast = Toast.makeText(FinalizarConsulta.this, "Nao foi possivel concluir, tente novamente", Toast.LENGTH_LONG);
                                toast.show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP errors land here. The dialog and queue are released
                            // as in the success path, and the message points to connectivity.
                            progressDialog.dismiss();
                            queue.stop();
                            Log.d("Error ", "" + error.toString());
                            Toast toast = Toast.makeText( getBaseContext(), "Verifique sua internet, e tente novamente ",Toast.LENGTH_LONG);
                            toast.show();
                        }
                    })

            {
                // Volley calls this when it builds the body, so the values are those the fields
                // hold at send time; keys a1 to a12 are the service's form names.
                @Override
                protected Map<String, String> getParams()   {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("a2", FinalizarConsulta.this.clinic.getIdClinica());
                    params.put("a4", FinalizarConsulta.this.phone);
                    params.put("a6", FinalizarConsulta.this.note);
                    params.put("a3", FinalizarConsulta.this.patientName);
                    params.put("a12", "DrHospRIC");
                    params.put("a5", FinalizarConsulta.this.encryptedPassword);
                    params.put("a1", FinalizarConsulta.this.encryptedUser);
                    params.put("a7", FinalizarConsulta.this.date);
                    params.put("a8", FinalizarConsulta.this.specialty.getSpecialtyId());
                    params.put("a9", FinalizarConsulta.this.insurance.getCategoria());
                    params.put("a10",FinalizarConsulta.this.day);
                    params.put("a11",FinalizarConsulta.this.period);

                    return params;
                }
            };
            // Adding the request starts it asynchronously; the method returns before either
            // listener runs.
            queue.add(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens MainActivity with CLEAR_TOP but does not finish this activity itself.
     */
    public void goToMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

}
    /**
     * Takes a View so it can serve as a click handler; it closes the screen without sending
     * anything.
     */
    public void fecharFinalizarConsulta(View v){
        finish();
    }
    /**
     * The note is optional. The name needs at least 9 characters and the phone at least 14. A
     * fully masked phone such as "(011)98765-4321" has 15 characters, so one missing final digit
     * still passes.
     */
    public void  finalizarConsulta(View v) {
        patientName=nameField.getText().toString();
        phone=phoneField.getText().toString();
        note=noteField.getText().toString();
        // The branches run in order, so only the first failing field is reported and nothing is
        // sent.
        if(patientName.length()<9 || patientName==null || patientName.trim().equals("")){
            Toast.makeText(this, "Informe o nome do paciente com sobrenome", Toast.LENGTH_SHORT).show();
        }else if(phone.length()<14 || phone==null || phone.trim().equals("")) {
            Toast.makeText(this, "Informe um telefone para contato", Toast.LENGTH_SHORT).show();
        }else {
            loadCredentials();
            sendConsultationRequest();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalizarconsulta);
        this.nameField = (EditText) findViewById(R.id.txtNomePaciente);
        this.phoneField = (EditText)findViewById(R.id.txTelefonePaciente);
        noteField=(EditText)findViewById(R.id.txObservacaoPaciente) ;
        // The mask inserts the brackets and hyphen into the text, so the phone sent as a4 includes
        // them and the length check counts them.
        this.phoneField.addTextChangedListener(MaskWatcher.create(this.phoneField,"(###)#####-####"));

        // Keys must match those the previous screen puts in the intent; without extras all five
        // fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            clinic = (Clinic) extras.getSerializable("CLINICA");
            insurance = (Unit) extras.getSerializable("CONVENIO");
            specialty = (Specialty) extras.getSerializable("ESPECIALIDADE");
            day=extras.getString("dia");
            period= extras.getString("periodo");
        }



    }


}
