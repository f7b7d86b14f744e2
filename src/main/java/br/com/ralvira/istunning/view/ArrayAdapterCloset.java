/*
 * Shows an array of Peca items as list rows with an image, a cleaned name, a description and a
 * sale marker, reusing row views through a holder stored as each row's tag.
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
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

public class ArrayAdapterCloset extends ArrayAdapter<Peca> {
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		
		private ImageView icon;
		private TextView nome;
		private TextView descricao;
		private TextView sale;
	}

	private final Context context;
	private final Peca[] values;

	public ArrayAdapterCloset(Context context, Peca[] values) {
		super(context, R.id.mainListView, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		View rowView = convertView;
		Peca peca = this.values[position];

		// A null convertView means there is no row to recycle: a row is inflated without being
		// attached, with parent still supplying layout parameters, and tagged with a new holder.
		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.cell_listview_look, parent,
					false);

			viewHolder = new ViewHolder();

			viewHolder.icon = (ImageView) rowView.findViewById(R.id.look);
			viewHolder.nome = (TextView) rowView.findViewById(R.id.titleList);
			viewHolder.descricao = (TextView) rowView.findViewById(R.id.descriptionList);
			viewHolder.sale = (TextView) rowView.findViewById(R.id.sale);

			rowView.setTag(viewHolder);

		} else {
			
			viewHolder = (ViewHolder) rowView.getTag();
		}

		Imagens.loadPictures(viewHolder.icon, peca.getUrl_imagem());
		
		// Both branches are needed because a recycled row keeps the marker state of its previous
		// item; INVISIBLE hides the marker but keeps its space in the layout.
		if (peca.getBrechic_item_id() != null) {
			
			viewHolder.sale.setVisibility(View.VISIBLE);
		} else {
			
			viewHolder.sale.setVisibility(View.INVISIBLE);
		}
		
		viewHolder.nome.setText(Textos.cleanAll(peca.getNome()));
		viewHolder.descricao.setText(peca.getDescricao());

		return rowView;
	}
}
