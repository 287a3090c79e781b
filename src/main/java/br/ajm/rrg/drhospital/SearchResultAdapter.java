/*
 * Binds hospital search results to rows of the item_hospital layout, the same layout the clinic
 * list uses. It fills in the name, city and distance label and chooses the row icon from the
 * status code. Rows index straight into the list given to the constructor, and row ids are
 * positions.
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

public class SearchResultAdapter extends BaseAdapter {

    Context context;
    List<SearchResult> hospitals;

    public SearchResultAdapter(Context context, List<SearchResult> hospitals){
        this.context = context;
        this.hospitals = hospitals;
    }

    @Override
    public int getCount() {
        return hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchResult b = hospitals.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.item_hospital, null);

        TextView txtNome = (TextView) item.findViewById(R.id.txtNome);
        txtNome.setText(b.getName());

        TextView txtCidade = (TextView) item.findViewById(R.id.txtCidade);
        txtCidade.setText(b.getCity());

        TextView txtDistancia = (TextView) item.findViewById(R.id.txtDistancia);
        txtDistancia.setText(b.getDistanceText());

        ImageView logo = (ImageView) item.findViewById(R.id.imgLogo);


        // Status 1, 2 and 3 map to bom, medio and ruim; any other status leaves the image view as
        // the freshly inflated layout has it.
        if (b.getStatus() == 1){
            logo.setImageResource(R.drawable.bom);
        } else if (b.getStatus() == 2){
            logo.setImageResource(R.drawable.medio);
        } else if (b.getStatus() == 3){
            logo.setImageResource(R.drawable.ruim);
        }

        return item;
    }
}
