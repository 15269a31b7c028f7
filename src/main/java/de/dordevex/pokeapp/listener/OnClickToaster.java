package de.dordevex.pokeapp.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a fixed text as a short toast on click, e.g. to name an icon.
 */
public class OnClickToaster implements View.OnClickListener {

	/**
	 * Kept for as long as this listener exists.
	 */
	private final Context context;
	private final String text;

	public OnClickToaster(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
