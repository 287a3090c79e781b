/*
 * Feeds a list view with one row per clinic, reading straight from the list passed in, so a
 * position indexes that list and a row id equals its position. Each row shows the clinic's name,
 * city and distance label. It also shows an icon marking whether the clinic is open at the current
 * local time of day.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClinicAdapter extends BaseAdapter {

    Context context;
    List<Clinic> clinicas;

    public ClinicAdapter(Context context, List<Clinic> clinicas) {
        this.context = context;
        this.clinicas = clinicas;
    }

    @Override
    public int getCount() {
        return clinicas.size();
    }

    @Override
    public Object getItem(int position) {
        return clinicas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // pega a clinica da posicao
        final Clinic h = clinicas.get(position);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.item_hospital, null);

        // atualiza views do item
        TextView txtSigla = (TextView) view.findViewById(R.id.txtNome);
        txtSigla.setText(h.getNome());

        TextView txtTitulo = (TextView) view.findViewById(R.id.txtCidade);
        String dados = h.getCidade();
        txtTitulo.setText(dados);


        TextView txtAutor = (TextView) view.findViewById(R.id.txtDistancia);
        txtAutor.setText(h.getDistancia());

        ImageView imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
        // Parsing with only HH:mm puts all three values on the same epoch day, so comparing
        // getTime() compares times of day. The current time is formatted and then reparsed to drop
        // its date.
        SimpleDateFormat formatadorDataHora = new SimpleDateFormat("HH:mm");
        // A null or malformed hour makes parse throw; the catch then skips setImageResource and
        // leaves the icon as inflated.
        try {
            Date data1 = formatadorDataHora.parse(h.getHorarioAbertura());
            Date data2 = formatadorDataHora.parse(h.getHorarioFechamento());
            Date data3 = formatadorDataHora.parse(formatadorDataHora.format(new Date()));
            // Closed means before opening, or at or after closing. With hours 08:00 to 18:00,
            // 07:59 and 18:00 give ruim, while 08:00 and 17:59 give bom.
            if (data1.getTime() > data3.getTime() || data2.getTime() <= data3.getTime()) {
                imgLogo.setImageResource(R.drawable.ruim);
            } else {
                imgLogo.setImageResource(R.drawable.bom);
            }
        } catch(Exception e) {
        }
        return view;
    }
}
