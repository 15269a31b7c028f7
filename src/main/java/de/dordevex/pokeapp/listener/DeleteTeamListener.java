/*
 * Deletes a team when its view is clicked, saves the remaining teams, and refreshes the list
 * adapter.
 */
package de.dordevex.pokeapp.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.util.XMLHelper;

public class DeleteTeamListener implements View.OnClickListener {

	/**
	 * Bound to the main looper, so posted work runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private final Context context;
	private final ArrayAdapter listAdapter;

	private Team team;

	public DeleteTeamListener(Context context, Team team, ArrayAdapter listAdapter) {
		this.context = context;
		this.team = team;
		this.listAdapter = listAdapter;
	}

	@Override
	public void onClick(View view) {

		// A false result ends the click with no save and no refresh.
		if (DataStore.getInstance().deleteTeam(team)) {
			XMLHelper.persistTeams(context);
		} else {
			return;
		}

		// The refresh is posted to the main thread, where adapter changes must be made.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listAdapter.notifyDataSetChanged();
			}
		});

	}
}
