/*
 * Builds rows for a paged list of Look items from the list and context inherited from
 * ArrayAdapterPaginado, each with a loaded image, a cleaned name and a description passed through
 * Textos.crop40chars.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Look;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

import java.util.List;

public class ArrayAdapterLook extends ArrayAdapterPaginado<Look> {
	
	private static class ViewHolder {
		
		private ImageView icon;
		private TextView nome;
		private TextView descricao;
	}

	public ArrayAdapterLook(Activity context, List<Look> dList) {
		super(context, dList);
	}

	/**
	 * Recycles convertView when present; otherwise inflates a row and caches its three views in a
	 * ViewHolder stored as the tag.
	 */
	public View getDataRow(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View rowView = convertView;
		Look look = this.values.get(position);

		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Same row layout as ArrayAdapterCloset, but only the image, name and description
			// views are filled here.
			rowView = inflater.inflate(R.layout.cell_listview_look, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.icon = (ImageView) rowView.findViewById(R.id.look);
			viewHolder.nome = (TextView) rowView.findViewById(R.id.titleList);
			viewHolder.descricao = (TextView) rowView.findViewById(R.id.descriptionList);

			rowView.setTag(viewHolder);

		} else {
			
			viewHolder = (ViewHolder) rowView.getTag();
		}

		Imagens.loadPictures(viewHolder.icon, look.getUrl_look());
		viewHolder.nome.setText(Textos.cleanAll(look.getNome_look()));
		viewHolder.descricao.setText(Textos.crop40chars(look.getDescricao_look()));

		return rowView;
	}
}
