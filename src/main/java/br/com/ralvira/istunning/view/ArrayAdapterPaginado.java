/*
 * Abstract ArrayAdapter that shows a list of items followed by one extra row, which serves as a
 * loading footer while more pages may still arrive. getCount adds that extra row unless the list
 * is empty and reachedEnd is true. getItemViewType marks any position at or past values.size() as
 * the loading type. getView sends loading rows to getFooterView and data rows to the subclass's
 * getDataRow. Callers add pages with append and signal the last page with setReachedEnd.
 */
package br.com.ralvira.istunning.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.ralvira.istunning.lib.R;

import java.util.List;

public abstract class ArrayAdapterPaginado<T> extends ArrayAdapter<T>{
	
	protected final List<T> values;
	protected final Activity context;
	
	public ArrayAdapterPaginado(Activity context, List<T> values) {
		super(context, R.id.mainListView , values);
		this.context = context;
		this.values = values;
	}
	
	/**
	 * Only adds to the list and does not call notifyDataSetChanged, so the list view refreshes
	 * only when the caller triggers it.
	 */
	public void append(List<T> values){
		this.values.addAll(values);
	}
	
	/**
	 * Starts true, so a new empty adapter reports zero rows; set it to false to make the loading
	 * row appear before data arrives.
	 */
	protected boolean reachedEnd = true;
	
	public void setReachedEnd(boolean reachedEnd) {
		this.reachedEnd = reachedEnd;
	}

	@Override
	public boolean isEnabled(final int position){
		// Only data rows can be clicked; the footer row never can.
		return getItemViewType(position)==VIEW_TYPE_ACTIVITY;
	}

	public static final int VIEW_TYPE_LOADING  = 0;
	public static final int VIEW_TYPE_ACTIVITY = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// With 3 items this gives 4 rows. An empty list with reachedEnd false gives 1 row, the
		// loader alone. A non-empty list keeps its extra row even after reachedEnd, and that row
		// is drawn blank.
		return values.isEmpty() && reachedEnd ? 0 : values.size()+1;
	}

	@Override
	public int getItemViewType(int position) {
		return position >= values.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ACTIVITY;
	}

	@Override
	public T getItem(int position) {
		return getItemViewType(position)==VIEW_TYPE_ACTIVITY? values.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The footer gets id -1; a data row's id is its position.
		return getItemViewType(position)!=VIEW_TYPE_ACTIVITY? -1:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position)==VIEW_TYPE_LOADING 
				? getFooterView(position, convertView, parent)
				: getDataRow(position, convertView, parent);
	}

	public View getFooterView(int position, View convertView, ViewGroup parent){
		View footerView;
		// Once reachedEnd is set, the footer is a fresh empty centred TextView instead of the
		// loading layout, and convertView is not reused for it.
		if(position >= values.size() && reachedEnd){
			footerView = new TextView(context);
			((TextView)footerView).setGravity(Gravity.CENTER);
		}else{
			footerView = convertView!=null? convertView
					: context.getLayoutInflater()
					.inflate(R.layout.cell_carregando, parent, false);
		
		}
		return footerView;
	}
	
	public abstract View getDataRow(int position, View convertView, ViewGroup parent);
	
}
