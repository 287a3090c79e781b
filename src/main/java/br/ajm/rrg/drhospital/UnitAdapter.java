/*
 * Adapter that renders each Unit as a single row showing only its name.
 */
package br.ajm.rrg.drhospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class UnitAdapter extends BaseAdapter {

	Context contexto;
	List<Unit> unidades;

	public UnitAdapter(Context contexto, List<Unit> farmalist) {
		this.contexto = contexto;
		this.unidades = farmalist;
	}

	@Override
	public int getCount() {
		return unidades.size();
	}

	@Override
	public Object getItem(int position) {
		return unidades.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which stays valid only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// pega a unidade da posicao
		Unit u = unidades.get(position);

		// infla a view que define o visual do item
		LayoutInflater inflater = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and the recycled view is not reused. With a null
		// parent, the root's layout parameters are not applied.
		view = inflater.inflate(R.layout.item_unitarios, null);

		TextView txtSigla = (TextView) view.findViewById(R.id.txtNome);
		txtSigla.setText(u.getNome());

		return view;
	}
}
