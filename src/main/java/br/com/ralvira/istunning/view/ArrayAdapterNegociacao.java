/*
 * Shows an array of Negociacao items as rows with an image, a cleaned name, the offered value
 * formatted as money and the negotiation status, reusing rows through a holder stored as each
 * row's tag.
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
import br.com.ralvira.istunning.model.Negociacao;
import br.com.ralvira.istunning.utility.Imagens;
import br.com.ralvira.istunning.utility.Textos;

public class ArrayAdapterNegociacao extends ArrayAdapter<Negociacao> {
	
	/**
	 * Caches the four child views of a row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		
		private ImageView icon;
		private TextView nome;
		private TextView valorOferta;
		private TextView status;
	}

	private final Context context;
	private final Negociacao[] values;

	public ArrayAdapterNegociacao(Context context, Negociacao[] values) {
		super(context, R.id.mainListView, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		View rowView = convertView;
		Negociacao negociacao = this.values[position];

		// With no recycled row, one is inflated without being attached and tagged with a new
		// holder; otherwise the tag supplies it.
		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.cell_listview_negociacao, parent,
					false);

			viewHolder = new ViewHolder();

			viewHolder.icon = (ImageView) rowView.findViewById(R.id.img);
			viewHolder.nome = (TextView) rowView.findViewById(R.id.nome);
			viewHolder.valorOferta = (TextView) rowView.findViewById(R.id.valor);
			viewHolder.status = (TextView) rowView.findViewById(R.id.status);
			
			rowView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) rowView.getTag();
		}

		Imagens.loadPictures(viewHolder.icon, negociacao.getUrl_imagem());

		viewHolder.nome.setText(Textos.cleanAll(negociacao.getNome()));
		
		// The offered value is formatted by Textos.formatarDinheiro before going into the
		// valor_oferta string, while the status goes into its string as received.
		viewHolder.valorOferta.setText(context.getString(R.string.valor_oferta,
				Textos.formatarDinheiro(negociacao.getValor_oferecido())));
		
		viewHolder.status.setText(context.getString(R.string.status, negociacao.getStatus_negociacao()));

		return rowView;
	}
}
