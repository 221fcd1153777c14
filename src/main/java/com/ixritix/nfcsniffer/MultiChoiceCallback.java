/*
 * Drives the contextual action bar for the list's multi-select mode, which Table2Activity turns on
 * with CHOICE_MODE_MULTIPLE_MODAL. Only the delete item is handled. It removes the checked rows
 * through Table2Activity and then ends the mode.
 */
package com.ixritix.nfcsniffer;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

class MultiChoiceCallback implements AbsListView.MultiChoiceModeListener {

    final Table2Activity table2Activity;

    MultiChoiceCallback(Table2Activity table2Activity) {
        this.table2Activity = table2Activity;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_delete: // Delete selected items

                // Runs before mode.finish, because ending the action mode clears the list's
                // checked positions that deleteSelectedItems reads.
                table2Activity.deleteSelectedItems();

                Log.i(table2Activity.TAG, "deleting " + item.toString());
                mode.finish(); // finish mode action
                return true;
            default:
                // Returning false leaves any other menu item unhandled.
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.context, menu);
        // Returning true lets the action mode start with the inflated context menu.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False means the menu was not changed, so the action mode keeps it as inflated.
        return false;
    }
}
