/*
 * Shows Peca rows on the piece selection screen, and its context must be an
 * ActivityParceiroSelecionarPecas because it is cast to that class in several places. When
 * isFlagPecasSelecionadas is true, each row shows a remove button. The button drops the piece from
 * the activity's included collection and from this list. Otherwise each row shows a toggle whose
 * checked state mirrors whether that collection contains the piece. Size and price are written
 * through formatted string resources, and the "new" badge follows item_novo.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.ralvira.istunning.activity.ActivityParceiroSelecionarPecas;
import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Peca;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

public class ArrayAdapterPecaResponderDesejo extends ArrayAdapterPaginado<Peca> {
	
	/**
	 * Removes by index and refreshes the list; every later row moves up one position.
	 */
	public void removerItem(final int position){
		values.remove(position);
		notifyDataSetChanged();
	}
	
	public ArrayAdapterPecaResponderDesejo(Activity context, List<Peca> values) {
		super(context, values);
	}
	
	
	
	/**
	 * Caches the row's child views and its badge; it is stored as the row's tag.
	 */
	public static class ViewHolder {
		  private ImageView icon;
		  private TextView nomePeca;
		  private TextView tipo;
		  private TextView tamanho;
		  private TextView preco;
		  private BadgeView newBadge;
		  private ToggleButton incluir;
		  private Button remover;
		}
    
		@Override
		public View getDataRow(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			 
			Peca peca = values.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			      rowView = inflater.inflate(R.layout.cell_listview_peca_responder_desejo, parent, false);
			      final ViewHolder viewHolder = new ViewHolder();
			      viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon);
			      viewHolder.nomePeca = (TextView) rowView.findViewById(R.id.titleList);
			      viewHolder.tipo = (TextView) rowView.findViewById(R.id.tipoList);
			      viewHolder.tamanho = (TextView) rowView.findViewById(R.id.tamanhoList);
			      viewHolder.preco = (TextView) rowView.findViewById(R.id.precoList);
			      viewHolder.preco.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			      viewHolder.newBadge = new BadgeView(getContext(), viewHolder.icon);
			      viewHolder.newBadge.setText(getContext().getString(R.string.novo));
			      viewHolder.newBadge.setBadgeMargin(2, 4);
			      viewHolder.incluir = (ToggleButton) rowView.findViewById(R.id.togglebutton);
			      viewHolder.remover = (Button) rowView.findViewById(R.id.removerButton);
			      // The mode is read only when the row is inflated. Only the control for that mode
			      // is made visible, and the other keeps the visibility the layout gives it.
			      if(((ActivityParceiroSelecionarPecas)context).isFlagPecasSelecionadas()){
			    	  viewHolder.remover.setVisibility(View.VISIBLE);
			      }else{
			    	  viewHolder.incluir.setVisibility(View.VISIBLE);
			      }
			      rowView.setTag(viewHolder);
		    }
			ViewHolder holder = (ViewHolder) rowView.getTag();
			Imagens.loadPicturesLight(holder.icon, peca.getUrl_imagem());
			holder.nomePeca.setText(Textos.cleanAll(peca.getNome()));
			holder.tipo.setText(peca.getTipo_peca());
			if(((ActivityParceiroSelecionarPecas)context).isFlagPecasSelecionadas()){
				// The position is stored on the button because a recycled row's button serves
				// other positions. The listener reads the tag when clicked instead of relying on
				// the value it captured.
				holder.remover.setTag(position);
				holder.remover.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// For a tap on row 2, values.get(2) is first taken out of the included
						// collection and only then removed from the list. After the list removal,
						// index 2 would point at the next piece.
						final int position = (Integer) v.getTag();
						((ActivityParceiroSelecionarPecas)context).getPecasIncluidas().remove(values.get(position));
						values.remove(position);
						notifyDataSetChanged();
					}
				});
			}else{
				// The checked state is worked out again on every bind, so a recycled row never
				// keeps another piece's check.
				final boolean incluir = ((ActivityParceiroSelecionarPecas)context).getPecasIncluidas().contains(peca);
				holder.incluir.setChecked(incluir);
			}
			// Size and price are inserted into the R.string.tamanho and R.string.preco templates
			// rather than shown bare.
			holder.tamanho.setText(context.getString(R.string.tamanho,peca.getTamanho()));
			
			if(peca.getValor_para_venda()==null){
				holder.preco.setText(context.getString(R.string.preco, context.getResources().getString(R.string.confirm_seller)));
			}else{
				holder.preco.setText(context.getString(R.string.preco, Textos.formatarDinheiro(peca.getValor_para_venda())));
			}
			
			// Shows the badge unless item_novo is null or "0". Hiding it explicitly clears a badge
			// left over from a recycled row.
			if(peca.getItem_novo()!=null && !("0".equals(peca.getItem_novo()))){
				holder.newBadge.show();
			}else{
				holder.newBadge.hide();
			}
			
			return rowView;
		}

}
