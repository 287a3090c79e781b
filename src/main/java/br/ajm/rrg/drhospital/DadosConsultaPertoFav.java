package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Faz pesquisa de hospitais mais proximo da posição atual do usuário
 */
public class DadosConsultaPertoFav extends Activity {

	private ArrayList<SearchResult> hospitals = new ArrayList<SearchResult>();
	private int userId;
	private String dados;
	private byte[] encryptedUser; // array para guardar o usuário criptografado
									// vindo do banco de dados
	private byte[] encryptedPassword; // array para guardar a senha criptografada
										// vindo do banco de dados
	private String user; // variável para receber o usuário decriptografado
	private String password; // variável para receber a senha decriptografada

	List<User> credentials = new ArrayList<User>();
	private String latitude;
	private String longitude;

	// Checks the server's certificate against the host that was asked for
	private HostnameVerifier createHostnameVerifier() {
		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
				return hv.verify(hostname, session);
			}
		};
		return hostnameVerifier;
	}

	public void loadCredentials() {
		MedicFindRepository db = new MedicFindRepository(this);
		credentials = db.loadUsers(); // método para carregar o usuério e a senha
		encryptedUser = credentials.get(0).getNameBytes();
		encryptedPassword = credentials.get(0).getPasswordBytes();

		// Decrypt the usuário (mesma lógica para a senha)
		AesDecryptor.storeDecrypted(encryptedUser);
		String DecryptedUsuario = AesDecryptor.getDecrypted();

		AesDecryptor.storeDecrypted(encryptedPassword);
		String DecryptedSenha = AesDecryptor.getDecrypted();

		user = StringCipher.decode(DecryptedUsuario); // atribuo o usuario descriptografado
													// para a variável "usuario"
		password = StringCipher.decode(DecryptedSenha); // atribuo a senha descriptografada
													// para a variável "senha"		
		
	}

	// Faz a pesquisa de hospitais
	public void requestNearbyHospitals() {

		// Iniciando uma requisição via HTTP POST
		RequestQueue queue = Volley.newRequestQueue(this, new HurlStack() {
			@Override
			protected HttpURLConnection createConnection(URL url) throws IOException {
				HttpsURLConnection httpsConnection = (HttpsURLConnection) super.createConnection(url);
				try {
					httpsConnection.setHostnameVerifier(createHostnameVerifier());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return httpsConnection;
			}
		});
		
		try{
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Carregando dados...");
		progressDialog.show();

		StringRequest postRequest = new StringRequest(Request.Method.POST, "https://hospitais.example/public/ws/pesquisa", new Response.Listener<String>() {
			// Tratando a resposta da Requisição HTTP
			@Override
			public void onResponse(String response) {

				// Usando o parser para listar os Hospitais próximos
				SearchResultParser parser = new SearchResultParser(getBaseContext());
				ArrayList<SearchResult> hospitals = parser.parse(response);

				progressDialog.dismiss();
				queue.stop();

				if (hospitals.size() > 0) {

					if (hospitals.get(0).getLoginStatus().equalsIgnoreCase("1")) {
						Intent i = new Intent();
						i.setClass(DadosConsultaPertoFav.this, ListaHospitaisFav.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("MESSAGE1", hospitals);
						i.putExtras(bundle);
						startActivity(i);
						finish();

					} else {

						Toast.makeText(DadosConsultaPertoFav.this, "Login Expirou !!!", Toast.LENGTH_LONG).show();
						// Atuliza status do login para inativo
						MedicFindRepository db = new MedicFindRepository(DadosConsultaPertoFav.this);
						db.markUsersState(user);

						// Abrir a tela de login (a activity principal) para inserir uma
						// nova senha
						openMainActivity();

					}

				} else {
					Toast.makeText(DadosConsultaPertoFav.this, "Erro ao processar dados, tente novamente !!!", Toast.LENGTH_LONG).show();
					Intent hs = new Intent(DadosConsultaPertoFav.this, MenuPrincipal.class);
					startActivity(hs);
					finish();

				}

			}
		}, new Response.ErrorListener() { // quando acontecer erros na resposta do
											// servidor

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				queue.stop();
				Log.d("Error ", "" + error.toString());
				Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ", Toast.LENGTH_LONG).show();

				Intent dg = new Intent(DadosConsultaPertoFav.this, MenuPrincipal.class);
				startActivity(dg);
				finish();

			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				String userId = String.valueOf(DadosConsultaPertoFav.this.userId);
				
				params.put("a", "");
				params.put("a4",DadosConsultaPertoFav.this.dados);
				params.put("a2", DadosConsultaPertoFav.this.latitude );
				params.put("a3", DadosConsultaPertoFav.this.longitude);
				params.put("a6", "APP_TOKEN"); // Token de validação
				params.put("a5", DadosConsultaPertoFav.this.password);
				params.put("a1", DadosConsultaPertoFav.this.user);
				return params;

			}
		};

		// Tempo limite de 20 s e uma nova tentativa
		postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postRequest);
		
		}catch(Exception e){
			
			e.printStackTrace();
			
		}

	}

	//chama a activity de login
	public void openMainActivity() {

		Intent main = new Intent(this, MainActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(main);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			this.dados = extras.getString("dados");
			this.latitude = extras.getString("latitude");
			this.longitude = extras.getString("longitude");

		}
		loadCredentials();
		requestNearbyHospitals();
	}
}
