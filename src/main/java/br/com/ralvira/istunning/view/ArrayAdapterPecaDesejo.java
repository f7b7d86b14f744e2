/*
 * Fills data rows for PecaDesejo items using the same row layout and view-holder pattern as the
 * plain Peca list. It has no badge. The second line shows nome_fantasia, and the image is loaded
 * with Imagens.loadPictures rather than the light variant.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.PecaDesejo;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

import java.util.List;

public class ArrayAdapterPecaDesejo extends ArrayAdapterPaginado<PecaDesejo> {

	public ArrayAdapterPecaDesejo(Activity context, List<PecaDesejo> values) {
		super(context, values);
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById; it is stored as the row's
	 * tag.
	 */
	private static class ViewHolder {
		  private ImageView icon;
		  private TextView nomePeca;
		  private TextView nomeVendedora;
		  private TextView valor;
		}
    
		@Override
		public View getDataRow(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			
			// Position is always a data index here, because getView sends positions past the end
			// to the footer instead.
			PecaDesejo peca = values.get(position);

			// Lookup and the 13sp text size are applied only when the row is first inflated.
			if (convertView == null) {
			      LayoutInflater inflater = (LayoutInflater) context
			          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			      rowView = inflater.inflate(R.layout.cell_listview_peca, parent, false);
			      ViewHolder viewHolder = new ViewHolder();
			      viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon);
			      viewHolder.nomePeca = (TextView) rowView.findViewById(R.id.titleList);
			      viewHolder.nomeVendedora = (TextView) rowView.findViewById(R.id.descriptionList);
			      viewHolder.valor = (TextView) rowView.findViewById(R.id.valueList);
			      viewHolder.valor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			      rowView.setTag(viewHolder);
		    }
			ViewHolder holder = (ViewHolder) rowView.getTag();
			// Image, name and seller text are rebound on every call, because a recycled row still
			// shows the previous item.
			Imagens.loadPictures(holder.icon, peca.getUrl_imagem());
			
			holder.nomePeca.setText(Textos.cleanAll(peca.getNome()));
			holder.nomeVendedora.setText(Textos.cleanAll(peca.getNome_fantasia()));
			
			// A null price shows the confirm-with-seller string instead of a formatted amount.
			if(peca.getValor_para_venda()==null){
				holder.valor.setText(context.getResources().getString(R.string.confirm_seller));
			}else{
				holder.valor.setText(Textos.formatarDinheiro(peca.getValor_para_venda()));
			}
			return rowView;
		}

}
