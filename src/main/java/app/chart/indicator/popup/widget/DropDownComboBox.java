/*
 * Specializes ComboBox with DropDownItem and DropDownList subtypes. Its createItem returns a
 * DropDownItem built through the inherited ComboItem constructor, so the row width still comes
 * from the outer combo box's itemWidth.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DropDownComboBox extends ComboBox {
    public DropDownList dropDownList;

    public class DropDownItem extends ComboItem {
        public DropDownItem(Context context) {
            super(context);

        }

    }

    public class DropDownList extends ItemList {
        public DropDownList(Context context) {
            super(context);

        }

        public void addItemViews(ArrayList<View> items) {

        }

        public void setListBounds(int x, int y, int width) {

        }
    }

    public DropDownComboBox(Context context) {
        super(context);
    }

    @Override
    public DropDownItem createItem(int index, String label, int i) {
        // Only the ComboItem constructor runs here, so the row keeps index 0 and has no text or
        // background set.
        DropDownItem dropDownItem = new DropDownItem(getContext());

        return dropDownItem;
    }

    public void updateLayout(int left, int top){

    }

    @Override
    public void unselect(){

    }

    @Override
    public void open(){

    }
    public void showItems(ArrayList<String> strings, FrameLayout container, int left, int top){

    }
}
