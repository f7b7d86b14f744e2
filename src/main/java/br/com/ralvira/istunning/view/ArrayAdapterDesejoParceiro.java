/*
 * Builds rows for a paged list of Desejo items from the list and context inherited from
 * ArrayAdapterPaginado. Each row shows the type, color and size, a price range, the request date
 * and, when present, the completion date; missing text fields show N.A. and missing prices R$ N.A.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;
import br.com.ralvira.istunning.model.Desejo;
import br.com.ralvira.istunning.utility.Textos;

import java.util.List;

public class ArrayAdapterDesejoParceiro extends ArrayAdapterPaginado<Desejo> {
	
	/**
	 * Holds a row's five text views so recycling skips the lookups.
	 */
	private static class ViewHolder {
		
		private TextView tipoPeca;
		private TextView corETamanho;	
		private TextView preco;
		private TextView solicitacao;
		private TextView conclusao;
	}

    private static final String NA_STRING = "N.A.";
    private static final String R$_NA_STRING = "R$ " + NA_STRING;

	public ArrayAdapterDesejoParceiro(Activity context, List<Desejo> dList) {
		super(context, dList);
	}

	/**
	 * Recycles convertView when given; otherwise inflates cell_listview_desejos_parceiro and
	 * caches its views in a ViewHolder tag.
	 */
	public View getDataRow(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View rowView = convertView;
		Desejo desejo = this.values.get(position);

		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.cell_listview_desejos_parceiro, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.tipoPeca = (TextView) rowView.findViewById(R.id.tipoPeca);
			viewHolder.corETamanho = (TextView) rowView.findViewById(R.id.corETamanho);
			viewHolder.preco = (TextView) rowView.findViewById(R.id.faixaPreco);
			viewHolder.solicitacao = (TextView) rowView.findViewById(R.id.solicitacao);
			viewHolder.conclusao = (TextView) rowView.findViewById(R.id.conclusao);

			rowView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) rowView.getTag();
		}

		// Only the type name is shown bare; color and size are combined through the cor_e_tamanho
		// string, each null replaced on its own.
		viewHolder.tipoPeca.setText(desejo.getNome_peca() == null ? NA_STRING : desejo.getNome_peca());

		viewHolder.corETamanho.setText(context.getString(R.string.cor_e_tamanho,
				desejo.getCor() == null ? NA_STRING : desejo.getCor(),
						desejo.getTamanho() == null ? NA_STRING : desejo.getTamanho()));

		viewHolder.preco.setText(context.getString(R.string.preco_de_ate,
				desejo.getFaixa_preco_inicial() == null ? R$_NA_STRING : Textos.formatarDinheiro(desejo.getFaixa_preco_inicial()),
						desejo.getFaixa_preco_final() == null ? R$_NA_STRING : Textos.formatarDinheiro(desejo.getFaixa_preco_final())));

		// The request date goes into its format string as received, with no null check.
		viewHolder.solicitacao.setText(context.getString(R.string.solicitacao, desejo.getData_solicitacao()));

		// When there is no completion date the text is cleared, so a recycled row does not keep
		// the date from its previous item.
		if (desejo.getData_conclusao() != null) {

			viewHolder.conclusao.setText(context.getString(R.string.conclusao, desejo.getData_conclusao()));
		} else {
			viewHolder.conclusao.setText("");
		}

		return rowView;
	}
}
