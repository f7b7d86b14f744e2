package br.com.ralvira.istunning.view;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date field: a tap opens the date dialog, the chosen day is shown as dd/MM/yyyy and focus moves
 * on to the next field. The dialog keeps days before the minimum date's day out.
 */
public class FragmentDatePicker extends Fragment implements DatePickerDialog.OnDateSetListener {

	private TextView data;
	private View proximoCampo;
	private Date minDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		data = (TextView) inflater.inflate(R.layout.fragment_date_picker, container, false);
		data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar hoje = Calendar.getInstance();
				final DatePickerDialog dialog = new DatePickerDialog(getActivity(), FragmentDatePicker.this,
						hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH));
				if (minDate != null) {
					// The picker's calendar counts whole days from the minimum, so it starts at 00:00.
					final Calendar minimo = Calendar.getInstance();
					minimo.setTime(minDate);
					minimo.set(minimo.get(Calendar.YEAR), minimo.get(Calendar.MONTH), minimo.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
					minimo.set(Calendar.MILLISECOND, 0);
					dialog.getDatePicker().setMinDate(minimo.getTimeInMillis());
				}
				dialog.show();
			}
		});
		return data;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		final Calendar escolhida = Calendar.getInstance();
		escolhida.set(year, month, dayOfMonth);
		data.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(escolhida.getTime()));
		if (proximoCampo != null) {
			proximoCampo.requestFocus();
		}
	}

	public void setProximoCampo(View proximoCampo) {
		this.proximoCampo = proximoCampo;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public TextView getData() {
		return data;
	}
}
