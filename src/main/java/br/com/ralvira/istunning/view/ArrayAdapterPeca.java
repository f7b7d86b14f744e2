/*
 * Fills each data row of the paginated list with one Peca: its image, its cleaned name, its
 * cleaned owner name, a price or a confirm-with-seller text, and a "new" badge over the icon.
 * Child views are looked up once when a row is inflated and kept in a holder stored as the row's
 * tag. Recycled rows then only rebind their values.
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
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

public class ArrayAdapterPeca extends ArrayAdapterPaginado<Peca> {

	public ArrayAdapterPeca(Activity context, List<Peca> values) {
		super(context, values);
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		  private ImageView icon;
		  private TextView nomePeca;
		  private TextView nomeVendedora;
		  private TextView valor;
		  private BadgeView newBadge;
		}
    
		@Override
		public View getDataRow(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			
			Peca peca = values.get(position);

			// Only a freshly inflated row gets the 13sp text size and the badge; recycled rows
			// keep both through their holder.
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
			      // The badge is tied to the icon view when it is created, so each row owns a
			      // single badge for its whole life.
			      viewHolder.newBadge = new BadgeView(getContext(), viewHolder.icon);
			      viewHolder.newBadge.setText(getContext().getString(R.string.novo));
			      viewHolder.newBadge.setBadgeMargin(2, 4);
			      rowView.setTag(viewHolder);
		    }
			ViewHolder holder = (ViewHolder) rowView.getTag();
			Imagens.loadPicturesLight(holder.icon, peca.getUrl_imagem());
			holder.nomePeca.setText(Textos.cleanAll(peca.getNome()));
			holder.nomeVendedora.setText(Textos.cleanAll(peca.getNome_dona()));
			
			// A missing price shows the confirm-with-seller string instead of passing null to the
			// money formatter.
			if(peca.getValor_para_venda()==null){
				holder.valor.setText(context.getResources().getString(R.string.confirm_seller));
			}else{
				holder.valor.setText(Textos.formatarDinheiro(peca.getValor_para_venda()));
			}
			// The badge shows when item_novo is present and not "0": "1" shows it, while "0" or
			// null hides it. The hide branch is needed because a recycled row may still show the
			// badge from an earlier item.
			if(peca.getItem_novo()!=null && !("0".equals(peca.getItem_novo()))){
				holder.newBadge.show();
			}else{
				holder.newBadge.hide();
			}
			
			return rowView;
		}

}
