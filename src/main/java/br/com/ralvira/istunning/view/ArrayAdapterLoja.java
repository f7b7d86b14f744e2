/*
 * Shows an array of Loja items as rows with a logo loaded by Imagens.loadPictures and a cleaned
 * store name, reusing rows through a holder stored as each row's tag.
 */
package br.com.ralvira.istunning.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Loja;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

public class ArrayAdapterLoja extends ArrayAdapter<Loja> {
	
	private static class ViewHolder {
		
		private ImageView icon;
		private TextView nomeLoja;
	}

	private final Context context;
	private final Loja[] values;

	/**
	 * The given array is kept and indexed directly by position in getView.
	 */
	public ArrayAdapterLoja(Context context, Loja[] values) {
		super(context, R.id.mainListView, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		View rowView = convertView;
		Loja loja = this.values[position];

		// With no recycled row, cell_listview_peca is inflated without being attached and its
		// views stored in a new holder; otherwise the holder comes from the tag.
		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.cell_listview_peca, parent,
					false);

			viewHolder = new ViewHolder();

			viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon);
			viewHolder.nomeLoja = (TextView) rowView.findViewById(R.id.titleList);

			rowView.setTag(viewHolder);

		} else {
			
			viewHolder = (ViewHolder) rowView.getTag();
		}

		Imagens.loadPictures(viewHolder.icon, loja.getUrl_logo());
		viewHolder.nomeLoja.setText(Textos.cleanAll(loja.getNome_loja()));

		return rowView;
	}
}
