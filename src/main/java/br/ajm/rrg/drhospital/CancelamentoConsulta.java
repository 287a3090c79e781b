package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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


    private String login ;
    private String password;
    private byte[] encryptedLogin;
    private byte[] encryptedPassword;
    private EditText messageInput;

    List<Credential> logins = new ArrayList<Credential>();
    private ArrayList<Appointment> consultations = new ArrayList<Appointment>();
    Appointment consultation;
    String reason = null;
    String auxText1 = null;
    String auxText2 = null;


    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier()
        {
            @Override
            public boolean verify(String arg0, SSLSession arg1) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify("websiteseguro.com", arg1);
            }
        };
    }



    public void sendCancellation(){

        com.a.a.l queue = com.a.a.a.j.a(this, new com.a.a.a.g() {
            @Override
            protected HttpURLConnection a(URL url) throws IOException {
                HttpsURLConnection uc = (HttpsURLConnection) super.a(url);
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

            final com.a.a.a.i postRequest = new com.a.a.a.i(
                    1,
                    url,
                    new com.a.a.m.b<String>()
                    {
                        @Override
                        public void a(String response)
                        {

                            HospitalParser2 parser = new HospitalParser2(getBaseContext());
                            ArrayList<SearchResult> myResult1 = parser.parse(response);
                            progressDialog.hide();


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
                                    DatabaseHelper databaseHelper = new DatabaseHelper(CancelamentoConsulta.this);
                                    databaseHelper.markUsersState(login);
                                    goToMainMenu();
                                }

                            }else
                            {
                                Toast.makeText(CancelamentoConsulta.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new com.a.a.m.a()
                    {
                        @Override
                        public void a(com.a.a.r error)
                        {
                            progressDialog.hide();
                            Log.d("Error " , "" + error.toString());
                            Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ", Toast.LENGTH_LONG).show();
                        }
                    }
            )
            {
                @Override
                protected Map<String,String> a()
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
            postRequest.a(new com.a.a.d(
                    20000,
                    1,
                    1));

            // add the request to the request queue
            queue.a(postRequest);

        }catch(Exception error){

            error.printStackTrace();
        }

    }


    public void loadCredentials() {
        DatabaseHelper db = new DatabaseHelper(this);

        logins = db.loadUsers();

        encryptedLogin = logins.get(0).getNameBytes();
        encryptedPassword = logins.get(0).getPasswordBytes();

        KeyStore.storeDecrypted(encryptedLogin);
        String cipher1 = KeyStore.getDecrypted();

        KeyStore.storeDecrypted(encryptedPassword);
        String cipher2 = KeyStore.getDecrypted();

        login = Crypto.decrypt(cipher1);
        password = Crypto.decrypt(cipher2);
    }

    public void goToMainMenu(){

        Intent intent = new Intent(CancelamentoConsulta.this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void enviarMensagem(View view) {

        reason = messageInput.getText().toString();

        if(reason.trim().isEmpty() || reason == null || reason.length() < 15){

            Toast.makeText(this,"Informe o motivo com no minimo 15 caracteres",Toast.LENGTH_LONG).show();
            return;
        }

        sendCancellation();
    }

    public void fecharMensagem(View view) {
        CancelamentoConsulta.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelarconsulta);



        Bundle bundle = getIntent().getExtras();

        ArrayList<Appointment> arrayList = (ArrayList<Appointment>)bundle.getSerializable("CONSULTA");
        consultations.addAll(arrayList);
        consultation = arrayList.get(0);

        loadCredentials();

        messageInput = (EditText)findViewById(R.id.txcontatoMensagem);

    }
}
