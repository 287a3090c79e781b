/*
 * Turns JSON array text into User objects, reading ps, name and email into the string fields,
 * while state and both byte fields stay null.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserParser {
    private Context context;

    public UserParser(Context context) {
        this.context = context;
    }

    public ArrayList<User> parse(String conteudoJson) {

        ArrayList<User> users = new ArrayList<User>();

        // getString throws when a key is missing. The error is printed and the users parsed so far
        // are returned; for example, a first element without email yields an empty list.
        try {

            JSONArray jsonArray = new JSONArray(conteudoJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                User e = new User();

                e.setPassword(jsonObject.getString("ps"));

                String nome = jsonObject.getString("name");
                e.setName(nome);

                e.setEmail(jsonObject.getString("email"));


                users.add(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return users;
    }



}
