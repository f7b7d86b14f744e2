/*
 * Builds rows for a paged list of Desejo items from the list and context inherited from
 * ArrayAdapterPaginado. Each row shows type and size, color, a price range and a localized status,
 * with N.A. in place of any missing value.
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

public class ArrayAdapterDesejo extends ArrayAdapterPaginado<Desejo> {
	
	private static class ViewHolder {
		
		private TextView tipoPecaETamanho;
		private TextView cor;
		private TextView preco;
		private TextView status;
	}

    /**
     * Placeholder for null fields; the price variant adds the R$ prefix so a missing bound reads
     * like an amount.
     */
    private static final String NA_STRING = "N.A.";
    private static final String R$_NA_STRING = "R$ " + NA_STRING;

	public ArrayAdapterDesejo(Activity context, List<Desejo> dList) {
		super(context, dList);
	}

	/**
	 * Recycles convertView when given; otherwise inflates a row and caches its four text views in
	 * a ViewHolder tag.
	 */
	public View getDataRow(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		View rowView = convertView;
		Desejo desejo = this.values.get(position);

		if (rowView == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			rowView = inflater.inflate(R.layout.cell_listview_desejos, parent,
					false);

			viewHolder = new ViewHolder();

			viewHolder.tipoPecaETamanho = (TextView) rowView.findViewById(R.id.tipoETamanho);
			viewHolder.cor = (TextView) rowView.findViewById(R.id.cor);
			viewHolder.preco = (TextView) rowView.findViewById(R.id.faixaPreco);
			viewHolder.status = (TextView) rowView.findViewById(R.id.status);

			rowView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) rowView.getTag();
		}

		viewHolder.tipoPecaETamanho.setText(context.getString(R.string.tipo_e_tamanho,
				desejo.getNome_peca(),
				desejo.getTamanho() == null ? NA_STRING : desejo.getTamanho()));

		viewHolder.cor.setText(context.getString(R.string.cor_var,
				desejo.getCor() == null ? NA_STRING : desejo.getCor()));

		// Each bound is checked on its own: with no start price and an end price of 100, the first
		// argument is R$ N.A. and the second is Textos.formatarDinheiro of 100.
		viewHolder.preco.setText(context.getString(R.string.preco_de_ate,
				desejo.getFaixa_preco_inicial() == null ? R$_NA_STRING : Textos.formatarDinheiro(desejo.getFaixa_preco_inicial()),
						desejo.getFaixa_preco_final() == null ? R$_NA_STRING : Textos.formatarDinheiro(desejo.getFaixa_preco_final())));

		viewHolder.status.setText(getStatusIntl(desejo.getStatus_desejo()));

		return rowView;
	}

    /**
     * Maps ABERTO and ATENDIDO to their string resources; any other value, null included, is
     * returned unchanged.
     */
    private String getStatusIntl(String status) {

        if ("ABERTO".equals(status)) {
            status = context.getString(R.string.desejo_pendente);
        } else if ("ATENDIDO".equals(status)) {
            status = context.getString(R.string.desejo_atendido);
        }

        return status;
    }
}
