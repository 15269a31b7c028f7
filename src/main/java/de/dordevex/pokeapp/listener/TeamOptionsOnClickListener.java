/*
 * Handles the options popup for one team row. The team is read from the source view's tag at click
 * time. Change icon, rename and change size open a dialog whose callback refreshes the list.
 * Delete removes the team from the store, saves, and updates the adapter. It returns true for
 * these four items and false for any other, so other handlers can process it.
 */
package de.dordevex.pokeapp.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.adapter.TeamListAdapter;
import de.dordevex.pokeapp.data.DataStore;
import de.dordevex.pokeapp.data.Team;
import de.dordevex.pokeapp.dialog.ChangeTeamIconDialog;
import de.dordevex.pokeapp.dialog.TeamRenameDialog;
import de.dordevex.pokeapp.dialog.TeamSizeDialog;
import de.dordevex.pokeapp.util.XMLHelper;

public class TeamOptionsOnClickListener implements PopupMenu.OnMenuItemClickListener {

	private final Context context;
	private final TeamListAdapter listAdapter;
	private final View source;

	public TeamOptionsOnClickListener(Context context, TeamListAdapter listAdapter, View item) {
		this.context = context;
		this.listAdapter = listAdapter;
		this.source = item;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Reads the tag when the item is clicked, not at construction, so it follows any rebinding
		// of the row; the tag must be a Team or the cast fails.
		Team team = (Team) source.getTag();

		if (menuItem.getItemId() == R.id.menu_item_changeicon) {
			ChangeTeamIconDialog dialog = new ChangeTeamIconDialog(
					context,
					team);
			// The refresh runs whenever the dialog is dismissed, whether or not the icon was
			// changed.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// We changed some team info so refresh the adapter
					listAdapter.notifyDataSetChanged();
				}
			});

			dialog.show();
			return true;

		} else if (menuItem.getItemId() == R.id.menu_item_rename) {
			TeamRenameDialog dialog = new TeamRenameDialog(context, team, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// We changed some team info so refresh the adapter
					listAdapter.notifyDataSetChanged();
				}
			});
			dialog.show();

			return true;

		} else if (menuItem.getItemId() == R.id.menu_item_changesize) {
			TeamSizeDialog dialog = new TeamSizeDialog(context, team, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// We changed some team info so refresh the adapter
					listAdapter.notifyDataSetChanged();
				}
			});
			dialog.show();

			return true;

		} else if (menuItem.getItemId() == R.id.menu_item_delete) {
			// Nothing is saved or removed if the store reports failure. On success the team is
			// also removed from the adapter's own entry list so the row goes away on notify.
			if (DataStore.getInstance().deleteTeam(team)) {
				XMLHelper.persistTeams(context);
				listAdapter.getDataEntries().remove(team);
				listAdapter.notifyDataSetChanged();
			}

			return true;
		}

		return false;
	}
}
