/*
 * Main menu activity whose click handlers open the other screens. farmacia first decrypts the
 * stored login and password through MedicFindRepository, AesDecryptor and StringCipher, then
 * loadSpecialties posts them with Volley. The parsed reply either opens ClinicaPesquisa or, if the
 * session has expired, marks the user in the repository and returns to MainActivity. favoritos
 * joins the stored favorite hospital and clinic ids into "(a,b,c)" strings and picks one of three
 * screens depending on which lists are non-empty. onCreate registers a repeating broadcast alarm
 * only while the repository's clinic sync flag is not "S".
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MenuPrincipal extends Activity {

    /**
     * Only the first stored user is used, so an empty list makes loadCredentials throw
     * IndexOutOfBoundsException.
     */
    List<User> credenciais = new ArrayList<User>();

    /**
     * Set by loadCredentials and read by getParams when the request body is built, so they must be
     * loaded before loadSpecialties queues the request.
     */
    private String login;
    private String senha;
    private byte[] chave;
    private byte[] chaveSecundaria;

    private ArrayList<Specialty> especialidades = new ArrayList<Specialty>();


    /**
     * Simply delegates to the platform's default HttpsURLConnection verifier, so host checking
     * behaves as it would without this wrapper.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sessao) {
                return HttpsURLConnection
                        .getDefaultHostnameVerifier()
                        .verify(hostname, sessao);
            }
        };
    }

    /**
     * Each AesDecryptor.storeDecrypted call is followed by its own getDecrypted before the next
     * key is stored. That pairing keeps the name and password results apart. Each result then goes
     * through StringCipher.decode to give the plain login and password.
     */
    public void loadCredentials() {
        MedicFindRepository db = new MedicFindRepository(this);
        credenciais = db.loadUsers();
        chave = credenciais.get(0).getNameBytes();
        chaveSecundaria = credenciais.get(0).getPasswordBytes();
        AesDecryptor.storeDecrypted(chave);
        String keyDecrypted = AesDecryptor.getDecrypted();
        AesDecryptor.storeDecrypted(chaveSecundaria);
        String keyDecrypted2 = AesDecryptor.getDecrypted();
        login = StringCipher.decode(keyDecrypted);
        senha = StringCipher.decode(keyDecrypted2);
    }

    public void loadSpecialties() {

        // A new queue is built on every call. Its connection factory casts to HttpsURLConnection
        // outside the try block, so it only works for https URLs.
        RequestQueue queue = Volley.newRequestQueue(this, new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpsURLConnection conexaoHttps = (HttpsURLConnection) super.createConnection(url);
                // aplica o verificador de host na conexao HTTPS

                try {
                    conexaoHttps.setHostnameVerifier(createHostnameVerifier());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return conexaoHttps;
            }
        });

        try {
            // Shown before the request and dismissed in both the success and error listeners, so
            // it never outlives the request.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Carregando dados...");
            progressDialog.show();

            Response.Listener<String> respostaListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SpecialtyParser jp = new SpecialtyParser(getBaseContext());
                    ArrayList<Specialty> saida = jp.parse(response);
                    progressDialog.dismiss();
                    // Stopping this per-call queue after its single response ends its dispatcher
                    // threads.
                    queue.stop();

                    // An empty result, whether from a failed parse or no data, is reported to the
                    // user as a connection problem.
                    if (saida.size() > 0) {
                        // Only the first specialty's login status decides the outcome. "1"
                        // (case-insensitive) opens the search screen with the whole list, and any
                        // other value expires the session.
                        if (saida.get(0).getLoginStatus().equalsIgnoreCase("1")) {
                            Intent intent = new Intent();
                            intent.setClass(MenuPrincipal.this, ClinicaPesquisa.class);
                            Bundle dados = new Bundle();
                            dados.putSerializable("ESPECIALIDADES", saida);
                            intent.putExtras(dados);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MenuPrincipal.this, "Login Expirou !!!", Toast.LENGTH_LONG).show();
                            MedicFindRepository db = new MedicFindRepository(MenuPrincipal.this);
                            // The user record is marked by login before returning to MainActivity,
                            // whose start may depend on that state.
                            db.markUsersState(login);
                            openMainActivity();
                        }
                    } else {
                        Toast.makeText(MenuPrincipal.this, "Verifique sua internet, e tente novamente ", Toast.LENGTH_LONG).show();
                    }
                }
            };

            Response.ErrorListener erroListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    queue.stop();
                    Log.d("Error ", "" + error.toString());
                    Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ", Toast.LENGTH_LONG).show();
                }
            };

            String urlWebService = "https://servidor.example/app/public/ws/pesqClinEspec";

            // Volley calls getParams when it encodes the POST body, so login and senha are read at
            // send time, not when this object is created.
            StringRequest requisicaoVolley = new StringRequest(Request.Method.POST, urlWebService, respostaListener, erroListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("a", "");
                    params.put("a4", "");
                    params.put("a2", "");
                    params.put("a3", "");
                    params.put("a6", "DrHospPCE");
                    params.put("a5", senha);
                    params.put("a1", login);
                    params.put("a7", "");
                    return params;
                }
            };

            queue.add(requisicaoVolley);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openMainActivity() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the back stack, the activities above it are finished
        // instead of stacking a new copy on top.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_prinicipal2);

        MedicFindRepository db = new MedicFindRepository(MenuPrincipal.this);
        // This flag decides whether the alarm block below runs. A null return would throw on the
        // comparison.
        String estadoAtivo = db.getClinicSyncStatus();

        if (!estadoAtivo.equalsIgnoreCase("S")) {
            // Request code 0 and flags 0 identify this PendingIntent. A later call with the same
            // action and code refers to the same pending broadcast.
            PendingIntent p2 = PendingIntent.getBroadcast(this, 0, new Intent("ALARME_DISPARADO"), 0);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(System.currentTimeMillis());
            // Only the hour changes, so today's minutes and seconds stay. At 15:20:10 the first
            // trigger is today at 07:20:10, which is already past, so AlarmManager fires it right
            // away. After that it repeats every 1,500,000 ms, which is 25 minutes.
            c2.set(Calendar.HOUR_OF_DAY, 7);
            long hora2 = c2.getTimeInMillis();
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, hora2, 1500000L, p2);

            db = new MedicFindRepository(MenuPrincipal.this);
            // Recorded after the alarm is set, so later launches skip registration if this stores
            // the "S" the check above looks for.
            db.markClinicsSynced();
        }

    }


    /**
     * The order matters: credentials must be decrypted into login and senha before the request
     * that sends them is queued.
     */
    public void farmacia(View v) {
        loadCredentials();
        loadSpecialties();
    }

    public void perto(View v) {
        Intent intent = new Intent(this, PesquisarPerto.class);
        startActivity(intent);
    }

    public void favoritos(View v) {
        MedicFindRepository db = new MedicFindRepository(this);
        ArrayList<HospitalReference> favoritosHospitais = db.loadHospitalReferences();
        db = new MedicFindRepository(this);
        ArrayList<FavoriteClinic> favoritosClinicas = db.loadClinics();

        if (favoritosHospitais.size() > 0 || favoritosClinicas.size() > 0) {
            String dadosFinalHospitais = "";
            ArrayList<String> dados = new ArrayList<String>();
            String dado = "(";

            // Counts down to the last element so that element alone gets no trailing comma. For
            // hospital ids 12, 7 and 30 the result is "(12,7,30)".
            int verificaTamanho = favoritosHospitais.size();

            for (HospitalReference h : favoritosHospitais) {
                String valor = String.valueOf(h.getEstablishmentId()).replace(" ", "");
                if (verificaTamanho > 0) {
                    if (verificaTamanho >= 2) {
                        dado = (dado + valor + ",").replace(" ", "");
                        verificaTamanho = verificaTamanho - 1;
                    } else {
                        dado = (dado + valor).replace(" ", "");
                        verificaTamanho = verificaTamanho - 1;
                    }
                }
                ;
                Log.d("Dados ", dado);
            }
            // With no favorite hospitals the loop never runs and this gives "()". That string is
            // only passed on when a hospital list exists.
            dado = ((dado + ")").replace(" ", ""));
            dadosFinalHospitais = dado;
            Log.d("Dados finalizados ", dadosFinalHospitais);

            String dadosFinalClinicas = "";
            if (favoritosClinicas.size() > 0) {
                dados = new ArrayList<String>();
                dado = "(";
                verificaTamanho = favoritosClinicas.size();

                for (FavoriteClinic h : favoritosClinicas) {
                    String valor = String.valueOf(h.getId()).replace(" ", "");
                    if (verificaTamanho > 0) {
                        if (verificaTamanho >= 2) {
                            dado = (dado + valor + ",").replace(" ", "");
                            verificaTamanho = verificaTamanho - 1;
                        } else {
                            dado = (dado + valor).replace(" ", "");
                            verificaTamanho = verificaTamanho - 1;
                        }
                    }
                    ;
                    Log.d("Dados ", dado);
                }
                dado = ((dado + ")").replace(" ", ""));
                dadosFinalClinicas = dado;
                Log.d("Dados finalizados ", dadosFinalClinicas);
            }

            // Both lists present opens the selection screen, only hospitals opens the
            // nearby-favorites map, and otherwise only clinics remain. That last case sends
            // "ambiente" = "clinicas" together with the clinic list.
            if (favoritosHospitais.size() > 0 && favoritosClinicas.size() > 0) {
                Intent intent = new Intent(this, FavoritosSelecao.class);
                Bundle params = new Bundle();
                params.putString("listaHospitais", dadosFinalHospitais);
                params.putString("listaClinicas", dadosFinalClinicas);
                intent.putExtras(params);
                startActivity(intent);

            } else if (favoritosHospitais.size() > 0) {
                Intent intent = new Intent(this, GpsPesquisaPertoFav.class);
                Bundle params = new Bundle();
                params.putString("dados", dadosFinalHospitais);
                intent.putExtras(params);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, GpsPesquisaClinicaFav.class);
                Bundle params = new Bundle();
                params.putString("lista", dadosFinalClinicas);
                params.putString("ambiente", "clinicas");
                intent.putExtras(params);
                startActivity(intent);
            }
        } else {
            // Reached only when both favorite lists are empty.
            Toast.makeText(this, "Voce nao possui Hospitais Favoritos !!", Toast.LENGTH_SHORT).show();
        }
    }

    public void consultas(View v) {
        Intent intent = new Intent();
        intent.setClass(MenuPrincipal.this, DadosConsultaConsultas.class);
        startActivity(intent);
    }

    public void informacao(View v) {
        Intent intent = new Intent(this, Informacao.class);
        startActivity(intent);
    }

    public void fechar(View v) {
        finish();
    }

    public void pesquisar(View v) {
    }

    public void contato(View v) {
        Intent intent = new Intent(this, Contato.class);
        startActivity(intent);
    }

    public void refeicao(View v) {
        Toast.makeText(this, "Selecionado Refeicao", Toast.LENGTH_SHORT).show();
    }

    public void compartilhar(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // When the task is reset from the launcher, the chooser and the activity picked through it
        // are cleared rather than reopened.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Dr Hospital Localizador de Hospitais");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://www.facebook.com/PaginaExemplo/");
        startActivity(Intent.createChooser(sendIntent, "Compartilhar"));
    }
}
