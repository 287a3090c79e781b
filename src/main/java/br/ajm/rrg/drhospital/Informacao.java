/*
 * Shows the static information layout and holds no state or logic beyond that.
 */
package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.os.Bundle;

public class Informacao extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacao);
    }
}
