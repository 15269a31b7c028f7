/*
 * Shows an item's name, icon and description in a focusable popup centred over the given parent
 * view, and closes it when its content is touched. show inflates the layout without attaching it,
 * fills it through initPopupContent and then opens the window.
 */
package de.dordevex.pokeapp.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.data.Item;

/**
 * Show detail description of an item
 */
public class ItemPopup {

    public static void show(Context context, final ViewGroup parent, Item item) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, parent only supplies layout params; the PopupWindow hosts the
        // view.
        View popupView = inflater.inflate(R.layout.item_popup_layout, parent, false);

        initPopupContent(context, popupView, item);

        //create a popup window with height and width as wrap_content
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        // The toast animation style fades the popup in and out.
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

        //Display the popup window at the center
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);


        // Any touch event on the popup content, even a move, dismisses it and is consumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
    }

    /**
     * The layout must contain itemDetailHeader, itemDetailIcon and itemDetailText with these
     * widget types, or the lookups and casts fail.
     */
    private static void initPopupContent(Context context, View view, Item item) {
        ((TextView) view.findViewById(R.id.itemDetailHeader)).setText(item.getName());
        ((ImageView) view.findViewById(R.id.itemDetailIcon)).setImageResource(UIHelper.getItemResourceId(context, item));
        ((TextView) view.findViewById(R.id.itemDetailText)).setText(item.getDescription());
    }
}
