/*
 * Feeds a list of Specialty objects to an Android adapter view. Each row is inflated from
 * item_unitarios and shows the specialty name in txtNome. The adapter keeps the caller's list
 * instead of a copy, so changes to it appear once the view refreshes.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SpecialtyAdapter extends BaseAdapter {

    Context context;
    List<Specialty> specialties;

    public SpecialtyAdapter(Context context, List<Specialty> specialties){
        this.context = context;
        this.specialties = specialties;
    }

    @Override
    public int getCount() {
        return specialties.size();
    }

    @Override
    public Object getItem(int position) {
        return specialties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when earlier items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Specialty u = specialties.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout params on the root of item_unitarios are ignored, and a
        // new row view is built on every call.
        View item = inflater.inflate(R.layout.item_unitarios, null);

        TextView txtNome = (TextView) item.findViewById(R.id.txtNome);
        txtNome.setText(u.getSpecialtyName());

        return item;
    }
}
