/*
 * Turns a list of Appointment objects into rows for a list view. Each row shows the clinic name, a
 * "STATUS - " line built from the description, and an icon chosen from the status code. Codes "2"
 * and "4" also show the appointment time. The adapter only reads the list it is given, so any
 * change to that list must be followed by the usual adapter change notification.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppointmentAdapter extends BaseAdapter {

    Context contexto;
    List<Appointment> consulta;

    public AppointmentAdapter(Context contexto, List<Appointment> agenda) {
        this.contexto = contexto;
        this.consulta = agenda;
    }

    @Override
    public int getCount() {
        return consulta.size();
    }

    @Override
    public Object getItem(int position) {
        return consulta.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        Appointment a = consulta.get(position);


        LayoutInflater inflater = (LayoutInflater) contexto
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view is discarded. Passing a null
        // parent means layout parameters from the row's root element are not applied.
        view = inflater.inflate(R.layout.item_hospital, null);

        TextView txtSigla = (TextView) view.findViewById(R.id.txtNome);
        txtSigla.setText(a.getNomeClinica());

        TextView txtTitulo = (TextView) view.findViewById(R.id.txtCidade);
        txtTitulo.setText("STATUS - " + a.getDescricaoConsulta());

        TextView txtAutor = (TextView) view.findViewById(R.id.txtDistancia);
        // Cleared first, so statuses "1" and "3" and any unmatched code show an empty third line.
        txtAutor.setText("");

        ImageView imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
        // An unmatched code keeps whatever image the layout declares. A null status throws before
        // any branch is taken.
        if(a.getStatusConsulta().equalsIgnoreCase("1")) {
            imgLogo.setImageResource(R.drawable.medio);
        } else if(a.getStatusConsulta().equalsIgnoreCase("2")) {
            imgLogo.setImageResource(R.drawable.bom);
            // Shows the first 16 characters of the time text. A 19-character value loses its last
            // 3 characters, and a value shorter than 16 throws.
            txtAutor.setText("DATA CONSULTA - "+ a.getHorarioConsulta().substring(0,16));
        } else if(a.getStatusConsulta().equalsIgnoreCase("3")) {
            imgLogo.setImageResource(R.drawable.ruim);
        } else if(a.getStatusConsulta().equalsIgnoreCase("4")) {
            imgLogo.setImageResource(R.drawable.neutro);
            txtAutor.setText("DATA CONSULTA - "+ a.getHorarioConsulta().substring(0,16));
        }
        return view;
    }
}
