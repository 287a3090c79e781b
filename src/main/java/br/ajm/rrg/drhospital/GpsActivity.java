package br.ajm.rrg.drhospital;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

//opens the map app at the place given by the extras latitude and longitude
public class GpsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String latitude = extras.getString("latitude");
        String longitude = extras.getString("longitude");
        String point = latitude + "," + longitude;
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        startActivity(map);
        finish();
    }
}
