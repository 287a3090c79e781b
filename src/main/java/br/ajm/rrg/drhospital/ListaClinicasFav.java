/*
 * Lists the clinics handed over by the previous screen. A tap looks up the clinic's insurance
 * plans and specialties on the web service and opens the details screen. A long press asks for
 * confirmation, then removes the clinic from the list and deletes it from the repository. The two
 * gestures use separate fields: selectedClinicas feeds the search and selectedClinica feeds
 * deletion. On a tap, loadSession must fill login and senha before searchPlans, whose request
 * reads them; the response forwards the parsed lists, marks the user and returns to the main
 * screen when the login is reported invalid, or asks for a retry.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListaClinicasFav extends Activity {

	ClinicAdapter adapter;
	ListView listView;

	List<Clinic> clinicas = new ArrayList<Clinic>();
	/**
	 * Holds the last tapped clinic as its only entry; getParams reads index 0 and the details
	 * screen receives this list under HOSPITAL.
	 */
	private ArrayList<Clinic> selectedClinicas = new ArrayList<Clinic>();
	/**
	 * The last long-pressed clinic, read by the dialog's Ok handler and by updateFavorites.
	 */
	Clinic selectedClinica;
	
	List<User> credentials = new ArrayList<User>();
	private ArrayList<Specialty> especialidades = new ArrayList<Specialty>();
	private ArrayList<Unit> convenios = new ArrayList<Unit>();
	
	private byte[] encryptedLogin, encryptedSenha; 
	private String login, senha;

	private HostnameVerifier hostnameVerifier() {

		return new HostnameVerifier() {

			// Checks the certificate against the requested host; the clinic web service host may also present the hosting domain certificate
			@Override
			public boolean verify(String hostname, SSLSession session) {
				HostnameVerifier hv =
						HttpsURLConnection.getDefaultHostnameVerifier();
				if (hv.verify(hostname, session)) {
					return true;
				}
				return "clinic.hosting.example".equalsIgnoreCase(hostname)
						&& hv.verify("hosting.example", session);
			}
		};
	}
	
	/**
	 * Deletes whatever clinic selectedClinica holds when called, so the long-press handler sets
	 * that field first.
	 */
	public void updateFavorites() {
		
		MedicFindRepository dbHelper = new MedicFindRepository(ListaClinicasFav.this);
		dbHelper.deleteClinic(selectedClinica);
	}
	
	/**
	 * Decodes the first saved user's credentials into login and senha, decryption first and then
	 * StringCipher.decode. Each storeDecrypted is followed by its getDecrypted, so the login is
	 * taken before the password bytes are passed in. An empty user list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public void loadSession() {
    	
		MedicFindRepository dbHelper = new MedicFindRepository(ListaClinicasFav.this);
		
		credentials = dbHelper.loadUsers();
				
		encryptedLogin = credentials.get(0).getNameBytes();
		encryptedSenha = credentials.get(0).getPasswordBytes();
		
		AesDecryptor.storeDecrypted(encryptedLogin);
		String decryptedLogin = AesDecryptor.getDecrypted();
		
		AesDecryptor.storeDecrypted(encryptedSenha);
		String decryptedSenha = AesDecryptor.getDecrypted();
		
		login = StringCipher.decode(decryptedLogin);
		senha = StringCipher.decode(decryptedSenha);
		
	}

	/**
	 * Creates a new queue on every call and returns before any answer arrives; the callbacks
	 * handle the result.
	 */
	public void searchPlans() {

		RequestQueue requestQueue = Volley.newRequestQueue(this, new HurlStack() { 

			protected HttpURLConnection createConnection(URL url) throws IOException { 

				HttpsURLConnection urlConexao = (HttpsURLConnection) super.createConnection(url);  

				try {

					urlConexao.setHostnameVerifier(hostnameVerifier()); // Allowing verifier  
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return urlConexao;
			}				
		});  

		try {
			// The dialog is shown before the request is queued and dismissed in both the success and
			// error callbacks, which also stop the queue. Each path must keep its dismiss call.
			final ProgressDialog progress = new ProgressDialog(ListaClinicasFav.this);
			progress.setMessage("Carregando dados...");
			progress.show();

			StringRequest postRequest = new StringRequest(Request.Method.POST,"https://clinic.hosting.example/app/public/ws/pesqConsultPlCv",
					new Response.Listener<String>() { 
				@Override
				public void onResponse(String stringJSON) { 

					JSONArray jsArray;
					int i;
					try {
						// Cleared before parsing so a second tap neither appends to nor, on a
						// parse error, reopens the previous clinic's results.
						convenios.removeAll(convenios);
						especialidades.removeAll(especialidades);
						jsArray = new JSONArray(stringJSON);

						// Index 0 holds the plan objects and index 1 the specialty objects. A
						// response with fewer than two arrays throws here and, since both lists
						// were just cleared, leaves them empty.
						JSONArray j1 = jsArray.getJSONArray(0);
						JSONArray j2 = jsArray.getJSONArray(1);

						for (i =0; i< j1.length(); i++){
							JSONObject convenioObj = j1.getJSONObject(i);

							Unit unit = new Unit();
							unit.setNome(convenioObj.getString("nome_convenio"));
							unit.setCategoria(convenioObj.getString("id"));
							unit.setCodigo(convenioObj.getString("statusLogin"));
							convenios.add(unit);
						}

						for (i =0; i< j2.length(); i++){
							JSONObject statusObj = j2.getJSONObject(i);
							
							Specialty specialty = new Specialty();
							specialty.setSpecialtyName(statusObj.getString("nome_especialidade"));
							specialty.setSpecialtyId(statusObj.getString("id_especialidade"));
							specialty.setLoginStatus(statusObj.getString("statusLogin"));
							especialidades.add(specialty);
						}

					} catch (Exception e) {

					}

					// Reached after parsing whether it failed or not, so every response closes the
					// dialog and stops this call's queue.
					progress.dismiss();
					requestQueue.stop();

					// Both lists must be non-empty. For instance, one plan with an empty specialty
					// array still ends in the retry message, as does a parse error before both
					// lists were filled.
					if(convenios.size() > 0 && especialidades.size() > 0) {
						// Only the first entry of each list decides. statusLogin "1" in both opens
						// the details screen, while any other value, such as "0", is treated as
						// expired.
						if(especialidades.get(0).getLoginStatus().equalsIgnoreCase("1") && convenios.get(0).getCodigo().equalsIgnoreCase("1")) { //Verifica se login ainda esta valido									
							
							Intent intent = new Intent();													
							intent.setClass(ListaClinicasFav.this, DetalhesClinicas.class);													
							Bundle bundle = new Bundle(); 
							bundle.putSerializable("HOSPITAL", selectedClinicas);
							bundle.putSerializable("ESPECIALIDADE", especialidades);
							bundle.putSerializable("CONVENIO", convenios);

							intent.putExtras(bundle);

							startActivity(intent);

						} else {
							Toast.makeText(ListaClinicasFav.this, "Login Expirou !!!", Toast.LENGTH_LONG).show();
							
							MedicFindRepository dbHelper = new MedicFindRepository(ListaClinicasFav.this);
							// The decoded login from loadSession selects which saved user the
							// repository marks before returning to the main screen.
							dbHelper.markUsersState(login);
							
							
							returnToMain();			               

						}
					} else {
						Toast.makeText(ListaClinicasFav.this, "Nao conseguimos concluir a pesquisa, tente novamente ", Toast.LENGTH_LONG).show();
					} 	                    

				}
			}, new Response.ErrorListener() {
				// Network or HTTP failures come here instead of onResponse and close the dialog
				// and queue the same way.
				@Override
				public void onErrorResponse(VolleyError message) {
					// Handle error
					progress.dismiss();
					requestQueue.stop();

					Log.d("Error ", ""+message.toString());
						Toast.makeText(getBaseContext(), "Verifique sua internet, e tente novamente ", Toast.LENGTH_LONG).show();
				}
			}) {
				// Builds the POST form body: a6 a fixed value, a5 the password, a1 the login and
				// a2 the tapped clinic's id. The values are read from the fields when Volley sends
				// the request.
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("a6", "YOUR_APP_ID");

					params.put("a5", senha);
					params.put("a1", login);
					params.put("a2", selectedClinicas.get(0).getIdClinica());

					return params;
				}
			};
			// add it to the RequestQueue
			requestQueue.add(postRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void returnToMain() {

		Intent i = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the
		// task, so back does not reopen this list after an expired login.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(i);                	

	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_clinicas);

		listView = (ListView) findViewById(R.id.list);

		Bundle extras = getIntent().getExtras(); 

		// Without extras, the list starts empty and the empty view is shown.
		if (extras != null) { 
			clinicas= (List<Clinic>) extras.getSerializable("MESSAGE1");
		}

		adapter = new ClinicAdapter(this, clinicas);					
		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedClinica = null;
				// The clinic is stored in a field rather than captured, so the Ok handler deletes
				// whichever clinic was long-pressed most recently.
				selectedClinica = (Clinic) parent.getItemAtPosition(position);
				
				//Adding the button and his listener
				AlertDialog.Builder builder = new AlertDialog.Builder(ListaClinicasFav.this);
				builder.setMessage("Deseja excluir o "+selectedClinica.getNome()+" de seu favoritos ?");

				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The clinic is removed from the list and from the repository before the
						// adapter is told to redraw.
						clinicas.remove(selectedClinica);
						updateFavorites();
						Toast.makeText(ListaClinicasFav.this, selectedClinica.getNome()+" foi removido de seu favoritos !!", Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
						
					}
				});

				// Cancel does nothing beyond the dialog's own dismissal, leaving the list and
				// repository untouched.
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				//Creating dialog box
				AlertDialog dialog = builder.create();
				dialog.show();
				// Consume the long press so it does not also trigger the item click
				return true;
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Clinic selected = (Clinic) parent.getItemAtPosition(position);

				selectedClinicas.removeAll(selectedClinicas); //Remover item anterior, do contrario vai pegar o mesmo de sempre
				selectedClinicas.add(selected);
				
				// Credentials are re-read on every tap, before the request that sends them.
				loadSession();
				searchPlans();
			}
		});


		TextView cabecalho = new TextView(this);
		cabecalho.setBackgroundColor(Color.GRAY);
		cabecalho.setTextColor(Color.WHITE);
		cabecalho.setText(R.string.texto_cabecalho);
		cabecalho.setPadding(8, 8, 0, 8);

		TextView rodape = new TextView(this);
		rodape.setText(getResources().getQuantityString(
				R.plurals.texto_rodape, adapter.getCount(), adapter
				.getCount()));
		rodape.setBackgroundColor(Color.LTGRAY);
		rodape.setGravity(Gravity.RIGHT);
		rodape.setPadding(0, 8, 8, 8);
		// With no rows, the list is hidden and the layout's android.R.id.empty view is shown
		// instead.
		listView.setEmptyView(findViewById(android.R.id.empty));    
	}

}
